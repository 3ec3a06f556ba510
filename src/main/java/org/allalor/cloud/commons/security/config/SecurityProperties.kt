package org.allalor.cloud.commons.security.config

import org.springframework.boot.context.properties.ConfigurationProperties

/**
 * Maps a role authority, prefix included (for example ROLE_admin), to that role's permissions.
 */
@ConfigurationProperties(prefix = "security")
class SecurityProperties {
    var roles: Map<String, Set<String>> = emptyMap()
}

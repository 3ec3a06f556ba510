/*
 * Builds a User from the Spring Security context. The username comes from the JWT credentials'
 * preferred_username claim, roles come from ROLE_-prefixed authorities that have an entry in the
 * configured role map, and groups come from GROUP_-prefixed authorities with the prefix removed. A
 * missing context or authentication yields an anonymous user with no roles or groups.
 */
package org.allalor.cloud.commons.security

import org.allalor.cloud.commons.security.config.SecurityProperties
import org.allalor.cloud.commons.security.dto.Role
import org.allalor.cloud.commons.security.dto.User
import org.springframework.boot.context.properties.EnableConfigurationProperties
import org.springframework.security.core.GrantedAuthority
import org.springframework.security.core.context.SecurityContextHolder
import org.springframework.security.oauth2.jwt.Jwt
import org.springframework.stereotype.Component

@Component
@EnableConfigurationProperties(SecurityProperties::class)
class SecurityService(private val securityProperties: SecurityProperties) {
    fun getCurrentUser(): User {
        val securityContext = SecurityContextHolder.getContext() ?: return User("anonymous", emptySet(), emptySet())
        val authentication = securityContext.authentication ?: return User("anonymous", emptySet(), emptySet())
        val credentials = authentication.credentials
        val username: String =
            (credentials as? Jwt)?.claims?.get("preferred_username") as? String ?: ""
        val authorities = authentication.authorities ?: emptySet<GrantedAuthority>()
        // Authorities with the role prefix but no key in securityProperties.roles are dropped, and
        // kept roles keep the prefix: ROLE_ADMIN becomes Role("ROLE_ADMIN", value mapped under
        // that key).
        val roles: Set<Role> = authorities
            .map(GrantedAuthority::getAuthority)
            .filter { it.startsWith(ROLE_PREFIX) }
            .mapNotNull { authority ->
                securityProperties.roles[authority]?.let {
                    Role(authority, it)
                }
            }
            .toSet()
        // For example, GROUP_sales becomes sales, and an authority matching neither prefix lands
        // in neither set.
        val groups: Set<String> = authorities
            .map { it.authority }
            .filter { it.startsWith(GROUP_PREFIX) }
            // strip only the leading prefix
            .map { it.removePrefix(GROUP_PREFIX) }
            .toSet()
        return User(username, roles, groups)
    }

    companion object {
        const val ROLE_PREFIX = "ROLE_"
        const val GROUP_PREFIX = "GROUP_"
    }
}

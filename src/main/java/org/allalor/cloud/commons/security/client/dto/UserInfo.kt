package org.allalor.cloud.commons.security.client.dto

/**
 * The user-info claims that authorities are read from; other claims are not kept.
 */
data class UserInfo(
    val roles: List<String>,
    val groups: List<String>
)

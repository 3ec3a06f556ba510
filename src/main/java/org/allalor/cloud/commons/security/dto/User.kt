/*
 * Roles are full Role objects and groups are plain strings; equality compares all three fields.
 */
package org.allalor.cloud.commons.security.dto

data class User(
    val username: String,
    val roles: Collection<Role>,
    val groups: Collection<String>
)

/*
 * A role name with its permission strings; equality compares both fields.
 */
package org.allalor.cloud.commons.security.dto

data class Role(
    val name: String,
    val permissions: Set<String>
)

/*
 * Checks whether the current user holds a named permission by gathering the permissions of all
 * roles that SecurityService reports and testing for membership. The check is logged at trace
 * level and the outcome at debug level. Both Spring PermissionEvaluator overloads here return
 * false, so object-based and id-based checks are denied unless a subclass overrides them.
 */
package org.allalor.cloud.commons.security

import java.io.Serializable

import org.slf4j.Logger
import org.slf4j.LoggerFactory
import org.springframework.security.access.PermissionEvaluator
import org.springframework.security.core.Authentication

abstract class BasePermissionEvaluator(
        protected val securityService: SecurityService
) : PermissionEvaluator {
    /**
     * A user with no roles gives an empty list, so every permission is denied. A permission shared
     * by several roles just appears more than once in the list.
     */
    fun hasPermission(permission: String) = securityService.getCurrentUser().let {
        it.roles.flatMap { role -> role.permissions }.also { permissions ->
            if (log.isTraceEnabled) {
                log.trace("Check '$permission' in '${it.username}' permissions $permissions'")
            }
        }.contains(permission).also { hasPermission ->
            logGrants(it.username, permission, "method", hasPermission)
        }
    }

    override fun hasPermission(authentication: Authentication?, targetDomainObject: Any?, permission: Any?) = false

    override fun hasPermission(authentication: Authentication?, targetId: Serializable?, targetType: String?, permission: Any?) = false

    companion object {
        val log: Logger = LoggerFactory.getLogger(BasePermissionEvaluator::class.java)

        /**
         * accessType is only placed into the log message, and this class always passes "method".
         */
        fun logGrants(username: String, permission: String, accessType: String, granted: Boolean) {
            if (log.isDebugEnabled) {
                log.debug("User '$username' was${if (granted) "" else " not"} granted permission '$permission' to $accessType access")
            }
        }
    }
}

/*
 * Tests SecurityService and BasePermissionEvaluator in a context that holds only SecurityService
 * and a role map giving ROLE_admin read and write. Each test signs in by putting a
 * JwtAuthenticationToken in SecurityContextHolder. Clearing the context after every test keeps one
 * test's sign-in from leaking into the next.
 */
package org.allalor.cloud.commons.security

import org.allalor.cloud.commons.security.dto.Role
import org.allalor.cloud.commons.security.dto.User
import org.assertj.core.api.Assertions.assertThat
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Test
import org.springframework.boot.test.context.runner.ApplicationContextRunner
import org.springframework.security.core.authority.SimpleGrantedAuthority
import org.springframework.security.core.context.SecurityContextHolder
import org.springframework.security.oauth2.jwt.Jwt
import org.springframework.security.oauth2.server.resource.authentication.JwtAuthenticationToken

class SecurityServiceTest {
    private val runner = ApplicationContextRunner()
        .withUserConfiguration(SecurityService::class.java)
        .withPropertyValues("security.roles.[ROLE_admin]=read,write")

    @AfterEach
    fun clearContext() = SecurityContextHolder.clearContext()

    private fun signIn(vararg authorities: String) {
        // The preferred_username claim is the name the service reports, here alice.
        val jwt = Jwt.withTokenValue("token").header("alg", "none").claim("preferred_username", "alice").build()
        SecurityContextHolder.getContext().authentication =
            JwtAuthenticationToken(jwt, authorities.map(::SimpleGrantedAuthority))
    }

    @Test
    fun `current user is anonymous or has configured roles and groups`() {
        runner.run {
            val securityService = it.getBean(SecurityService::class.java)
            // Before signIn the context is empty, so the user is anonymous with no roles or
            // groups.
            assertThat(securityService.getCurrentUser()).isEqualTo(User("anonymous", emptySet(), emptySet()))
            signIn("ROLE_admin", "ROLE_guest", "GROUP_dev")
            assertThat(securityService.getCurrentUser())
                .isEqualTo(User("alice", setOf(Role("ROLE_admin", setOf("read", "write"))), setOf("dev")))
        }
    }

    @Test
    fun `permission is granted only through a configured role`() {
        runner.run {
            val evaluator = object : BasePermissionEvaluator(it.getBean(SecurityService::class.java)) {}
            assertThat(evaluator.hasPermission("read")).isFalse()
            signIn("ROLE_admin")
            assertThat(evaluator.hasPermission("write")).isTrue()
            assertThat(evaluator.hasPermission("delete")).isFalse()
            val authentication = SecurityContextHolder.getContext().authentication
            // Both object-level overloads are denied, even for read, which ROLE_admin grants.
            assertThat(evaluator.hasPermission(authentication, Any(), "read")).isFalse()
            assertThat(evaluator.hasPermission(authentication, 1L, "Document", "read")).isFalse()
        }
    }
}

/*
 * Wires a Feign client for the auth server, a JWT converter that takes authorities from that
 * server's user info, and a permission evaluator. main then signs in a JWT built from its
 * arguments, prints the current user, and checks each remaining argument as a permission.
 */
package org.allalor.cloud.commons.security.example

import com.fasterxml.jackson.module.kotlin.kotlinModule
import feign.Feign
import feign.jackson.JacksonDecoder
import org.allalor.cloud.commons.security.BasePermissionEvaluator
import org.allalor.cloud.commons.security.SecurityService
import org.allalor.cloud.commons.security.client.AuthServerClient
import org.allalor.cloud.commons.security.converter.UserInfoGrantedAuthoritiesConverter
import org.springframework.beans.factory.annotation.Value
import org.springframework.boot.autoconfigure.SpringBootApplication
import org.springframework.boot.runApplication
import org.springframework.context.annotation.Bean
import org.springframework.security.core.context.SecurityContextHolder
import org.springframework.security.oauth2.jwt.Jwt
import org.springframework.security.oauth2.server.resource.authentication.JwtAuthenticationConverter

// Arguments: TOKEN USERNAME PERMISSION...
@SpringBootApplication(scanBasePackages = ["org.allalor.cloud.commons.security"], proxyBeanMethods = false)
class Example {
    @Bean
    fun authServerClient(@Value("\${auth-server.url}") url: String): AuthServerClient =
        Feign.builder().decoder(JacksonDecoder(listOf(kotlinModule()))).target(AuthServerClient::class.java, url)

    @Bean
    fun jwtAuthenticationConverter(authServerClient: AuthServerClient) = JwtAuthenticationConverter().apply {
        // Authorities come from the user-info call, not from the token's own claims.
        setJwtGrantedAuthoritiesConverter(UserInfoGrantedAuthoritiesConverter(authServerClient))
    }

    @Bean
    fun permissionEvaluator(securityService: SecurityService) = object : BasePermissionEvaluator(securityService) {}
}

fun main(args: Array<String>) {
    val context = runApplication<Example>(*args)
    // The token is built in memory and never decoded or verified; args[0] becomes the bearer value
    // sent to the auth server, and args[1] becomes the user name.
    val jwt = Jwt.withTokenValue(args[0]).header("alg", "none").claim("preferred_username", args[1]).build()
    SecurityContextHolder.getContext().authentication =
        context.getBean(JwtAuthenticationConverter::class.java).convert(jwt)
    println(context.getBean(SecurityService::class.java).getCurrentUser())
    val evaluator = context.getBean(BasePermissionEvaluator::class.java)
    // With arguments "T alice read delete", this prints one true-or-false line for read and one
    // for delete.
    args.drop(2).forEach { println("$it: ${evaluator.hasPermission(it)}") }
}

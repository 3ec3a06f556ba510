/*
 * Checks the converter against a local JDK HttpServer. The converter should call /userinfo with
 * the JWT's token value as the bearer and turn roles, then groups, into ROLE_ and GROUP_
 * authorities in that order.
 */
package org.allalor.cloud.commons.security.converter

import com.fasterxml.jackson.module.kotlin.kotlinModule
import com.sun.net.httpserver.HttpServer
import feign.Feign
import feign.jackson.JacksonDecoder
import java.net.InetSocketAddress
import org.allalor.cloud.commons.security.client.AuthServerClient
import org.assertj.core.api.Assertions.assertThat
import org.junit.jupiter.api.Test
import org.springframework.security.oauth2.jwt.Jwt

class UserInfoGrantedAuthoritiesConverterTest {
    @Test
    fun `authorities are the user info roles then groups`() {
        var authorization: String? = null
        // Port 0 lets the system pick a free port, which is read back from server.address.
        val server = HttpServer.create(InetSocketAddress("localhost", 0), 0)
        server.createContext("/userinfo") { exchange ->
            authorization = exchange.requestHeaders.getFirst("Authorization")
            // sub and preferred_username have no UserInfo field, so decoding must skip them.
            val body = """{"sub":"1","preferred_username":"alice","roles":["admin","user"],"groups":["dev"]}""".toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        try {
            val client = Feign.builder().decoder(JacksonDecoder(listOf(kotlinModule())))
                .target(AuthServerClient::class.java, "http://localhost:${server.address.port}")
            val jwt = Jwt.withTokenValue("secret").header("alg", "none").claim("sub", "1").build()
            assertThat(UserInfoGrantedAuthoritiesConverter(client).convert(jwt).map { it.authority })
                .containsExactly("ROLE_admin", "ROLE_user", "GROUP_dev")
            // The captured header shows that the token value is sent unchanged after "Bearer ".
            assertThat(authorization).isEqualTo("Bearer secret")
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop(0)
        }
    }
}

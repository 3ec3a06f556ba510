/*
 * Checks that the provider's Feign interceptor sets exactly one Authorization header, "Bearer "
 * followed by the given token.
 */
package org.allalor.octopus.infrastructure.client.commons

import feign.RequestTemplate
import org.assertj.core.api.Assertions.assertThat
import org.junit.jupiter.api.Test

class StandardBearerTokenCredentialProviderTest {
    @Test
    fun `interceptor adds the bearer token`() {
        val template = RequestTemplate()
        StandardBearerTokenCredentialProvider("abc").interceptor.apply(template)
        assertThat(template.headers()["Authorization"]).containsExactly("Bearer abc")
    }
}

/*
 * A Feign interceptor that adds the fixed token as an Authorization header to each request
 * template it is applied to.
 */
package org.allalor.octopus.infrastructure.client.commons

import feign.RequestInterceptor
import feign.RequestTemplate

open class StandardBearerTokenRequestInterceptor(
    private val token: String
) : RequestInterceptor {
    override fun apply(template: RequestTemplate) {
        // For example, token abc gives the header value Bearer abc.
        template.header("Authorization", "Bearer $token")
    }
}

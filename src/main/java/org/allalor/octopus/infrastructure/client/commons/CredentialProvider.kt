/*
 * Holds a factory of Feign request interceptors, and calls it again on every read of interceptor.
 */
package org.allalor.octopus.infrastructure.client.commons

import feign.RequestInterceptor

abstract class CredentialProvider(
    private val func: () -> RequestInterceptor
) {
    val interceptor: RequestInterceptor get() = func()
}

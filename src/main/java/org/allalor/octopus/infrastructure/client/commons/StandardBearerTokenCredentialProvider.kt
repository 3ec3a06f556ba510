/*
 * A credential provider whose interceptors send the given token as a bearer credential.
 */
package org.allalor.octopus.infrastructure.client.commons

class StandardBearerTokenCredentialProvider(
    token: String
) : CredentialProvider({ StandardBearerTokenRequestInterceptor(token) })

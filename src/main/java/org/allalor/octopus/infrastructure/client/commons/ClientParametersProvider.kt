/*
 * Supplies the base API URL and credential provider an API client uses.
 */
package org.allalor.octopus.infrastructure.client.commons

interface ClientParametersProvider {
    fun getApiUrl(): String
    fun getAuth(): CredentialProvider
}

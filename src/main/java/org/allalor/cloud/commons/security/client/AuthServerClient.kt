package org.allalor.cloud.commons.security.client

import feign.Headers
import feign.Param
import feign.RequestLine
import org.allalor.cloud.commons.security.client.dto.UserInfo

/**
 * The auth server's user info; the caller builds it with Feign.builder() at the server's base URL.
 */
interface AuthServerClient {
    @RequestLine("GET /userinfo")
    @Headers("Authorization: Bearer {token}")
    fun getUserInfo(@Param("token") token: String): UserInfo
}

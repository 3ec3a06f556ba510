/*
 * Turns a validated JWT into Spring Security authorities by passing its raw token to the auth
 * server for the user's info. Each role is then prefixed with ROLE_PREFIX and each group with
 * GROUP_PREFIX, so both kinds can be checked as authorities.
 */
package org.allalor.cloud.commons.security.converter

import org.allalor.cloud.commons.security.SecurityService.Companion.GROUP_PREFIX
import org.allalor.cloud.commons.security.SecurityService.Companion.ROLE_PREFIX
import org.allalor.cloud.commons.security.client.AuthServerClient
import org.allalor.cloud.commons.security.client.dto.UserInfo
import org.springframework.core.convert.converter.Converter
import org.springframework.security.core.GrantedAuthority
import org.springframework.security.core.authority.SimpleGrantedAuthority
import org.springframework.security.oauth2.jwt.Jwt

class UserInfoGrantedAuthoritiesConverter(
    private val authServerClient: AuthServerClient
) : Converter<Jwt, Collection<GrantedAuthority>> {

    override fun convert(jwt: Jwt): Collection<GrantedAuthority> {
        // One remote call happens on every conversion, and any exception from the client passes
        // straight out of convert.
        val userInfo: UserInfo = authServerClient.getUserInfo(jwt.tokenValue)

        val userRoles: List<GrantedAuthority> = userInfo.roles.map { raw ->
            SimpleGrantedAuthority("$ROLE_PREFIX$raw")
        }

        val userGroups: List<GrantedAuthority> = userInfo.groups.map { raw ->
            SimpleGrantedAuthority("$GROUP_PREFIX$raw")
        }

        // Roles come before groups, and duplicate entries are kept.
        return userRoles + userGroups
    }
}

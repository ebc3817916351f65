/*
 * Checks that the context built from CommonConfig hands out a PublicKeyHolder bean which, once
 * given a public key, lets JwtVerifier.parse accept a token signed by the paired private key.
 */
package com.telnelin.common.config;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.telnelin.common.support.JwtVerifier;
import com.telnelin.common.support.PublicKeyHolder;
import io.jsonwebtoken.Jwts;
import java.security.KeyPair;
import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

class CommonConfigTest {
    @Test
    void contextHandsOutHolderThatVerifies() {
        try (var ctx = new AnnotationConfigApplicationContext(CommonConfig.class)) {
            PublicKeyHolder holder = ctx.getBean(PublicKeyHolder.class);
            KeyPair pair = Jwts.SIG.RS256.keyPair().build();
            holder.install(pair.getPublic(), 1);
            // The token has no pubkeyVersion and no expiration, so it must verify against the
            // holder's current key alone.
            String token = Jwts.builder().subject("alice").signWith(pair.getPrivate()).compact();
            assertEquals("alice", JwtVerifier.parse(token, holder, false).getSubject());
        }
    }
}

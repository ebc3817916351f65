/*
 * Tests how JwtVerifier chooses a key from a PublicKeyHolder: tokens are signed with one of two
 * fresh RS256 pairs and parsed, and every refusal is expected as a BizException carrying
 * ErrorCodes.SIGN_FAIL.
 */
package com.telnelin.common.support;

import static org.junit.jupiter.api.Assertions.*;

import io.jsonwebtoken.Jwts;
import java.security.KeyPair;
import java.util.Date;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

class JwtVerifierTest {
    private final KeyPair current = Jwts.SIG.RS256.keyPair().build();
    private final KeyPair old = Jwts.SIG.RS256.keyPair().build();
    /**
     * JUnit's default lifecycle builds a new instance per test method, so this holder starts empty
     * in each test.
     */
    private final PublicKeyHolder holder = new PublicKeyHolder();

    /** 签发 token；version 为 null 时不带 pubkeyVersion，ttl 为有效秒数（负数即已过期） */
    static String token(KeyPair pair, Integer version, long ttl) {
        var b = Jwts.builder().subject("alice").expiration(new Date(System.currentTimeMillis() + ttl * 1000));
        if (version != null) b.claim("pubkeyVersion", version);
        return b.signWith(pair.getPrivate()).compact();
    }

    static void assertSignFail(Executable call) {
        assertEquals(ErrorCodes.SIGN_FAIL, assertThrows(BizException.class, call).code());
    }

    @Test
    void picksKeyByVersionAndFallsBackToCurrent() {
        holder.install(current.getPublic(), 1);
        holder.installExtra(old.getPublic(), 2);
        assertEquals("alice", JwtVerifier.parse(token(old, 2, 60), holder, false).getSubject());
        assertEquals("alice", JwtVerifier.parse(token(current, null, 60), holder, false).getSubject());
        // Version 7 was never installed, so the verifier is expected to fall back to the current
        // key.
        assertEquals("alice", JwtVerifier.parse(token(current, 7, 60), holder, false).getSubject());
    }

    @Test
    void refusesTokenOfAnotherKey() {
        holder.install(current.getPublic(), 1);
        assertSignFail(() -> JwtVerifier.parse(token(old, null, 60), holder, false));
    }

    @Test
    void expiredTokenRefusedUnlessAllowed() {
        holder.install(current.getPublic(), 1);
        // A ttl of -60 sets the expiration one minute in the past.
        String expired = token(current, 1, -60);
        assertSignFail(() -> JwtVerifier.parse(expired, holder, false));
        assertEquals("alice", JwtVerifier.parse(expired, holder, true).getSubject());
    }

    @Test
    void parseAnyFallsBackToBaseKey() {
        holder.install(current.getPublic(), 1);
        String ofBase = token(old, null, 60);
        // With no base key installed, the old pair's signature matches no key, so parseAny must
        // refuse it.
        assertSignFail(() -> JwtVerifier.parseAny(ofBase, holder, false));
        holder.installBase(old.getPublic(), 0);
        assertEquals("alice", JwtVerifier.parseAny(ofBase, holder, false).getSubject());
    }

    @Test
    void emptyHolderRefuses() {
        // Both require and requireBase must throw SIGN_FAIL while the holder has no key.
        assertSignFail(holder::require);
        assertSignFail(holder::requireBase);
    }
}

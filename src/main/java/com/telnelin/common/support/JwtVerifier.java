/*
 * Verifies signed JWTs against keys supplied by PublicKeyHolder. The key is chosen by the token's
 * unverified pubkeyVersion claim, and every failure becomes a BizException with SIGN_FAIL.
 * parseAny first tries the regular keys and then retries once with a base key. Expired tokens
 * return their claims only when allowExpired is true.
 */
package com.telnelin.common.support;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.ExpiredJwtException;
import io.jsonwebtoken.Jwts;

import java.nio.charset.StandardCharsets;
import java.security.PublicKey;
import java.util.Base64;

/**
 * JWT 公钥验签：token → 读取 pubkeyVersion → 取公钥 → 验签（失败抛 6022）。
 * allowExpired=true 时过期 token 仍返回其 Claims，否则过期抛 6022。
 */
public final class JwtVerifier {
    private JwtVerifier() {}

    /** 用 token 中 pubkeyVersion 选对应公钥；缺失则用 current，未缓存该版本也回退 current。 */
    public static Claims parse(String token, PublicKeyHolder holder, boolean allowExpired) {
        int ver = peekVersion(token);
        // A version of -1 means none could be read, so the current key is used; an uncached
        // version also falls back to current, so a wrong key shows up as a signature failure.
        PublicKey key = ver < 0 ? holder.require() : holder.forVersion(ver);
        return parse(token, key, allowExpired);
    }

    /**
     * 先按当前公钥验签；失败且已装入底座公钥时，改用底座公钥重试
     * （按 pubkeyVersion 选底座版本，缺失时取版本 0，未命中回退底座当前版本）。
     * @return 从某把公钥解出的 Claims
     */
    public static Claims parseAny(String token, PublicKeyHolder holder, boolean allowExpired) {
        try {
            return parse(token, holder, allowExpired);
        } catch (BizException first) {
            // Only a BizException triggers the retry, and with no base keys the first failure is
            // rethrown unchanged.
            if (!holder.hasBase()) throw first;
            int ver = peekVersion(token);
            // Example: version 3 with base keys {1,2} misses and gets the base current key;
            // version 0 is never stored because installBase clamps to 1, so a missing version also
            // lands on base current.
            PublicKey base = ver < 0 ? holder.baseForVersion(0) : holder.baseForVersion(ver);
            if (base == null) throw first;
            return parse(token, base, allowExpired);
        }
    }

    public static Claims parse(String token, PublicKey publicKey, boolean allowExpired) {
        try {
            return Jwts.parser().verifyWith(publicKey).build().parseSignedClaims(token).getPayload();
        } catch (ExpiredJwtException e) {
            // The expired exception still carries the parsed claims, so callers can read them to
            // renew.
            if (allowExpired) return e.getClaims();
            throw new BizException(ErrorCodes.SIGN_FAIL, "凭证已过期，只允许心跳续期");
        } catch (Exception e) {
            throw new BizException(ErrorCodes.SIGN_FAIL, "凭证验签失败");
        }
    }

    /** 解析 JWT payload 的 pubkeyVersion（不验签），用于选版本公钥；缺失/解析失败返回 -1 */
    private static int peekVersion(String token) {
        try {
            if (token == null) return -1;
            // The payload is read without verification; this is safe only because the chosen key
            // must still verify the signature.
            String[] parts = token.split("\\.");
            if (parts.length < 2) return -1;
            String json = new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8);
            int k = json.indexOf("\"pubkeyVersion\"");
            if (k < 0) return -1;
            // If no colon follows, indexOf gives -1 and i becomes 0, pointing at '{', so no digits
            // are found and -1 is returned.
            int i = json.indexOf(':', k) + 1;
            while (i < json.length() && json.charAt(i) == ' ') i++;
            int j = i;
            while (j < json.length() && Character.isDigit(json.charAt(j))) j++;
            // Example: "pubkeyVersion": 7 gives 7, but a quoted "7" or a negative -2 has no
            // leading digit and yields -1.
            if (j == i) return -1;
            // Too many digits overflow parseInt, and that exception is caught and returns -1.
            return Integer.parseInt(json.substring(i, j));
        } catch (Exception e) {
            return -1;
        }
    }
}

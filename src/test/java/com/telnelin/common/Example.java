/*
 * Demo host that boots the CommonConfig context, takes its key holder, installs a fresh RS256
 * public key as version 1, signs a token with the paired private key and prints either the
 * verified claims or the error code and message.
 */
package com.telnelin.common;

import com.telnelin.common.config.CommonConfig;
import com.telnelin.common.support.BizException;
import com.telnelin.common.support.JwtVerifier;
import com.telnelin.common.support.PublicKeyHolder;
import io.jsonwebtoken.Jwts;
import java.security.KeyPair;
import java.util.Date;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/** 示例：宿主装配公共模块，签发 token 后验签。参数：主体 有效秒数 */
public final class Example {
    public static void main(String[] args) {
        try (var ctx = new AnnotationConfigApplicationContext(CommonConfig.class)) {
            PublicKeyHolder holder = ctx.getBean(PublicKeyHolder.class);
            // The pair exists only in memory, so tokens from one run fail to verify in any other
            // run.
            KeyPair pair = Jwts.SIG.RS256.keyPair().build();
            holder.install(pair.getPublic(), 1);
            // args[0] is the subject and args[1] the lifetime in seconds; for example "bob 30"
            // expires 30000 ms from now, and a negative count gives an already expired token.
            String token = Jwts.builder().subject(args[0]).claim("pubkeyVersion", 1)
                    .expiration(new Date(System.currentTimeMillis() + Long.parseLong(args[1]) * 1000))
                    .signWith(pair.getPrivate()).compact();
            try {
                System.out.println("claims: " + JwtVerifier.parse(token, holder, false));
            } catch (BizException e) {
                System.out.println(e.code() + " " + e.getMessage());
            }
        }
    }
}

/*
 * Keeps verification keys in two concurrent version-keyed maps: regular keys with a current
 * version, and base keys with their own current version. install stores a key and makes it
 * current, installExtra only caches it, and installBase clamps versions below 1. Lookups fall back
 * to the current key and throw SIGN_FAIL when that key is absent.
 */
package com.telnelin.common.support;

import java.security.PublicKey;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.stereotype.Component;

/**
 * 公钥供给：按版本缓存公钥并记录当前版本，另按版本持有底座公钥。
 */
@Component
public class PublicKeyHolder {
    private final ConcurrentHashMap<Integer, PublicKey> keys = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<Integer, PublicKey> baseKeys = new ConcurrentHashMap<>();
    /**
     * Starts at 1 with no key stored, so require throws until version 1 or another version is
     * installed.
     */
    private volatile int current = 1;
    /**
     * Version 0 is never stored because of the clamp in installBase, so requireBase throws until
     * installBase runs.
     */
    private volatile int baseCurrent = 0;
    private volatile String publicPem = "";

    /** 装入公钥并设为 current */
    public void install(PublicKey key, int version) { install(key, version, ""); }

    public void install(PublicKey key, int version, String pem) {
        keys.put(version, key);
        // The key is put before current switches, so a reader that sees the new version finds its
        // key.
        this.current = version;
        // A null or blank PEM keeps the previous value, so the two-argument install never clears
        // it.
        if (pem != null && !pem.isBlank()) this.publicPem = pem;
    }

    /** 仅缓存某版本公钥，不改 current */
    public void installExtra(PublicKey key, int version) { keys.put(version, key); }

    /** 装入底座公钥并设为底座当前版本（版本小于 1 时按 1） */
    public void installBase(PublicKey key, int version) {
        // Example: 0 or -2 is stored as version 1.
        int v = version < 1 ? 1 : version;
        baseKeys.put(v, key);
        this.baseCurrent = v;
    }

    public PublicKey require() {
        PublicKey k = keys.get(current);
        if (k == null) throw new BizException(ErrorCodes.SIGN_FAIL, "公钥未就绪");
        return k;
    }

    public PublicKey forVersion(int version) {
        PublicKey k = keys.get(version);
        if (k != null) return k;
        // 未缓存该版本时回退当前公钥
        return require();
    }

    /** 是否已装入底座公钥 */
    public boolean hasBase() { return !baseKeys.isEmpty(); }

    public PublicKey requireBase() {
        PublicKey k = baseKeys.get(baseCurrent);
        if (k == null) throw new BizException(ErrorCodes.SIGN_FAIL, "底座公钥未就绪：请先完成激活/心跳同步");
        return k;
    }

    /** 按底座版本取对应底座公钥（无则回底座当前版本；未装入任何底座公钥时返回 null） */
    public PublicKey baseForVersion(int version) {
        if (baseKeys.isEmpty()) return null;
        PublicKey k = baseKeys.get(version);
        // A missed version falls back to the base current key, which is always present once any
        // base key exists.
        return k != null ? k : requireBase();
    }

    public int version() { return current; }
    public int baseVersion() { return baseCurrent; }
    /** 当前公钥 PEM（未设置时为空串） */
    public String publicPem() { return publicPem; }
}

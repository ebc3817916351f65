/*
 * Shared integer error codes that accompany BizException; 0 means success, and the codes are plain
 * constants, not an enum.
 */
package com.telnelin.common.support;

/** 全局统一错误码 */
public final class ErrorCodes {
    public static final int OK = 0;
    public static final int PARAM = 1001;
    public static final int UNAUTHORIZED = 1401;
    public static final int LOCKED = 6012;
    public static final int BLACKLIST = 6011;
    public static final int INDUSTRY_DENIED = 6020;
    public static final int NOT_REGISTERED = 6021;
    /**
     * JwtVerifier and PublicKeyHolder throw this single code for every signature, expiry and
     * key-not-ready failure.
     */
    public static final int SIGN_FAIL = 6022;
    public static final int SKEW = 6023;
    public static final int BIND_CONFLICT = 6024;
    public static final int STATE = 6025;
    public static final int FEATURE_OFF = 6026;
    public static final int FEATURE_EXPIRED = 6027;
    public static final int CARD_OWNER = 6028;
    public static final int OFFLINE_CASH_DENIED = 6036;
    private ErrorCodes() {}
}

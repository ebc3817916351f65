/*
 * Unchecked exception that carries an integer error code beside its message, read back through
 * code().
 */
package com.telnelin.common.support;

/** 业务异常：携带 {@link ErrorCodes} 中的错误码 */
public class BizException extends RuntimeException {
    private final int code;

    public BizException(int code, String message) { super(message); this.code = code; }

    public int code() { return code; }
}

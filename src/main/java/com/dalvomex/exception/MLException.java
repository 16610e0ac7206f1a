/*
 * Checked exception that carries a numeric code next to its message. JsonResponseHandler fills the
 * code from the server's errorCode or from the HTTP status.
 */
package com.dalvomex.exception;

/**
 * An SDK error with the server's numeric code (118: the object does not exist).
 */
public class MLException extends Exception {

    /**
     * The server could not be reached or its reply could not be read.
     */
    public static final int CONNECTION_FAILED = 100;

    private final int code;

    public MLException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}

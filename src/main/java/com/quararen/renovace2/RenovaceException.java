package com.quararen.renovace2;

/**
 * A failed request: the envelope's code and message for an answer that is not a success, the HTTP
 * status for an answer outside 2xx, or one of the RenovaceCode codes for failures of this library.
 */
public class RenovaceException extends RuntimeException {

    private final int code;

    public RenovaceException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}

package com.quararen.renovace2;

/**
 * Codes of the envelope and of the errors this library raises itself.
 */
public class RenovaceCode {

    /** The envelope's code for a successful answer. */
    public static final int SUCCESS = 200;

    /** The body could not be read or converted. */
    public static final int PARSE_ERROR = 1001;

    /** The request did not reach the server or its answer did not arrive (an IOException). */
    public static final int NETWORK_ERROR = 1002;

    /** Any other failure. */
    public static final int UNKNOWN_ERROR = 1000;

    private RenovaceCode() {
    }
}

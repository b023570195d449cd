package com.quararen.renovace2;

/**
 * Told of every envelope that is not a success, before RenovaceFunc raises its RenovaceException
 * (for instance to log out when the token has expired). Register with Renovace.addInterceptor.
 */
public interface RespCodeInteceptor {

    /**
     * @param code  the envelope's code
     * @param extra the envelope's extra field
     * @return whether the code was handled
     */
    boolean intercept(int code, String extra);
}

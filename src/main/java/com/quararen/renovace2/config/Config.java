package com.quararen.renovace2.config;

import java.util.Map;

/**
 * What one server needs: its base URL, the client's timeouts and the parameters that go with every
 * request. A subclass must have a public no-argument constructor: Api makes one instance per class
 * and builds the OkHttp client and the Retrofit instance from it. getBaseUrl is read when the
 * Retrofit instance is built; getCommonParams is read again for every request.
 */
public abstract class Config {

    /**
     * The base URL that the relative paths of the service interfaces and request builders are
     * resolved against, e.g. "http://127.0.0.1:8080/".
     */
    public abstract String getBaseUrl();

    /** Connect timeout in milliseconds. */
    public long getConnectTimeout() {
        return 15_000;
    }

    /** Read timeout in milliseconds. */
    public long getReadTimeout() {
        return 20_000;
    }

    /** Write timeout in milliseconds. */
    public long getWriteTimeout() {
        return 20_000;
    }

    /**
     * Parameters added to every request of this config: to the form of a form-encoded body, to the
     * query of any other request. A parameter that the request already carries is left as it is.
     * Null or empty for none.
     */
    public Map<String, String> getCommonParams() {
        return null;
    }
}

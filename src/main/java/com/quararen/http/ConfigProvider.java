package com.quararen.http;

import java.util.Map;

/**
 * Supplies the parameters that DefaultHttpConfig adds to every request. Read again for each
 * request, so a new token shows at once. Set with HttpHelper.setConfigProvider.
 */
public interface ConfigProvider {

    String getUserId();

    String getAppId();

    String getToken();

    String getDeviceId();

    String getChannel();

    String getSign();

    /** More parameters, or null for none. */
    Map<String, Object> getExtraParams();
}

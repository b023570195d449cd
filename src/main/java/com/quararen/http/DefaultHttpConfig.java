package com.quararen.http;

import com.quararen.renovace2.config.Config;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The Config that HttpHelper.init sets as Renovace's default: the base URL given to
 * HttpHelper.init, and with every request the parameters of HttpHelper's ConfigProvider
 * (userId, appId, token, deviceId, channel, sign, then its extra params).
 */
public class DefaultHttpConfig extends Config {

    @Override
    public String getBaseUrl() {
        return HttpHelper.baseUrl;
    }

    @Override
    public Map<String, String> getCommonParams() {
        ConfigProvider provider = HttpHelper.configProvider;
        if (provider == null) {
            return null;
        }
        Map<String, String> params = new LinkedHashMap<>();
        put(params, "userId", provider.getUserId());
        put(params, "appId", provider.getAppId());
        put(params, "token", provider.getToken());
        put(params, "deviceId", provider.getDeviceId());
        put(params, "channel", provider.getChannel());
        put(params, "sign", provider.getSign());
        Map<String, Object> extra = provider.getExtraParams();
        if (extra != null) {
            for (Map.Entry<String, Object> entry : extra.entrySet()) {
                put(params, entry.getKey(), entry.getValue());
            }
        }
        return params;
    }

    private static void put(Map<String, String> params, String name, Object value) {
        if (value != null) {
            params.put(name, String.valueOf(value));
        }
    }
}

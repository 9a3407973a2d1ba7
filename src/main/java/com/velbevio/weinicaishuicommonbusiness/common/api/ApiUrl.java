package com.velbevio.weinicaishuicommonbusiness.common.api;

import com.blankj.utilcode.util.SPUtils;

/**
 * The server's addresses. The base URL is the "baseUrl" preference (switchBaseUrl writes it), else
 * production.
 */
public class ApiUrl {

    private static final String PROD_URL = "http://prod.service.example/";
    public static String BASE_URL = getBaseUrl();

    public static String getBaseUrl() {
        BASE_URL = SPUtils.getInstance().getString("baseUrl", PROD_URL);
        return BASE_URL;
    }

    public static String getVERSION() {
        return getBaseUrl() + "app/version";
    }
}

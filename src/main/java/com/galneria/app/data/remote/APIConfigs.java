/*
 * Holds two fixed API base URL strings as constants in a class that cannot be instantiated.
 */
package com.galneria.app.data.remote;

/***
 * Config for API
 */
public class APIConfigs {
    public static final String API_HOST_URL = "https://apiv4.service.example/";
    public static final String TEST_API_HOST_URL = "http://test.api4.service.example/";

    private APIConfigs() {
    }
}

package com.galneria.app.data.remote;

/**
 * API config.
 */
public class APIClient {
    private APIClient() {
    }

    /**
     * Base URL for the Retrofit factory. It must keep its trailing slash.
     */
    public static String getAPIHost() {
        return "https://apiv4.service.example/";
    }
}

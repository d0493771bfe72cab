package com.galneria.app.data.remote;

/**
 * API config.
 */
public class APIClient {
    private APIClient() {
    }

    /**
     * Base URL for the Retrofit factory. It must keep its trailing slash. The system property
     * galneria.api.host points it elsewhere (tests and the start: the local stand-in server).
     */
    public static String getAPIHost() {
        return System.getProperty("galneria.api.host", "https://apiv4.service.example/");
    }

    /**
     * Base URL of the app's web pages, with its trailing slash. The system property
     * galneria.web.host points it elsewhere (tests and the start: the local stand-in server).
     */
    public static String getWebHost() {
        return System.getProperty("galneria.web.host", "https://web.example/");
    }
}

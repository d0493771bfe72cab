package com.galneria.app.data.remote.response;

/**
 * Answer of systemInfo. key is the RSA-encrypted JSON {"aesKey", "authKey"} in Base64, time the
 * server clock in epoch milliseconds, app the latest release when there is one.
 */
public class ServerInfoResponse {

    private String key;
    private long time;
    private boolean isAudit;
    private AppEntity app;

    public String getKey() {
        return key;
    }

    public long getTime() {
        return time;
    }

    public boolean isAudit() {
        return isAudit;
    }

    public AppEntity getApp() {
        return app;
    }

    public static class AppEntity {

        private String version;
        private String desc;
        private String url;
        private boolean isForce;

        public String getVersion() {
            return version;
        }

        public String getDesc() {
            return desc;
        }

        public String getUrl() {
            return url;
        }

        public boolean isForce() {
            return isForce;
        }
    }
}

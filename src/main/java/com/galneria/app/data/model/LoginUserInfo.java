package com.galneria.app.data.model;

/**
 * The users a login sends, as JSON before AES encryption: a phone with a verification code or a
 * password, or a sign-in service's open id.
 */
public class LoginUserInfo {

    private LoginUserInfo() {
    }

    public static class PhoneCodeUser {
        private String phone;
        private String verifyCode;

        public PhoneCodeUser(String phone, String verifyCode) {
            this.phone = phone;
            this.verifyCode = verifyCode;
        }
    }

    public static class PhonePasswordUser {
        private String phone;
        private String password;

        public PhonePasswordUser(String phone, String password) {
            this.phone = phone;
            this.password = password;
        }
    }

    /**
     * openType is wx, wb, qq or fb.
     */
    public static class SnsUser {
        private String openType;
        private String openId;

        private SnsUser(String openType, String openId) {
            this.openType = openType;
            this.openId = openId;
        }

        public static SnsUser newWXUser(String openId) {
            return new SnsUser("wx", openId);
        }

        public static SnsUser newWBUser(String openId) {
            return new SnsUser("wb", openId);
        }

        public static SnsUser newQQUser(String openId) {
            return new SnsUser("qq", openId);
        }

        public static SnsUser newFBUser(String openId) {
            return new SnsUser("fb", openId);
        }
    }
}

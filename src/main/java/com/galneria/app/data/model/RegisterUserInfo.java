/*
 * The outer class is only a holder, and its private constructor keeps it from being instantiated;
 * the work is in the two nested Parcelable types. Each nested type writes its two strings to a
 * Parcel, and its Parcel constructor, reached through CREATOR, reads them back in the same order.
 * That order is phone before verifyCode, and openType before openId.
 */
package com.galneria.app.data.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Who signs up: a phone with its verification code, or a sign-in service's open id. Sent as JSON,
 * AES-encrypted, in SignUpRequest.user.
 */
public class RegisterUserInfo {

    private RegisterUserInfo() {
    }

    public static class PhoneUser implements Parcelable {
        private String phone;
        private String verifyCode;

        public PhoneUser(String phone, String verifyCode) {
            this.phone = phone;
            this.verifyCode = verifyCode;
        }

        public String getPhone() {
            return phone;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Order matters: the Parcel constructor reads phone first, then verifyCode. A null
            // string is written as null and comes back as null.
            dest.writeString(this.phone);
            dest.writeString(this.verifyCode);
        }

        protected PhoneUser(Parcel in) {
            this.phone = in.readString();
            this.verifyCode = in.readString();
        }

        /**
         * Android finds this field by the name CREATOR when it rebuilds a PhoneUser from a Parcel.
         */
        public static final Parcelable.Creator<PhoneUser> CREATOR = new Parcelable.Creator<PhoneUser>() {
            @Override
            public PhoneUser createFromParcel(Parcel source) {
                return new PhoneUser(source);
            }

            @Override
            public PhoneUser[] newArray(int size) {
                return new PhoneUser[size];
            }
        };
    }

    public static class SnsUser implements Parcelable {
        private String openType;
        private String openId;

        public SnsUser(String openType, String openId) {
            this.openType = openType;
            this.openId = openId;
        }

        public String getOpenType() {
            return openType;
        }

        public String getOpenId() {
            return openId;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Written openType then openId, which is the order the Parcel constructor reads them
            // back.
            dest.writeString(this.openType);
            dest.writeString(this.openId);
        }

        protected SnsUser(Parcel in) {
            this.openType = in.readString();
            this.openId = in.readString();
        }

        /**
         * Android finds this field by the name CREATOR when it rebuilds an SnsUser from a Parcel.
         */
        public static final Parcelable.Creator<SnsUser> CREATOR = new Parcelable.Creator<SnsUser>() {
            @Override
            public SnsUser createFromParcel(Parcel source) {
                return new SnsUser(source);
            }

            @Override
            public SnsUser[] newArray(int size) {
                return new SnsUser[size];
            }
        };
    }
}

/*
 * Holds one user profile as getters and setters and lets it cross Android components as a
 * Parcelable. writeToParcel flattens the strings and ints and hands the three nested values, area,
 * measur and verify, to writeParcelable. The Parcel constructor, found through CREATOR, reads
 * everything back in the same order. The nested values start as fresh empty objects, so a newly
 * built profile does not return null from getArea, getMeasur or getVerify, though a setter or an
 * unparcelled null can still put null there. VerifyEntity is itself Parcelable and is parcelled
 * inside this object under the same rule of matching order.
 */
package com.galneria.app.data.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The signed-in user's editable profile: kept in preferences and sent whole by
 * updateUserInformation. avatar is the avatar's file name, avatarUrl its URL.
 */
public class UserInfo implements Parcelable {

    /**
     * What PreferencesHelper returns when no profile is stored.
     */
    public static final UserInfo EMPTY = new UserInfo();

    private String nick;
    private String avatar;
    private String avatarUrl;
    private int gender;
    /**
     * Set here so callers can read nested fields of a fresh profile without a null check. The
     * Parcel constructor overwrites it with whatever was written, which may be null.
     */
    private AreaEntity area = new AreaEntity();
    private String birth;
    private String school;
    private String job;
    private int height;
    private int weight;
    private MeasurEntity measur = new MeasurEntity();
    private String desc;
    /**
     * Same default as area: an empty VerifyEntity, with null contacts and zero prices.
     */
    private VerifyEntity verify = new VerifyEntity();
    private String phone;

    /**
     * Leaves every string null and every int 0. EMPTY is built through this constructor and is one
     * shared mutable instance, so a setter called on it changes it for every holder.
     */
    public UserInfo() {
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public AreaEntity getArea() {
        return area;
    }

    public void setArea(AreaEntity area) {
        this.area = area;
    }

    public String getBirth() {
        return birth;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public MeasurEntity getMeasur() {
        return measur;
    }

    public void setMeasur(MeasurEntity measur) {
        this.measur = measur;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public VerifyEntity getVerify() {
        return verify;
    }

    public void setVerify(VerifyEntity verify) {
        this.verify = verify;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Parcel constructor reads the values back in this order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.nick);
        dest.writeString(this.avatar);
        dest.writeString(this.avatarUrl);
        dest.writeInt(this.gender);
        // writeParcelable stores the object's class name before its own fields so that
        // readParcelable can find the right CREATOR. A null is written as a marker and read back
        // as null.
        dest.writeParcelable(this.area, flags);
        dest.writeString(this.birth);
        dest.writeString(this.school);
        dest.writeString(this.job);
        dest.writeInt(this.height);
        dest.writeInt(this.weight);
        dest.writeParcelable(this.measur, flags);
        dest.writeString(this.desc);
        dest.writeParcelable(this.verify, flags);
        dest.writeString(this.phone);
    }

    protected UserInfo(Parcel in) {
        this.nick = in.readString();
        this.avatar = in.readString();
        this.avatarUrl = in.readString();
        this.gender = in.readInt();
        // readParcelable needs a class loader that can see AreaEntity. Passing null would fall
        // back to the framework's loader, which does not know app classes.
        this.area = in.readParcelable(AreaEntity.class.getClassLoader());
        this.birth = in.readString();
        this.school = in.readString();
        this.job = in.readString();
        this.height = in.readInt();
        this.weight = in.readInt();
        this.measur = in.readParcelable(MeasurEntity.class.getClassLoader());
        this.desc = in.readString();
        this.verify = in.readParcelable(VerifyEntity.class.getClassLoader());
        this.phone = in.readString();
    }

    /**
     * Android uses this field, by its name, to rebuild a UserInfo from a Parcel and to create
     * typed arrays of it.
     */
    public static final Parcelable.Creator<UserInfo> CREATOR = new Parcelable.Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel source) {
            return new UserInfo(source);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };

    /**
     * Contacts and the price of each.
     */
    public static class VerifyEntity implements Parcelable {

        /**
         * Each contact pairs with the price field of the same prefix. The prices are plain ints
         * with no unit fixed here and default to 0.
         */
        private String wx;
        private String qq;
        private String phone;
        private int wxPrice;
        private int qqPrice;
        private int phonePrice;

        public VerifyEntity() {
        }

        public String getWx() {
            return wx;
        }

        public void setWx(String wx) {
            this.wx = wx;
        }

        public String getQQ() {
            return qq;
        }

        public void setQQ(String qq) {
            this.qq = qq;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public int getWxPrice() {
            return wxPrice;
        }

        public void setWxPrice(int wxPrice) {
            this.wxPrice = wxPrice;
        }

        public int getQQPrice() {
            return qqPrice;
        }

        public void setQQPrice(int qqPrice) {
            this.qqPrice = qqPrice;
        }

        public int getPhonePrice() {
            return phonePrice;
        }

        public void setPhonePrice(int phonePrice) {
            this.phonePrice = phonePrice;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The Parcel constructor reads the values back in this order.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Strings go first, then prices, and the VerifyEntity Parcel constructor reads them in
            // this same order. This object is parcelled inside UserInfo's Parcel, so a mismatch
            // would also misread the phone string that UserInfo writes after it.
            dest.writeString(this.wx);
            dest.writeString(this.qq);
            dest.writeString(this.phone);
            dest.writeInt(this.wxPrice);
            dest.writeInt(this.qqPrice);
            dest.writeInt(this.phonePrice);
        }

        protected VerifyEntity(Parcel in) {
            this.wx = in.readString();
            this.qq = in.readString();
            this.phone = in.readString();
            this.wxPrice = in.readInt();
            this.qqPrice = in.readInt();
            this.phonePrice = in.readInt();
        }

        /**
         * readParcelable reaches this field, through the class name stored beside the data, when
         * UserInfo reads its verify field.
         */
        public static final Parcelable.Creator<VerifyEntity> CREATOR = new Parcelable.Creator<VerifyEntity>() {
            @Override
            public VerifyEntity createFromParcel(Parcel source) {
                return new VerifyEntity(source);
            }

            @Override
            public VerifyEntity[] newArray(int size) {
                return new VerifyEntity[size];
            }
        };
    }
}

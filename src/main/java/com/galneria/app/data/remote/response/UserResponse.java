package com.galneria.app.data.remote.response;

import java.util.List;

/**
 * A user profile. area is the place name, birth the formatted date and birthStamp the same day in
 * epoch milliseconds, measur "B-W-H" (for example "86-60-88").
 */
public class UserResponse {

    private String userId;
    private String nick;
    private String avatar;
    private String avatarBig;
    private String background;
    private int gender;
    private String area;
    private String birth;
    private long birthStamp;
    private String constellation;
    private String school;
    private String job;
    private int height;
    private int weight;
    private String measur;
    private String desc;
    private String phone;
    private int coin;
    private int fanCount;
    private int statusCount;
    private int mediaCount;
    private int relation;
    private boolean isShield;
    private HotEntity hot;
    private VerifyEntity verify;
    private List<BaseStatusResponse> images;

    public String getUserId() {
        return userId;
    }

    public String getNick() {
        return nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getAvatarBig() {
        return avatarBig;
    }

    public String getBackground() {
        return background;
    }

    public int getGender() {
        return gender;
    }

    public String getArea() {
        return area;
    }

    public String getBirth() {
        return birth;
    }

    public long getBirthStamp() {
        return birthStamp;
    }

    public String getConstellation() {
        return constellation;
    }

    public String getSchool() {
        return school;
    }

    public String getJob() {
        return job;
    }

    public int getHeight() {
        return height;
    }

    public int getWeight() {
        return weight;
    }

    public String getMeasur() {
        return measur;
    }

    public String getDesc() {
        return desc;
    }

    public String getPhone() {
        return phone;
    }

    public int getCoin() {
        return coin;
    }

    public int getFanCount() {
        return fanCount;
    }

    public int getStatusCount() {
        return statusCount;
    }

    public int getMediaCount() {
        return mediaCount;
    }

    public int getRelation() {
        return relation;
    }

    public boolean isShield() {
        return isShield;
    }

    public HotEntity getHot() {
        return hot;
    }

    public VerifyEntity getVerify() {
        return verify;
    }

    public List<BaseStatusResponse> getImages() {
        return images;
    }

    /**
     * status: 0 may apply, 1 under review, 2 certified; from names who certified.
     */
    public static class HotEntity {

        private boolean isHot;
        private String from;
        private int status;

        public boolean isHot() {
            return isHot;
        }

        public String getFrom() {
            return from;
        }

        public int getStatus() {
            return status;
        }
    }

    /**
     * wx, qq and phone are always sent; UserInfoConverter reads all three.
     */
    public static class VerifyEntity {

        private VerifyValueEntity wx;
        private VerifyValueEntity qq;
        private VerifyValueEntity phone;
        private VerifyValueEntity photo;

        public VerifyValueEntity getWx() {
            return wx;
        }

        public VerifyValueEntity getQq() {
            return qq;
        }

        public VerifyValueEntity getPhone() {
            return phone;
        }

        public VerifyValueEntity getPhoto() {
            return photo;
        }
    }

    /**
     * One contact: is (verified), isBuy (bought by the viewer), value (shown once
     * bought) and its price.
     */
    public static class VerifyValueEntity {

        private boolean is;
        private boolean isBuy;
        private String value;
        private int price;

        public boolean is() {
            return is;
        }

        public void setIs(boolean is) {
            this.is = is;
        }

        public boolean isBuy() {
            return isBuy;
        }

        public void setBuy(boolean buy) {
            isBuy = buy;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public int getPrice() {
            return price;
        }
    }
}

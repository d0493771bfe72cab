/*
 * Describes one funding order, parsed from JSON by Gson and passed between Android components as a
 * Parcelable. The outer class holds the order, funding and item ids, price, status and three long
 * timestamps, and it nests AuthorEntity and InfoEntity, which have their own Parcelable code.
 * Because a Parcel stores no field names, writeToParcel and the Parcel constructor must handle
 * fields in exactly the same order and with the same types. The nested objects are written and
 * read in the middle of that sequence.
 */
package com.galneria.app.data.remote.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class FundingOrderResponse implements Parcelable {

    @SerializedName("orderId")
    private String orderId;
    @SerializedName("author")
    private AuthorEntity author;
    @SerializedName("fundingId")
    private String fundingId;
    @SerializedName("itemId")
    private String itemId;
    @SerializedName("info")
    private InfoEntity info;
    @SerializedName("price")
    private int price;
    @SerializedName("fundingStatus")
    private int fundingStatus;
    @SerializedName("createAt")
    private long createAt;
    @SerializedName("fundingEndAt")
    private long fundingEndAt;
    @SerializedName("fundingImageAt")
    private long fundingImageAt;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public AuthorEntity getAuthor() {
        return author;
    }

    public void setAuthor(AuthorEntity author) {
        this.author = author;
    }

    public String getFundingId() {
        return fundingId;
    }

    public void setFundingId(String fundingId) {
        this.fundingId = fundingId;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public InfoEntity getInfo() {
        return info;
    }

    public void setInfo(InfoEntity info) {
        this.info = info;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getFundingStatus() {
        return fundingStatus;
    }

    public void setFundingStatus(int fundingStatus) {
        this.fundingStatus = fundingStatus;
    }

    public long getCreateAt() {
        return createAt;
    }

    public void setCreateAt(long createAt) {
        this.createAt = createAt;
    }

    public long getFundingEndAt() {
        return fundingEndAt;
    }

    public void setFundingEndAt(long fundingEndAt) {
        this.fundingEndAt = fundingEndAt;
    }

    public long getFundingImageAt() {
        return fundingImageAt;
    }

    public void setFundingImageAt(long fundingImageAt) {
        this.fundingImageAt = fundingImageAt;
    }

    @Override
    public int describeContents() {
        // Zero means none of the flattened contents are file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the layout: orderId, author, fundingId, itemId, info, then two ints and
        // three longs. The Parcel constructor reads in exactly this order.
        dest.writeString(this.orderId);
        // writeParcelable records the object's class name ahead of its fields; a null author is
        // written as a null marker and comes back as null.
        dest.writeParcelable(this.author, flags);
        dest.writeString(this.fundingId);
        dest.writeString(this.itemId);
        dest.writeParcelable(this.info, flags);
        // Keep these types as they are: reading an int where a long was written would shift every
        // field after it.
        dest.writeInt(this.price);
        dest.writeInt(this.fundingStatus);
        dest.writeLong(this.createAt);
        dest.writeLong(this.fundingEndAt);
        dest.writeLong(this.fundingImageAt);
    }

    /**
     * Empty constructor for building an instance by hand or by JSON parsing; fields keep Java
     * defaults until they are set.
     */
    public FundingOrderResponse() {
    }

    /**
     * Rebuilds an instance by reading fields in the order writeToParcel wrote them; it is
     * protected, so outside code goes through CREATOR.
     */
    protected FundingOrderResponse(Parcel in) {
        this.orderId = in.readString();
        // The class loader lets readParcelable resolve the class name stored by writeParcelable to
        // AuthorEntity.
        this.author = in.readParcelable(AuthorEntity.class.getClassLoader());
        this.fundingId = in.readString();
        this.itemId = in.readString();
        this.info = in.readParcelable(InfoEntity.class.getClassLoader());
        this.price = in.readInt();
        this.fundingStatus = in.readInt();
        this.createAt = in.readLong();
        this.fundingEndAt = in.readLong();
        this.fundingImageAt = in.readLong();
    }

    /**
     * Android looks up this static field by name to unparcel the class; createFromParcel hands off
     * to the Parcel constructor and newArray only allocates an empty array.
     */
    public static final Parcelable.Creator<FundingOrderResponse> CREATOR = new Parcelable.Creator<FundingOrderResponse>() {
        @Override
        public FundingOrderResponse createFromParcel(Parcel source) {
            return new FundingOrderResponse(source);
        }

        @Override
        public FundingOrderResponse[] newArray(int size) {
            return new FundingOrderResponse[size];
        }
    };

    /**
     * Order author summary with user id, nickname and avatar, all strings, parcelled in that
     * order.
     */
    public static class AuthorEntity implements Parcelable {

        @SerializedName("userId")
        private String userId;
        @SerializedName("nick")
        private String nick;
        @SerializedName("avatar")
        private String avatar;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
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

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.userId);
            dest.writeString(this.nick);
            dest.writeString(this.avatar);
        }

        public AuthorEntity() {
        }

        /**
         * Reads userId, nick and avatar in the same order writeToParcel wrote them.
         */
        protected AuthorEntity(Parcel in) {
            this.userId = in.readString();
            this.nick = in.readString();
            this.avatar = in.readString();
        }

        public static final Parcelable.Creator<AuthorEntity> CREATOR = new Parcelable.Creator<AuthorEntity>() {
            @Override
            public AuthorEntity createFromParcel(Parcel source) {
                return new AuthorEntity(source);
            }

            @Override
            public AuthorEntity[] newArray(int size) {
                return new AuthorEntity[size];
            }
        };
    }

    /**
     * Text and image for the funding and its item, parcelled as four strings.
     */
    public static class InfoEntity implements Parcelable {

        @SerializedName("image")
        private String image;
        @SerializedName("fundingTitle")
        private String fundingTitle;
        @SerializedName("itemTitle")
        private String itemTitle;
        /**
         * Bound to the JSON key itemAbstract, so the Java name differs from the key; renaming the
         * field keeps parsing intact, but changing the annotation changes which key fills it.
         */
        @SerializedName("itemAbstract")
        private String itemDigest;

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getFundingTitle() {
            return fundingTitle;
        }

        public void setFundingTitle(String fundingTitle) {
            this.fundingTitle = fundingTitle;
        }

        public String getItemTitle() {
            return itemTitle;
        }

        public void setItemTitle(String itemTitle) {
            this.itemTitle = itemTitle;
        }

        public String getItemDigest() {
            return itemDigest;
        }

        public void setItemDigest(String itemDigest) {
            this.itemDigest = itemDigest;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order image, fundingTitle, itemTitle, itemDigest must match the reads in the
            // Parcel constructor below.
            dest.writeString(this.image);
            dest.writeString(this.fundingTitle);
            dest.writeString(this.itemTitle);
            dest.writeString(this.itemDigest);
        }

        public InfoEntity() {
        }

        protected InfoEntity(Parcel in) {
            this.image = in.readString();
            this.fundingTitle = in.readString();
            this.itemTitle = in.readString();
            this.itemDigest = in.readString();
        }

        public static final Parcelable.Creator<InfoEntity> CREATOR = new Parcelable.Creator<InfoEntity>() {
            @Override
            public InfoEntity createFromParcel(Parcel source) {
                return new InfoEntity(source);
            }

            @Override
            public InfoEntity[] newArray(int size) {
                return new InfoEntity[size];
            }
        };
    }
}

/*
 * Models one status post, parsed from JSON by Gson and carried between Android components as a
 * Parcelable. Beside text, thumbnail, two prices, several counters and a creation time, it holds
 * boolean flags such as isLike and isBuy, a nested AuthorEntity, and lists of StatusMediaEntity
 * and AtEntity. writeToParcel and the Parcel constructor walk one fixed field order that differs
 * from declaration order, so both must change together whenever a field is added, removed or
 * retyped.
 */
package com.galneria.app.data.remote.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.galneria.app.data.remote.entity.AtEntity;
import com.galneria.app.data.remote.entity.StatusMediaEntity;

import java.util.List;

public class StatusResponse implements Parcelable {

    @SerializedName("statusId")
    private String statusId;
    @SerializedName("author")
    private AuthorEntity author;
    @SerializedName("isAuthor")
    private boolean isAuthor;
    @SerializedName("isLike")
    private boolean isLike;
    @SerializedName("isBuy")
    private boolean isBuy;
    @SerializedName("isBuyDownload")
    private boolean isBuyDownload;
    @SerializedName("isDownload")
    private boolean isDownload;
    @SerializedName("isTop")
    private boolean isTop;
    @SerializedName("text")
    private String text;
    @SerializedName("thumb")
    private String thumb;
    @SerializedName("price")
    private int price;
    @SerializedName("downloadPrice")
    private int downloadPrice;
    @SerializedName("mediaCount")
    private int mediaCount;
    @SerializedName("viewCount")
    private int viewCount;
    @SerializedName("likeCount")
    private int likeCount;
    @SerializedName("createAt")
    private long createAt;
    @SerializedName("buyCount")
    private int buyCount;
    @SerializedName("isReport")
    private boolean isReport;
    @SerializedName("isRecommend")
    private boolean isRecommend;
    @SerializedName("isFunding")
    private boolean isFunding;
    @SerializedName("downloadCount")
    private int downloadCount;
    /**
     * medias and atList are the only collections here; both are parcelled as typed lists, so their
     * element classes must provide a CREATOR.
     */
    @SerializedName("medias")
    private List<StatusMediaEntity> medias;
    @SerializedName("atList")
    private List<AtEntity> atList;

    public String getStatusId() {
        return statusId;
    }

    public void setStatusId(String statusId) {
        this.statusId = statusId;
    }

    public AuthorEntity getAuthor() {
        return author;
    }

    public void setAuthor(AuthorEntity author) {
        this.author = author;
    }

    /**
     * Returns the isAuthor flag; getAuthor returns the AuthorEntity instead.
     */
    public boolean isAuthor() {
        return isAuthor;
    }

    /**
     * Overloads setAuthor(AuthorEntity): a boolean argument sets the isAuthor flag and an
     * AuthorEntity argument sets the author object, so the argument type alone decides which field
     * changes.
     */
    public void setAuthor(boolean author) {
        isAuthor = author;
    }

    public boolean isLike() {
        return isLike;
    }

    public void setLike(boolean like) {
        isLike = like;
    }

    public boolean isBuy() {
        return isBuy;
    }

    public void setBuy(boolean buy) {
        isBuy = buy;
    }

    public boolean isBuyDownload() {
        return isBuyDownload;
    }

    public void setBuyDownload(boolean buyDownload) {
        isBuyDownload = buyDownload;
    }

    public boolean isDownload() {
        return isDownload;
    }

    public void setDownload(boolean download) {
        isDownload = download;
    }

    public boolean isTop() {
        return isTop;
    }

    public void setTop(boolean top) {
        isTop = top;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public List<StatusMediaEntity> getMedias() {
        return medias;
    }

    public void setMedias(List<StatusMediaEntity> medias) {
        this.medias = medias;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getDownloadPrice() {
        return downloadPrice;
    }

    public void setDownloadPrice(int downloadPrice) {
        this.downloadPrice = downloadPrice;
    }

    public List<AtEntity> getAtList() {
        return atList;
    }

    public void setAtList(List<AtEntity> atList) {
        this.atList = atList;
    }

    public int getMediaCount() {
        return mediaCount;
    }

    public void setMediaCount(int mediaCount) {
        this.mediaCount = mediaCount;
    }

    public int getViewCount() {
        return viewCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public long getCreateAt() {
        return createAt;
    }

    public void setCreateAt(long createAt) {
        this.createAt = createAt;
    }

    public int getBuyCount() {
        return buyCount;
    }

    public void setBuyCount(int buyCount) {
        this.buyCount = buyCount;
    }

    public boolean isReport() {
        return isReport;
    }

    public void setReport(boolean report) {
        isReport = report;
    }

    public boolean isRecommend() {
        return isRecommend;
    }

    public void setRecommend(boolean recommend) {
        isRecommend = recommend;
    }

    public boolean isFunding() {
        return isFunding;
    }

    public void setFunding(boolean funding) {
        isFunding = funding;
    }

    public int getDownloadCount() {
        return downloadCount;
    }

    public void setDownloadCount(int downloadCount) {
        this.downloadCount = downloadCount;
    }

    @Override
    public int describeContents() {
        // Zero means none of the flattened contents are file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields go out as statusId, author, six flags, text, thumb, medias, price, downloadPrice,
        // atList, three counters, createAt, buyCount, three flags and downloadCount. The
        // constructor reads this exact sequence, which is not the declaration order.
        dest.writeString(this.statusId);
        dest.writeParcelable(this.author, flags);
        // Each boolean takes one byte, 1 for true and 0 for false; the reader treats any nonzero
        // byte as true.
        dest.writeByte(this.isAuthor ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isLike ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isBuy ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isBuyDownload ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isDownload ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isTop ? (byte) 1 : (byte) 0);
        dest.writeString(this.text);
        dest.writeString(this.thumb);
        // writeTypedList writes the element count and then each element's fields, without class
        // names. A null list is written with count -1 and reads back as null; an empty list is
        // written with count 0 and reads back as an empty list.
        dest.writeTypedList(this.medias);
        dest.writeInt(this.price);
        dest.writeInt(this.downloadPrice);
        dest.writeTypedList(this.atList);
        dest.writeInt(this.mediaCount);
        dest.writeInt(this.viewCount);
        dest.writeInt(this.likeCount);
        // createAt is the only long in this layout; every other number is an int.
        dest.writeLong(this.createAt);
        dest.writeInt(this.buyCount);
        dest.writeByte(this.isReport ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isRecommend ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isFunding ? (byte) 1 : (byte) 0);
        dest.writeInt(this.downloadCount);
    }

    public StatusResponse() {
    }

    /**
     * Mirrors writeToParcel step by step; reading a wrong type or reading out of order misaligns
     * every value that follows.
     */
    protected StatusResponse(Parcel in) {
        this.statusId = in.readString();
        this.author = in.readParcelable(AuthorEntity.class.getClassLoader());
        // For example, a stored byte 1 gives true and a stored byte 0 gives false.
        this.isAuthor = in.readByte() != 0;
        this.isLike = in.readByte() != 0;
        this.isBuy = in.readByte() != 0;
        this.isBuyDownload = in.readByte() != 0;
        this.isDownload = in.readByte() != 0;
        this.isTop = in.readByte() != 0;
        this.text = in.readString();
        this.thumb = in.readString();
        // Builds each element through StatusMediaEntity.CREATOR directly, which matches
        // writeTypedList writing no class names.
        this.medias = in.createTypedArrayList(StatusMediaEntity.CREATOR);
        this.price = in.readInt();
        this.downloadPrice = in.readInt();
        this.atList = in.createTypedArrayList(AtEntity.CREATOR);
        this.mediaCount = in.readInt();
        this.viewCount = in.readInt();
        this.likeCount = in.readInt();
        this.createAt = in.readLong();
        this.buyCount = in.readInt();
        this.isReport = in.readByte() != 0;
        this.isRecommend = in.readByte() != 0;
        this.isFunding = in.readByte() != 0;
        this.downloadCount = in.readInt();
    }

    /**
     * Android finds this static field by name when unparcelling; createFromParcel hands off to the
     * Parcel constructor and newArray only allocates.
     */
    public static final Parcelable.Creator<StatusResponse> CREATOR = new Parcelable.Creator<StatusResponse>() {
        @Override
        public StatusResponse createFromParcel(Parcel source) {
            return new StatusResponse(source);
        }

        @Override
        public StatusResponse[] newArray(int size) {
            return new StatusResponse[size];
        }
    };

    /**
     * Status author summary. Unlike the author nested in FundingOrderResponse it also carries
     * gender, isHot and age, and the two are separate types despite sharing a name.
     */
    public static class AuthorEntity implements Parcelable {

        @SerializedName("userId")
        private String userId;
        @SerializedName("nick")
        private String nick;
        @SerializedName("avatar")
        private String avatar;
        /**
         * Kept as a raw int; nothing in this class maps it to a meaning.
         */
        @SerializedName("gender")
        private int gender;
        @SerializedName("isHot")
        private boolean isHot;
        @SerializedName("age")
        private int age;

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

        public int getGender() {
            return gender;
        }

        public void setGender(int gender) {
            this.gender = gender;
        }

        public boolean isHot() {
            return isHot;
        }

        public void setHot(boolean hot) {
            isHot = hot;
        }

        public int getAge() {
            return age;
        }

        public void setAge(int age) {
            this.age = age;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Order userId, nick, avatar, gender, isHot as one byte, then age; the Parcel
            // constructor below reads the same sequence.
            dest.writeString(this.userId);
            dest.writeString(this.nick);
            dest.writeString(this.avatar);
            dest.writeInt(this.gender);
            dest.writeByte(this.isHot ? (byte) 1 : (byte) 0);
            dest.writeInt(this.age);
        }

        public AuthorEntity() {
        }

        protected AuthorEntity(Parcel in) {
            this.userId = in.readString();
            this.nick = in.readString();
            this.avatar = in.readString();
            this.gender = in.readInt();
            // Turns the stored byte back into a boolean, nonzero meaning true, to match the 1/0
            // byte written for isHot.
            this.isHot = in.readByte() != 0;
            this.age = in.readInt();
        }

        /**
         * The outer readParcelable call reaches this creator through the class loader it is given,
         * after reading the class name stored by writeParcelable.
         */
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
}

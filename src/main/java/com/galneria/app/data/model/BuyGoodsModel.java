/*
 * Describes a purchase handed to a buy dialog. The constructor fixes the type, id, avatar and
 * price; contact and media then fill the extras for the goods that need them. The whole object is
 * parceled so it can be passed between screens.
 */
package com.galneria.app.data.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a buy dialog sells. goodsType 1 is a status, 2 a contact, 3 a status download; goodsId is the
 * status or user id.
 */
public class BuyGoodsModel implements Parcelable {

    private int goodsType;
    private String goodsId;
    private String avatar;
    private int price;
    /**
     * Null until contact is called; imageSize and videoSize stay 0 until media is called.
     */
    private String contactType;
    private int imageSize;
    private int videoSize;

    public BuyGoodsModel(int goodsType, String goodsId, String avatar, int price) {
        this.goodsType = goodsType;
        this.goodsId = goodsId;
        this.avatar = avatar;
        this.price = price;
    }

    public int getGoodsType() {
        return goodsType;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getPrice() {
        return price;
    }

    public String getContactType() {
        return contactType;
    }

    public int getImageSize() {
        return imageSize;
    }

    public int getVideoSize() {
        return videoSize;
    }

    /**
     * Returns this, so it chains on the constructor. Calling it again replaces the earlier type.
     */
    public BuyGoodsModel contact(String contactType) {
        this.contactType = contactType;
        return this;
    }

    /**
     * Also returns this. For example, new BuyGoodsModel(3, id, avatar, 5).media(4, 1) leaves
     * imageSize 4 and videoSize 1.
     */
    public BuyGoodsModel media(int imageSize, int videoSize) {
        this.imageSize = imageSize;
        this.videoSize = videoSize;
        return this;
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
        // All seven values are written, unset extras included, so a model built without contact or
        // media still round-trips as null and zeros.
        dest.writeInt(this.goodsType);
        dest.writeString(this.goodsId);
        dest.writeString(this.avatar);
        dest.writeInt(this.price);
        dest.writeString(this.contactType);
        dest.writeInt(this.imageSize);
        dest.writeInt(this.videoSize);
    }

    protected BuyGoodsModel(Parcel in) {
        this.goodsType = in.readInt();
        this.goodsId = in.readString();
        this.avatar = in.readString();
        this.price = in.readInt();
        this.contactType = in.readString();
        this.imageSize = in.readInt();
        this.videoSize = in.readInt();
    }

    public static final Parcelable.Creator<BuyGoodsModel> CREATOR = new Parcelable.Creator<BuyGoodsModel>() {
        @Override
        public BuyGoodsModel createFromParcel(Parcel source) {
            return new BuyGoodsModel(source);
        }

        @Override
        public BuyGoodsModel[] newArray(int size) {
            return new BuyGoodsModel[size];
        }
    };
}

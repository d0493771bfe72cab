/*
 * Holds one funding item and makes it Parcelable. writeToParcel writes the id, texts, image list,
 * price and status in a fixed order, and the Parcel constructor, found through CREATOR, reads them
 * back in that order. The fields have getters only, and the public constructor leaves them null, 0
 * and false.
 */
package com.galneria.app.data.remote.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * An item of a funding: price in coins; status true once the funding has ended and the item sells
 * at its price.
 */
public class FundingItemEntity implements Parcelable {

    private String itemId;
    private String title;
    private String digest;
    private List<String> images;
    private int price;
    private boolean status;

    public FundingItemEntity() {
    }

    public String getItemId() {
        return itemId;
    }

    public String getTitle() {
        return title;
    }

    public String getDigest() {
        return digest;
    }

    public List<String> getImages() {
        return images;
    }

    public int getPrice() {
        return price;
    }

    public boolean isStatus() {
        return status;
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
        dest.writeString(this.itemId);
        dest.writeString(this.title);
        dest.writeString(this.digest);
        // writeStringList writes a count and then each string, or a count of -1 for a null list.
        // createStringArrayList in the constructor reads that back as null for a null list and as
        // an ArrayList otherwise.
        dest.writeStringList(this.images);
        dest.writeInt(this.price);
        // status travels as one byte, and any non-zero byte reads back as true.
        dest.writeByte(this.status ? (byte) 1 : (byte) 0);
    }

    protected FundingItemEntity(Parcel in) {
        this.itemId = in.readString();
        this.title = in.readString();
        this.digest = in.readString();
        this.images = in.createStringArrayList();
        this.price = in.readInt();
        this.status = in.readByte() != 0;
    }

    public static final Parcelable.Creator<FundingItemEntity> CREATOR = new Parcelable.Creator<FundingItemEntity>() {
        @Override
        public FundingItemEntity createFromParcel(Parcel source) {
            return new FundingItemEntity(source);
        }

        @Override
        public FundingItemEntity[] newArray(int size) {
            return new FundingItemEntity[size];
        }
    };
}

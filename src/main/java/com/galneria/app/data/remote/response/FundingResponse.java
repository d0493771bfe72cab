package com.galneria.app.data.remote.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.galneria.app.data.remote.entity.AmountEntity;

/**
 * A funding card. Times are epoch milliseconds.
 */
public class FundingResponse implements Parcelable {

    private String fundingId;
    private String title;
    private String digest;
    private String image;
    private AmountEntity coin;
    private int joinCount;
    private long startAt;
    private long endAt;

    public FundingResponse() {
    }

    public String getFundingId() {
        return fundingId;
    }

    public String getTitle() {
        return title;
    }

    public String getDigest() {
        return digest;
    }

    public String getImage() {
        return image;
    }

    public AmountEntity getCoin() {
        return coin;
    }

    public int getJoinCount() {
        return joinCount;
    }

    public long getStartAt() {
        return startAt;
    }

    public long getEndAt() {
        return endAt;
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
        dest.writeString(this.fundingId);
        dest.writeString(this.title);
        dest.writeString(this.digest);
        dest.writeString(this.image);
        dest.writeParcelable(this.coin, flags);
        dest.writeInt(this.joinCount);
        dest.writeLong(this.startAt);
        dest.writeLong(this.endAt);
    }

    protected FundingResponse(Parcel in) {
        this.fundingId = in.readString();
        this.title = in.readString();
        this.digest = in.readString();
        this.image = in.readString();
        this.coin = in.readParcelable(AmountEntity.class.getClassLoader());
        this.joinCount = in.readInt();
        this.startAt = in.readLong();
        this.endAt = in.readLong();
    }

    public static final Parcelable.Creator<FundingResponse> CREATOR = new Parcelable.Creator<FundingResponse>() {
        @Override
        public FundingResponse createFromParcel(Parcel source) {
            return new FundingResponse(source);
        }

        @Override
        public FundingResponse[] newArray(int size) {
            return new FundingResponse[size];
        }
    };
}

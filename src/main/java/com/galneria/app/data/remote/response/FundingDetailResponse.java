package com.galneria.app.data.remote.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.galneria.app.data.remote.entity.AmountEntity;
import com.galneria.app.data.remote.entity.FundingItemEntity;

import java.util.List;

/**
 * A funding with its items. status: 0 not started, 1 running, 2, 4 or 5 ended (5 still sells);
 * description is HTML.
 */
public class FundingDetailResponse {

    private String fundingId;
    private String title;
    private String digest;
    private String banner;
    private String description;
    private int status;
    private long startAt;
    private long endAt;
    private AmountEntity coin;
    private int joinCount;
    private boolean isJoin;
    private List<FundingItemEntity> items;
    private AuthorEntity author;

    public String getFundingId() {
        return fundingId;
    }

    public String getTitle() {
        return title;
    }

    public String getDigest() {
        return digest;
    }

    public String getBanner() {
        return banner;
    }

    public String getDescription() {
        return description;
    }

    public int getStatus() {
        return status;
    }

    public long getStartAt() {
        return startAt;
    }

    public long getEndAt() {
        return endAt;
    }

    public AmountEntity getCoin() {
        return coin;
    }

    public int getJoinCount() {
        return joinCount;
    }

    public boolean isJoin() {
        return isJoin;
    }

    public List<FundingItemEntity> getItems() {
        return items;
    }

    public AuthorEntity getAuthor() {
        return author;
    }

    public static class AuthorEntity implements Parcelable {

        private String userId;
        private String nick;
        private String avatar;
        private boolean isHot;
        private String from;
        private String say;

        public AuthorEntity() {
        }

        public String getUserId() {
            return userId;
        }

        public String getNick() {
            return nick;
        }

        public String getAvatar() {
            return avatar;
        }

        public boolean isHot() {
            return isHot;
        }

        public String getFrom() {
            return from;
        }

        public String getSay() {
            return say;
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
            dest.writeString(this.userId);
            dest.writeString(this.nick);
            dest.writeString(this.avatar);
            dest.writeByte(this.isHot ? (byte) 1 : (byte) 0);
            dest.writeString(this.from);
            dest.writeString(this.say);
        }

        protected AuthorEntity(Parcel in) {
            this.userId = in.readString();
            this.nick = in.readString();
            this.avatar = in.readString();
            this.isHot = in.readByte() != 0;
            this.from = in.readString();
            this.say = in.readString();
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
}

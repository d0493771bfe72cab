package com.galneria.app.data.remote.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Where a banner or message leads: JumpHandler picks the screen by type and reads id, web or info
 * (info is JSON text, for example a NanpaCodeInfo).
 */
public class JumpResponse implements Parcelable {

    private int type;
    private String id;
    private String info;
    private WebEntity web;

    public JumpResponse() {
    }

    public int getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public String getInfo() {
        return info;
    }

    public WebEntity getWeb() {
        return web;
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
        dest.writeInt(this.type);
        dest.writeString(this.id);
        dest.writeString(this.info);
        dest.writeParcelable(this.web, flags);
    }

    protected JumpResponse(Parcel in) {
        this.type = in.readInt();
        this.id = in.readString();
        this.info = in.readString();
        this.web = in.readParcelable(WebEntity.class.getClassLoader());
    }

    public static final Parcelable.Creator<JumpResponse> CREATOR = new Parcelable.Creator<JumpResponse>() {
        @Override
        public JumpResponse createFromParcel(Parcel source) {
            return new JumpResponse(source);
        }

        @Override
        public JumpResponse[] newArray(int size) {
            return new JumpResponse[size];
        }
    };

    public static class WebEntity implements Parcelable {

        private String title;
        private String url;

        public WebEntity() {
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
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
            dest.writeString(this.title);
            dest.writeString(this.url);
        }

        protected WebEntity(Parcel in) {
            this.title = in.readString();
            this.url = in.readString();
        }

        public static final Parcelable.Creator<WebEntity> CREATOR = new Parcelable.Creator<WebEntity>() {
            @Override
            public WebEntity createFromParcel(Parcel source) {
                return new WebEntity(source);
            }

            @Override
            public WebEntity[] newArray(int size) {
                return new WebEntity[size];
            }
        };
    }
}

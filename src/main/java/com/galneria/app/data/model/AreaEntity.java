/*
 * Holds a province id and a city id that can travel in a Bundle or Intent. writeToParcel and the
 * Parcel constructor must keep the same field order.
 */
package com.galneria.app.data.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Province and city ids of the bundled city data.
 */
public class AreaEntity implements Parcelable {

    /**
     * Both stay 0 until their setters run.
     */
    private int province;
    private int city;

    public AreaEntity() {
    }

    public int getProvince() {
        return province;
    }

    public void setProvince(int province) {
        this.province = province;
    }

    public int getCity() {
        return city;
    }

    public void setCity(int city) {
        this.city = city;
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
        dest.writeInt(this.province);
        dest.writeInt(this.city);
    }

    /**
     * Reads province, then city, the order writeToParcel wrote them. Swapping either side would
     * silently swap the two ids, since both are ints.
     */
    protected AreaEntity(Parcel in) {
        this.province = in.readInt();
        this.city = in.readInt();
    }

    /**
     * Parcelable requires this public static factory, and it calls the Parcel constructor.
     * newArray returns an array of null slots.
     */
    public static final Parcelable.Creator<AreaEntity> CREATOR = new Parcelable.Creator<AreaEntity>() {
        @Override
        public AreaEntity createFromParcel(Parcel source) {
            return new AreaEntity(source);
        }

        @Override
        public AreaEntity[] newArray(int size) {
            return new AreaEntity[size];
        }
    };
}

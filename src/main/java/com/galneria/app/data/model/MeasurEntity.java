/*
 * Holds three measurements as mutable ints that start at 0, with Parcelable support so they can be
 * passed between screens. The three values must be written and read in the same order.
 */
package com.galneria.app.data.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Measurements B-W-H in centimetres.
 */
public class MeasurEntity implements Parcelable {

    private int b;
    private int w;
    private int h;

    public MeasurEntity() {
    }

    public int getB() {
        return b;
    }

    public void setB(int b) {
        this.b = b;
    }

    public int getW() {
        return w;
    }

    public void setW(int w) {
        this.w = w;
    }

    public int getH() {
        return h;
    }

    public void setH(int h) {
        this.h = h;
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
        // A mismatch with the Parcel constructor would not throw, since all three are ints; it
        // would only swap measurements.
        dest.writeInt(this.b);
        dest.writeInt(this.w);
        dest.writeInt(this.h);
    }

    protected MeasurEntity(Parcel in) {
        this.b = in.readInt();
        this.w = in.readInt();
        this.h = in.readInt();
    }

    /**
     * The factory that Parcelable requires. newArray gives an array of nulls.
     */
    public static final Parcelable.Creator<MeasurEntity> CREATOR = new Parcelable.Creator<MeasurEntity>() {
        @Override
        public MeasurEntity createFromParcel(Parcel source) {
            return new MeasurEntity(source);
        }

        @Override
        public MeasurEntity[] newArray(int size) {
            return new MeasurEntity[size];
        }
    };
}

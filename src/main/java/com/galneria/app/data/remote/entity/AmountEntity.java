/*
 * Holds a target count and a finished count, which Gson fills from the JSON keys target and
 * finish. It implements Parcelable so it can be passed between Android components. writeToParcel
 * and the Parcel constructor must handle the fields in the same order.
 */
package com.galneria.app.data.remote.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AmountEntity implements Parcelable {

    @SerializedName("target")
    private int target;

    @SerializedName("finish")
    private int finish;

    public int getTarget() {
        return target;
    }

    public void setTarget(int target) {
        this.target = target;
    }

    public int getFinish() {
        return finish;
    }

    public void setFinish(int finish) {
        this.finish = finish;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.target);
        dest.writeInt(this.finish);
    }

    public AmountEntity() {
    }

    /**
     * Reads in the exact order writeToParcel wrote, target then finish; changing the order on one
     * side only would swap the two values.
     */
    protected AmountEntity(Parcel in) {
        this.target = in.readInt();
        this.finish = in.readInt();
    }

    /**
     * Android looks up this static field by name to rebuild an AmountEntity from a parcel and to
     * allocate typed arrays.
     */
    public static final Parcelable.Creator<AmountEntity> CREATOR =
            new Parcelable.Creator<AmountEntity>() {
        @Override
        public AmountEntity createFromParcel(Parcel source) {
            return new AmountEntity(source);
        }

        @Override
        public AmountEntity[] newArray(int size) {
            return new AmountEntity[size];
        }
    };
}

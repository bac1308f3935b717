/*
 * Parcelable record of a request code, a result code that starts as RESULT_CANCELED, and an
 * optional result Bundle. writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.velrivex.common.bean;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public final class ResultRecord implements Parcelable {

    public int requestCode;
    public int resultCode = Activity.RESULT_CANCELED;
    public Bundle resultBundle;

    public ResultRecord() {

    }

    /**
     * Reads in the same order that writeToParcel writes: requestCode, resultCode, then the Bundle,
     * which is loaded with this class's class loader.
     */
    protected ResultRecord(Parcel in) {
        requestCode = in.readInt();
        resultCode = in.readInt();
        resultBundle = in.readBundle(ResultRecord.class.getClassLoader());
    }

    public static final Creator<ResultRecord> CREATOR = new Creator<ResultRecord>() {
        @Override
        public ResultRecord createFromParcel(Parcel in) {
            return new ResultRecord(in);
        }

        @Override
        public ResultRecord[] newArray(int size) {
            return new ResultRecord[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(requestCode);
        dest.writeInt(resultCode);
        dest.writeBundle(resultBundle);
    }
}

/*
 * A Parcelable that carries no data: writeToParcel writes nothing and the Parcel constructor reads
 * nothing, so any instance round-trips as an empty object.
 */
package cn.garmevio.record.model;

import android.os.Parcel;
import android.os.Parcelable;

public class RecordInputParcelable implements Parcelable {
    public RecordInputParcelable() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    protected RecordInputParcelable(Parcel in) {
    }

    /**
     * Android looks up this static CREATOR field to rebuild single instances and arrays from a
     * Parcel.
     */
    public static final Creator<RecordInputParcelable> CREATOR = new Creator<RecordInputParcelable>() {
        @Override
        public RecordInputParcelable createFromParcel(Parcel in) {
            return new RecordInputParcelable(in);
        }

        @Override
        public RecordInputParcelable[] newArray(int size) {
            return new RecordInputParcelable[size];
        }
    };
}

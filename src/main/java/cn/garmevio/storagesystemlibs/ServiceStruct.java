package cn.garmevio.storagesystemlibs;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A request to the storage service and the state it broadcasts back: e is the file's url,
 * h the request's id (cancel requests match on it), c the cached file's name.
 */
public class ServiceStruct implements Parcelable
{
	public String c;
	public String e;
	public int h;

	public ServiceStruct()
	{
	}

	protected ServiceStruct(Parcel in)
	{
		c = in.readString();
		e = in.readString();
		h = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(c);
		dest.writeString(e);
		dest.writeInt(h);
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	public static final Creator<ServiceStruct> CREATOR = new Creator<ServiceStruct>()
	{
		@Override
		public ServiceStruct createFromParcel(Parcel in)
		{
			return new ServiceStruct(in);
		}

		@Override
		public ServiceStruct[] newArray(int size)
		{
			return new ServiceStruct[size];
		}
	};
}

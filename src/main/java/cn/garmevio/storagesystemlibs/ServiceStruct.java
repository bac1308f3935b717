package cn.garmevio.storagesystemlibs;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A request to the storage service and its answer, handed on in the service's broadcasts: h is
 * the request's id (cancels match on it), e the url of the file to fetch, c the name of the file
 * the cache kept.
 */
public class ServiceStruct implements Parcelable
{
	public int h;
	public String e;
	public String c;

	public ServiceStruct()
	{
	}

	protected ServiceStruct(Parcel in)
	{
		h = in.readInt();
		e = in.readString();
		c = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeInt(h);
		dest.writeString(e);
		dest.writeString(c);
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

package cn.garmevio.blogcore;

import android.content.Context;
import android.os.Bundle;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import cn.garmevio.tianutils.HttpClient;

/**
 * The photo site's account as ShareTools calls it: a photo with words posted under the user's
 * id and password. LAST_ERROR is 12289 when the site took it.
 */
public class PocoBlog extends BaseBlog
{
	public static final int SEND_OK = 12289;

	private String mUserId;
	private String mPassword;
	private String mPocoId;
	private String mWorksId;

	public PocoBlog(Context context)
	{
		super(context);
	}

	public void setUserId(String userId)
	{
		mUserId = userId;
	}

	public void setPassword(String password)
	{
		mPassword = password;
	}

	public String getPocoId()
	{
		return mPocoId;
	}

	/**
	 * The id of the work the last send made for that user, or null.
	 */
	public String getWorksId(String pocoId)
	{
		if(pocoId == null || !pocoId.equals(mPocoId))
		{
			return null;
		}
		return mWorksId;
	}

	@Override
	public String GetAuthorizeUrl()
	{
		return null;
	}

	@Override
	public boolean SetCallbackParams(Bundle bundle)
	{
		return false;
	}

	/**
	 * Posts the photo (multipart) to the site's upload page; the reply's JSON gives the user's
	 * id and the work's id.
	 */
	@Override
	public String SendMsg(String msg, String imgPath, Float lat, Float lng)
	{
		LAST_ERROR = 0;
		if(mUserId == null || imgPath == null || !new File(imgPath).exists())
		{
			LAST_ERROR = 20500;
			return null;
		}
		List<HttpClient.RequestPart> parts = new ArrayList<>();
		field(parts, "user_id", mUserId);
		field(parts, "password", mPassword);
		field(parts, "type_num", BlogConfig.POCO_TYPE_NUMBER);
		field(parts, "content", msg);
		field(parts, "lat", lat != null ? lat.toString() : null);
		field(parts, "lng", lng != null ? lng.toString() : null);
		HttpClient.RequestPart photo = new HttpClient.RequestPart();
		photo.name = "photo";
		photo.filePath = imgPath;
		photo.contentType = "image/jpeg";
		parts.add(photo);
		HttpClient client = new HttpClient();
		client.readTimeout = 30000;
		HttpClient.ImageBytes reply = client.post(BlogConfig.pocoSiteUrl + "/mobile/upload_works.php", null, parts);
		if(reply == null || reply.statusCode != 200 || reply.data == null)
		{
			LAST_ERROR = 16386;
			return null;
		}
		try
		{
			String result = new String(reply.data, "UTF-8");
			JSONObject json = new JSONObject(result);
			if(json.optInt("code", -1) == 0)
			{
				mPocoId = json.optString("poco_id", mUserId);
				mWorksId = json.optString("works_id", null);
				LAST_ERROR = SEND_OK;
			}
			else
			{
				LAST_ERROR = 16386;
			}
			return result;
		}
		catch(Throwable t)
		{
			t.printStackTrace();
			LAST_ERROR = 16386;
			return null;
		}
	}

	private static void field(List<HttpClient.RequestPart> parts, String name, String value)
	{
		if(value != null)
		{
			parts.add(new HttpClient.RequestPart(name, value));
		}
	}

	@Override
	public IdolInfos GetIdolList(int count, int page)
	{
		return null;
	}

	@Override
	public UserInfo GetUserInfo()
	{
		return null;
	}
}

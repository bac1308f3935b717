package cn.garmevio.blogcore;

import android.content.Context;
import android.os.Bundle;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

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
		String boundary = UUID.randomUUID().toString();
		HttpURLConnection conn = null;
		try
		{
			conn = (HttpURLConnection)new URL(BlogConfig.pocoSiteUrl + "/mobile/upload_works.php").openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			field(out, boundary, "user_id", mUserId);
			field(out, boundary, "password", mPassword);
			field(out, boundary, "type_num", BlogConfig.POCO_TYPE_NUMBER);
			field(out, boundary, "content", msg);
			field(out, boundary, "lat", lat != null ? lat.toString() : null);
			field(out, boundary, "lng", lng != null ? lng.toString() : null);
			out.writeBytes("--" + boundary + "\r\nContent-Disposition: form-data; name=\"photo\"; filename=\"" + new File(imgPath).getName() + "\"\r\nContent-Type: image/jpeg\r\n\r\n");
			InputStream in = new FileInputStream(imgPath);
			byte[] buf = new byte[8192];
			int n;
			while((n = in.read(buf)) > 0)
			{
				out.write(buf, 0, n);
			}
			in.close();
			out.writeBytes("\r\n--" + boundary + "--\r\n");
			out.close();
			if(conn.getResponseCode() != 200)
			{
				LAST_ERROR = 16386;
				return null;
			}
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			in = conn.getInputStream();
			while((n = in.read(buf)) > 0)
			{
				reply.write(buf, 0, n);
			}
			in.close();
			String result = reply.toString("UTF-8");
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
		finally
		{
			if(conn != null)
			{
				conn.disconnect();
			}
		}
	}

	private static void field(DataOutputStream out, String boundary, String name, String value) throws java.io.IOException
	{
		if(value == null)
		{
			return;
		}
		out.writeBytes("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + name + "\"\r\n\r\n");
		out.write(value.getBytes("UTF-8"));
		out.writeBytes("\r\n");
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

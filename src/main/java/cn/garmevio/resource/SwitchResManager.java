/*
 * Fetches the server's switch list over HTTP and keeps the last good copy in a shared list.
 * updateData builds a Base64 request, parses data.ret_data.list and swaps the new entries in under
 * the list's lock. The getters hand out copies.
 */
package cn.garmevio.resource;

import android.content.Context;
import android.util.Base64;

import cn.garmevio.system.StubHost;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import cn.garmevio.tianutils.HttpClient;
import cn.garmevio.utils.HttpConnection;

/**
 * The server's switches (features it turns on or off, with their links and tips), from the
 * material API; the last list is kept.
 */
public class SwitchResManager
{
	public static final String MATERIAL_API = "https://api-material.example/index.php";

	private static SwitchResManager instance;
	private final ArrayList<SwitchRes> list = new ArrayList<>();

	public static synchronized SwitchResManager getInstance()
	{
		if(instance == null)
		{
			instance = new SwitchResManager();
		}
		return instance;
	}

	private static String getUrl()
	{
		// StubHost.baseUrl receives the path and MATERIAL_API, and the switch-list route is then
		// appended as a query.
		return StubHost.baseUrl("/material/index.php", MATERIAL_API) + "?r=Switch/GetSwitchList";
	}

	/** asks the API for the switches; the old list stays when it doesn't answer */
	public void updateData(Context context, Object callback, boolean force)
	{
		HttpClient client = new HttpConnection(context);
		try
		{
			String req = new JSONObject().put("os_type", "android").put("ctime", System.currentTimeMillis()).toString();
			// NO_WRAP keeps the Base64 text free of line breaks, which would otherwise break the
			// query string.
			HttpClient.ImageBytes res = client.get(getUrl() + "&req=" + Base64.encodeToString(req.getBytes("UTF-8"), Base64.NO_WRAP));
			if(res != null && res.statusCode == 200 && res.data != null)
			{
				// A missing data, ret_data or list key throws and is caught below, so a malformed
				// reply leaves the old list in place.
				JSONArray arr = new JSONObject(new String(res.data, "UTF-8")).getJSONObject("data").getJSONObject("ret_data").getJSONArray("list");
				ArrayList<SwitchRes> fresh = new ArrayList<>();
				for(int i = 0; i < arr.length(); i++)
				{
					JSONObject o = arr.getJSONObject(i);
					SwitchRes s = new SwitchRes();
					s.mId = o.optString("id", null);
					s.mUnlock = o.optBoolean("unlock", false);
					s.mUrl = o.optString("url", null);
					s.mTip = o.optString("tip", null);
					fresh.add(s);
				}
				// The new list is built fully before the lock, so readers see either the old list
				// or the new one, never a half-filled one.
				synchronized(list)
				{
					list.clear();
					list.addAll(fresh);
				}
			}
		}
		catch(Throwable t)
		{
			t.printStackTrace();
		}
		finally
		{
			client.close();
		}
	}

	public ArrayList<SwitchRes> getSwitchResList()
	{
		synchronized(list)
		{
			return new ArrayList<>(list);
		}
	}

	public ArrayList<SwitchRes> getList()
	{
		return getSwitchResList();
	}

	public ArrayList<SwitchRes> getSwitchList()
	{
		return getSwitchResList();
	}
}

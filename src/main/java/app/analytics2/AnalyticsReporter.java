/*
 * Keeps the selected page and login state in static fields, builds a page-view JSON record from
 * them and the arguments, and forwards screen open, close and reload requests by int id to the
 * inherited page and event calls.
 */
package app.analytics2;

import android.content.Context;

import app.analytics.Analytics;

import org.json.JSONObject;

public class AnalyticsReporter extends Analytics
{
	public static String pageSelect = "";
	public static boolean isLoggedIn = false;

	public static void setPageSelect(String pSel)
	{
		pageSelect = pSel;
	}

	public static void reportPageView(String pSave, String title, String frameSize) {
		try {
			JSONObject object = new JSONObject();
			object.put("pv_select", pageSelect);
			object.put("pv_save", pSave);
			object.put("is_login", isLoggedIn);
			// True only when the saved page equals the one last given to setPageSelect, for
			// example both "home".
			object.put("is_saveasselect", pageSelect.equals(pSave));
			object.put("pv_title", title);
			object.put("Frame_size", frameSize);
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	public static void setLoggedIn(boolean loggedIn) {
		isLoggedIn = loggedIn;
	}

	public static void openScreen(Context context, int strId) {
		startPageById(context, strId);
	}

	public static void closeScreen(Context context, int strId) {
		endPageById(context, strId);
	}

	public static void reloadScreen(Context context, int strId) {
		onEventById(context, strId);
	}
}

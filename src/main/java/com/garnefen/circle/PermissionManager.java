/*
 * Decides whether a UI action, named by a string resource, may proceed, mainly by whether the user
 * has stored login info. init must run first: it builds the login-gated loginItems list and a
 * default permissionItems list on the calling thread. It also starts a thread that opens the
 * CircleDbHelper database and replaces permissionItems with the permission_info rows when there
 * are any. checkPermission, isPermitted and isPermittedByName compare a name against loginItems;
 * for a logged-out user a match means false, and checkPermission also fires a login event and may
 * show a toast. All shared state is in static fields, with lock guarding the database helper and
 * its query.
 */
package com.garnefen.circle;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import app.res2.StringRes2;

import com.velrivex.common.CommunityImpl.CommunityAction;
import com.velrivex.common.CommunityImpl.CommunityManager;
import com.velrivex.utils.ToastDialogs;

import java.util.ArrayList;

public class PermissionManager {
	/**
	 * Default list of action names, each with a fallback text. loadItems replaces the whole list
	 * when the database returns rows.
	 */
	private static ArrayList<PermissionItem> permissionItems;

	/**
	 * Actions that need a logged-in user. This stays null until init runs, so the checks below
	 * must not be reached for a logged-out user before init.
	 */
	private static ArrayList<PermissionItem> loginItems;

	/**
	 * Used as the database file name passed to CircleDbHelper, not as a table name.
	 */
	protected static String userTable = "user_info";
	/**
	 * Set by the background thread that init starts; loadItems does nothing while this is still
	 * null.
	 */
	protected static CircleDbHelper dbHelper;
	/**
	 * Guards both the creation of dbHelper and the query made through it.
	 */
	private static final Object lock = new Object();

	/**
	 * One gated action: resName is matched against the resolved string of a resource id, text is
	 * the fallback prompt, and loginTip is the message toasted on a login prompt. The constructors
	 * store only these strings. The form without loginTip leaves it empty, which later means no
	 * toast.
	 */
	public static class PermissionItem {
		public String resName = "";
		public String text = "";
		public String loginTip = "";

		public PermissionItem() {

		}

		public PermissionItem(String resName, int allow, String text) {
			this.resName = resName;
			this.text = text;
		}

		public PermissionItem(String resName, int allow, String text,
				String loginTip) {
			this.resName = resName;
			this.text = text;
			this.loginTip = loginTip;
		}
	}

	/**
	 * Turns each row of a permission_info cursor into an item by column name: p_id fills resName
	 * and deauth_text fills text, whatever the column order. An empty cursor gives an empty list,
	 * since moveToFirst fails and isAfterLast is already true. The caller owns and closes the
	 * cursor.
	 */
	private static ArrayList<PermissionItem> readItems(Cursor cursor) {

		ArrayList<PermissionItem> ret = new ArrayList<PermissionItem>();
		PermissionItem item = null;
		cursor.moveToFirst();
		int columnCount = cursor.getColumnCount();
		String columnName = null;

		while (!cursor.isAfterLast()) {
			item = new PermissionItem();
			for (int i = 0; i < columnCount; i++) {
				columnName = cursor.getColumnName(i);

				if (columnName.equals(CircleDbHelper.pIdColumn)) {
					item.resName = cursor.getString(i);
				}
				if (columnName.equals(CircleDbHelper.allowColumn)) {
					cursor.getInt(i);
				}
				if (columnName.equals(CircleDbHelper.deauthTextColumn)) {
					item.text = cursor.getString(i);
				}
			}
			ret.add(item);
			cursor.moveToNext();
		}

		return ret;
	}

	/**
	 * Announces that a login is needed: it dispatches an ON_LOGIN CommunityAction carrying the
	 * context and tip4, then shows tip4 as a toast when it is non-empty. tip1 to tip3 reach
	 * neither the event nor the toast.
	 */
	public static void notifyLogin(final Context context, String tip1,
			String tip2, String tip3, String tip4) {
		CommunityAction action = new CommunityAction(
				"ON_LOGIN", context, tip4);
		CommunityManager.getInstance().dispatchEvent(action);
		if (!TextUtils.isEmpty(tip4))
			ToastDialogs.showToastDuration(context, tip4, 1);
	}

	/**
	 * A check without custom prompt texts. A logged-out user hitting a gated action still triggers
	 * the login event.
	 */
	public static boolean isPermitted(Context context, int resid) {
		return checkPermission(context, resid, null, null, null);
	}

	/** Returns false and asks for login when the action requires a logged-in user. */
	public static boolean checkPermission(Context context, int resid,
			String text, String ok, String cancel) {
		// A null context cannot resolve the resource, so the action is let through unchecked.
		if (context == null)
			return true;
		// The id is turned into its string and compared with each item's resName. For example,
		// StringRes2.圈子点赞 resolves to the same string stored for that entry in init, so it
		// matches.
		String resName = context.getString(resid);
		// Logged-in users skip the list and always pass. For logged-out users the first matching
		// entry decides, and the loop stops there.
		if (!UserPrefs.hasLoginInfo(context)) {
			for (PermissionItem item : loginItems) {
				if (item.resName.equals(resName)) {
					// A caller-supplied text replaces the item's text, but only loginTip is shown.
					// For the 圈子点赞 entry that is login_tips_like; entries built without a tip show
					// no toast.
					notifyLogin(context, TextUtils.isEmpty(text) ? item.text
							: text, ok, cancel, item.loginTip);
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Same login test as checkPermission, but on a name that is already resolved and without any
	 * event or toast, for callers that only need the answer. Unlike checkPermission it has no
	 * null-context shortcut.
	 */
	public static boolean isPermittedByName(Context context, String name) {
		if (!UserPrefs.hasLoginInfo(context)) {
			for (PermissionItem item : loginItems) {
				if (item.resName.equals(name)) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Only builds the helper. The database file is opened, and onCreate runs if the file is new,
	 * on the first getReadableDatabase call in loadItems.
	 */
	private static void initDatabase(Context context) {
		synchronized (lock) {
			dbHelper = new CircleDbHelper(context, userTable, null, 1);
		}
	}

	/**
	 * Returns true only when the helper exists and permission_info yields at least one row. An
	 * empty table or any exception leaves permissionItems as it was and returns false.
	 */
	private static boolean loadItems() {
		if (dbHelper != null) {
			ArrayList<PermissionItem> items = null;
			synchronized (lock) {
				try {
					SQLiteDatabase db = dbHelper.getReadableDatabase();
					Cursor cursor = db.query(CircleDbHelper.permissionTable,
							null, null, null, null, null, null, null);
					if (cursor != null) {
						items = readItems(cursor);
						cursor.close();
						if (items != null && items.size() > 0) {
							permissionItems = items;
							return true;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return false;
	}

	/**
	 * Must be given a non-null context before any check is made. Database work goes to a new
	 * thread so the caller does not wait on disk, while the lists below are filled at once on the
	 * calling thread.
	 */
	public static void init(final Context context) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The static helper keeps the application context rather than the passed context.
				initDatabase(context.getApplicationContext());
				loadItems();
			}
		}).start();

		// Every default entry shares the same prompt text and has no loginTip.
		permissionItems = new ArrayList<PermissionItem>();
		PermissionItem item = null;

		item = new PermissionItem(context.getString(StringRes2.语音群聊), 0,
				context.getString(StringRes2.improve_personal_info_can_see_and_operate_more));
		permissionItems.add(item);

		item = new PermissionItem(context.getString(StringRes2.丘比特滑动), 0,
				context.getString(StringRes2.improve_personal_info_can_see_and_operate_more));
		permissionItems.add(item);

		item = new PermissionItem(context.getString(StringRes2.打招呼), 0,
				context.getString(StringRes2.improve_personal_info_can_see_and_operate_more));
		permissionItems.add(item);

		item = new PermissionItem(context.getString(StringRes2.去Ta空间), 0,
				context.getString(StringRes2.improve_personal_info_can_see_and_operate_more));
		permissionItems.add(item);

		item = new PermissionItem(context.getString(StringRes2.用户秀评论), 0,
				context.getString(StringRes2.improve_personal_info_can_see_and_operate_more));
		permissionItems.add(item);

		item = new PermissionItem(context.getString(StringRes2.圈子点赞), 0,
				context.getString(StringRes2.improve_personal_info_can_see_and_operate_more));
		permissionItems.add(item);

		item = new PermissionItem(context.getString(StringRes2.圈子评论), 0,
				context.getString(StringRes2.improve_personal_info_can_see_and_operate_more));
		permissionItems.add(item);

		item = new PermissionItem(context.getString(StringRes2.圈子发帖), 0,
				context.getString(StringRes2.improve_personal_info_can_see_and_operate_more));
		permissionItems.add(item);

		item = new PermissionItem(context.getString(StringRes2.圈子回帖), 0,
				context.getString(StringRes2.improve_personal_info_can_see_and_operate_more));
		permissionItems.add(item);

		item = new PermissionItem(context.getString(StringRes2.加入圈子), 0,
				context.getString(StringRes2.improve_personal_info_can_see_and_operate_more));
		permissionItems.add(item);

		item = new PermissionItem(context.getString(StringRes2.搜索), 0,
				context.getString(StringRes2.improve_personal_info_can_see_and_operate_more));
		permissionItems.add(item);

		item = new PermissionItem(context.getString(StringRes2.添加tag), 0,
				context.getString(StringRes2.improve_personal_info_can_see_and_operate_more));
		permissionItems.add(item);

		item = new PermissionItem(context.getString(StringRes2.创建圈子), 0,
				context.getString(StringRes2.improve_personal_info_can_see_and_operate_more));
		permissionItems.add(item);

		item = new PermissionItem(context.getString(StringRes2.用户秀_点赞), 0,
				context.getString(StringRes2.improve_personal_info_can_see_and_operate_more));
		permissionItems.add(item);

		item = new PermissionItem(context.getString(StringRes2.更多), 0,
				context.getString(StringRes2.improve_personal_info_can_see_and_operate_more));
		permissionItems.add(item);

		item = new PermissionItem(context.getString(StringRes2.发布用户秀), 0,
				context.getString(StringRes2.improve_personal_info_can_see_and_operate_more));
		permissionItems.add(item);
		
		item = new PermissionItem(context.getString(StringRes2.我的编辑), 0,
				context.getString(StringRes2.improve_personal_info_can_see_and_operate_more));
		permissionItems.add(item);

		// Actions that require the user to be logged in
		loginItems = new ArrayList<PermissionItem>();

		// Entries built with a fourth argument set loginTip, the toast text used by
		// checkPermission. The rest leave it empty and prompt with the login event only.
		item = new PermissionItem(context.getString(StringRes2.去Ta空间), 0,
				context.getString(StringRes2.login_can_see_and_operate_more));
		loginItems.add(item);

		item = new PermissionItem(context.getString(StringRes2.用户秀_点赞), 0,
				context.getString(StringRes2.login_can_see_and_operate_more),
				context.getString(StringRes2.login_tips_like));
		loginItems.add(item);

		item = new PermissionItem(context.getString(StringRes2.用户秀评论), 0,
				context.getString(StringRes2.login_can_see_and_operate_more),
				context.getString(StringRes2.login_tips_comment));
		loginItems.add(item);

		item = new PermissionItem(context.getString(StringRes2.发布用户秀), 0,
				context.getString(StringRes2.login_can_see_and_operate_more),
				context.getString(StringRes2.login_tips_post));
		loginItems.add(item);

		item = new PermissionItem(context.getString(StringRes2.遇见_点头像), 0,
				context.getString(StringRes2.login_can_see_and_operate_more));
		loginItems.add(item);

		item = new PermissionItem(context.getString(StringRes2.秀_点击活动标签), 0,
				context.getString(StringRes2.login_can_see_and_operate_more));
		loginItems.add(item);

		item = new PermissionItem(context.getString(StringRes2.秀_点击评论用户昵称), 0,
				context.getString(StringRes2.login_can_see_and_operate_more));
		loginItems.add(item);

		item = new PermissionItem(context.getString(StringRes2.遇见_用户秀_更多), 0,
				context.getString(StringRes2.login_can_see_and_operate_more));
		loginItems.add(item);

		item = new PermissionItem(context.getString(StringRes2.用户秀_举报), 0,
				context.getString(StringRes2.login_can_see_and_operate_more));
		loginItems.add(item);

		item = new PermissionItem(context.getString(StringRes2.话题页_点击参与), 0,
				context.getString(StringRes2.login_can_see_and_operate_more));
		loginItems.add(item);

		item = new PermissionItem(context.getString(StringRes2.秀详情_点赞), 0,
				context.getString(StringRes2.login_can_see_and_operate_more),
				context.getString(StringRes2.login_tips_like));
		loginItems.add(item);

		item = new PermissionItem(context.getString(StringRes2.秀详情_发布者头像), 0,
				context.getString(StringRes2.login_can_see_and_operate_more));
		loginItems.add(item);

		item = new PermissionItem(context.getString(StringRes2.秀详情_点击评论), 0,
				context.getString(StringRes2.login_can_see_and_operate_more),
				context.getString(StringRes2.login_tips_comment));
		loginItems.add(item);

		item = new PermissionItem(context.getString(StringRes2.活动详情页_点击立即参与), 0,
				context.getString(StringRes2.login_can_see_and_operate_more));
		loginItems.add(item);

		item = new PermissionItem(context.getString(StringRes2.活动详情_头像), 0,
				context.getString(StringRes2.login_can_see_and_operate_more));
		loginItems.add(item);

		item = new PermissionItem(context.getString(StringRes2.圈子主页_点击列表上的头像), 0,
				context.getString(StringRes2.login_can_see_and_operate_more));
		loginItems.add(item);

		item = new PermissionItem(context.getString(StringRes2.圈子评论), 0,
				context.getString(StringRes2.login_can_see_and_operate_more),
				context.getString(StringRes2.login_tips_comment));
		loginItems.add(item);

		item = new PermissionItem(context.getString(StringRes2.帖子详情_帖子收藏), 0,
				context.getString(StringRes2.login_can_see_and_operate_more));
		loginItems.add(item);

		item = new PermissionItem(context.getString(StringRes2.帖子详情_点击添加图片), 0,
				context.getString(StringRes2.login_can_see_and_operate_more));
		loginItems.add(item);

		item = new PermissionItem(context.getString(StringRes2.帖子详情_点击表情按钮), 0,
				context.getString(StringRes2.login_can_see_and_operate_more));
		loginItems.add(item);

		item = new PermissionItem(context.getString(StringRes2.帖子详情_点击评论输入框), 0,
				context.getString(StringRes2.login_can_see_and_operate_more),
				context.getString(StringRes2.login_tips_comment));
		loginItems.add(item);

		item = new PermissionItem(context.getString(StringRes2.圈子回帖), 0,
				context.getString(StringRes2.login_can_see_and_operate_more));
		loginItems.add(item);

		item = new PermissionItem(context.getString(StringRes2.圈子点赞), 0,
				context.getString(StringRes2.login_can_see_and_operate_more),
				context.getString(StringRes2.login_tips_like));
		loginItems.add(item);

		item = new PermissionItem(context.getString(StringRes2.帖子详情_回帖_点更多), 0,
				context.getString(StringRes2.login_can_see_and_operate_more));
		loginItems.add(item);

		item = new PermissionItem(context.getString(StringRes2.活动详情_活动作品_点赞), 0,
				context.getString(StringRes2.login_can_see_and_operate_more),
				context.getString(StringRes2.login_tips_like));
		loginItems.add(item);

		item = new PermissionItem(context.getString(StringRes2.圈子首页_圈子主页_帖子主页_点击右上角___), 0,
				context.getString(StringRes2.login_can_see_and_operate_more));
		loginItems.add(item);

		item = new PermissionItem(context.getString(StringRes2.活动详情_点击进入圈子), 0,
				context.getString(StringRes2.login_can_see_and_operate_more));
		loginItems.add(item);

		item = new PermissionItem(context.getString(StringRes2.帖子详情_点击进入圈子), 0,
				context.getString(StringRes2.login_can_see_and_operate_more));
		loginItems.add(item);

		// Here loginTip is a literal string rather than a resource.
		item = new PermissionItem(context.getString(StringRes2.秀_点击更多), 0,
				context.getString(StringRes2.login_can_see_and_operate_more), "登录后才能操作更多哦！");
		loginItems.add(item);

		item = new PermissionItem(context.getString(StringRes2.被别人访问的主页_关注), 0,
				context.getString(StringRes2.login_can_see_and_operate_more),
				context.getString(StringRes2.login_tips_follow));
		loginItems.add(item);

		// The text here is a literal containing a line break rather than a resource. With no
		// loginTip this entry produces no toast.
		item = new PermissionItem(context.getString(StringRes2.遇见_搜索), 0,
				"登录后\n才能查看和操作更多哦！");
		loginItems.add(item);

		item = new PermissionItem(context.getString(StringRes2.查看大图保存图片), 0,
				"登录后\n才能查看和操作更多哦！");
		loginItems.add(item);

		// This name and the next two repeat entries already added above. Because lookups stop at
		// the first match, the earlier entries decide; for example, the follow entry above
		// supplies the login_can_see_and_operate_more text.
		item = new PermissionItem(context.getString(StringRes2.被别人访问的主页_关注), 0,
				"登录后\n才能查看和操作更多哦！",
				context.getString(StringRes2.login_tips_follow));
		loginItems.add(item);

		item = new PermissionItem(context.getString(StringRes2.遇见_搜索), 0,
				"登录后\n才能查看和操作更多哦！");
		loginItems.add(item);

		item = new PermissionItem(context.getString(StringRes2.查看大图保存图片), 0,
				"登录后\n才能查看和操作更多哦！");
		loginItems.add(item);

		// Sets loginTip to login_tips_mine, so a logged-out check on this name toasts that string.
		item = new PermissionItem(context.getString(StringRes2.我的主页), 0,
				"登录后\n才能查看和操作更多哦！", context.getString(StringRes2.login_tips_mine));
		loginItems.add(item);

		item = new PermissionItem(context.getString(StringRes2.我的粉丝), 0,
				"登录后\n才能查看和操作更多哦！");
		loginItems.add(item);

		// To gate a new action, append an entry with its resource name here and check it with that
		// resource id.
		item = new PermissionItem(context.getString(StringRes2.商品详情), 0,
				context.getString(StringRes2.login_can_see_and_operate_more));
		loginItems.add(item);
	}
}

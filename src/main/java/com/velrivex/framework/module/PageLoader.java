/*
 * Maps integer page ids to class names in a static table filled once when the class loads.
 * loadPage looks up the name, loads the class by reflection and calls its Context constructor. It
 * returns null for an unknown id or any reflection failure. getPid does the reverse lookup by a
 * linear scan over the table, and getPidShence always gives -1.
 */
package com.velrivex.framework.module;

import android.content.Context;

import com.velrivex.framework.IPage;

import java.util.HashMap;
import java.util.Map;

/**
 * 按页面编号(pid)创建社区页面；页面类按名字加载，缺少的页面返回null
 */
public class PageLoader {

	/**
	 * Key is the pid, value a fully qualified class name; the 27 names are all distinct, so
	 * getPid's reverse lookup can find at most one entry.
	 */
	private static final HashMap<Integer, String> sPages = new HashMap<Integer, String>();

	static {
		sPages.put(1280004, "com.velrivex.common.login.RegisterPage");
		sPages.put(1280014, "com.velrivex.common.login.ResetPasswordPage");
		sPages.put(1280053, "com.velrivex.common.friendbytag.GetOneTagPage");
		sPages.put(1280073, "com.velrivex.common.friendpage.CommentPage");
		sPages.put(1280087, "com.velrivex.common.circle.CircleEstablishChooseTagPage");
		sPages.put(1280091, "com.velrivex.common.circle.CircleInfoAndThreadListV170");
		sPages.put(1280097, "com.velrivex.common.circle.CircleMember");
		sPages.put(1280105, "com.velrivex.common.circle.ThreadDetailInfoPageV175");
		sPages.put(1280113, "com.velrivex.common.circle.ReplayCircleNote");
		sPages.put(1280114, "com.velrivex.common.circle.SelecteImage");
		sPages.put(1280175, "com.velrivex.common.friendpage.SomeonePageV174");
		sPages.put(1280185, "com.velrivex.common.friendpage.PulishShowPageV2");
		sPages.put(1280186, "com.velrivex.common.friendpage.OpusImageClipPage");
		sPages.put(1280187, "com.velrivex.common.friendbytag.ShareMorePage");
		sPages.put(1280307, "com.velrivex.common.circle.MessageNoticePage");
		sPages.put(1280310, "com.velrivex.common.friendpage.OpusImageClipPageNew");
		sPages.put(1280336, "com.velrivex.common.circle.ActivityInfoPage172");
		sPages.put(1280339, "com.velrivex.common.circle.ActivityDetailInfoWebPage172");
		sPages.put(1282016, "com.velrivex.common.circle.CircleMemberV150");
		sPages.put(1282018, "com.velrivex.common.friendbytag.CircleMemberSearchPage");
		sPages.put(128248, "com.velrivex.common.friendpage.AddTopicpage");
		sPages.put(1280000012, "com.velrivex.common.circlechat.ReqJionCircleChat");
		sPages.put(1280010004, "com.velrivex.ctrls.PublishEntryPageV2");
		sPages.put(1280021111, "com.velrivex.common.friendbytag.MPhotoPickerPage");
		sPages.put(1280021113, "com.velrivex.common.circle.ActivityNewlyPage");
		sPages.put(1280021114, "com.velrivex.common.friendpage.OpusTopicNewPage");
		sPages.put(1280021115, "com.velrivex.common.circle.ActivityHotPage");
	}

	public static IPage loadPage(int pid, Context context) {
		String name = sPages.get(pid);
		if (name == null) {
			return null;
		}
		try {
			Class<?> cls = Class.forName(name);
			// Needs a public constructor taking exactly one Context, since getConstructor finds
			// only public ones.
			return (IPage) cls.getConstructor(Context.class).newInstance(context);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 页面的编号，不是由本表创建的页面为-1 */
	public static int getPid(IPage page) {
		if (page == null) {
			return -1;
		}
		// Compares the runtime class name exactly, so a subclass of a listed page gives -1.
		String name = page.getClass().getName();
		for (Map.Entry<Integer, String> e : sPages.entrySet()) {
			if (e.getValue().equals(name)) {
				return e.getKey();
			}
		}
		return -1;
	}

	/** 神策统计用的页面编号：加载表不登记，页面自己用 setCurPidShence 设置，这里为-1 */
	public static int getPidShence(IPage page) {
		// The page argument is not read.
		return -1;
	}
}

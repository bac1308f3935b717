/*
 * Groups many related records into one BaseInfo object: top-level fields hold nested records for
 * articles, friend counts, photos, thread count, visitors, an H5 link, menu extras and IM shield
 * entries, next to URI strings and state flags. Every nested type is a static class, so each can
 * be built without a MineInfo instance. Nothing is computed here; each value is whatever was
 * assigned, and unassigned references stay null.
 */
package com.velrivex.common.bean.mine;

import com.velrivex.common.bean.BaseInfo;
import com.velrivex.common.bean.ShareInfo;
import com.velrivex.common.bean.Themes;
import com.velrivex.common.bean.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class MineInfo extends BaseInfo {
	public Article article;
	public Friend friend;
	public PhotoInfo photo;
	public String follow_state;
	public UserInfo userinfo;
	public ThreadCount thread;
	public List<Visitor> visitor;
	/**
	 * Unlike is_shield, this state is an int, so an unassigned value reads as 0.
	 */
	public int chat_state;
	public String contact_uri;
	public String apply_uri;
	public String message_uri;
	public String chat_refuse_desc;
	public boolean is_shield;
	public String popularity_uri;
	public H5 h5;
	public int im_shield_state;
	public ArrayList<Themes> themes;
	public ShareInfo share_info_web;
	public List<IMShiled> imshield;
	public MenuExtBean menu_ext;

	/**
	 * Mixes access styles: is_show_shop_window is a public int, while the three link beans are
	 * private fields reached only through their getters and setters.
	 */
	public static class MenuExtBean extends BaseInfo {

		/**
		 * pop_mission : {"uri":"","title":""}
		 * is_show_shop_window : 0
		 */

		private PopMissionBean popMission;
		private DarApplyBean darApply;
		private ArtMethodBean artMethod;

		public int is_show_shop_window;

		public ArtMethodBean getArtMethod() {
			return artMethod;
		}

		public DarApplyBean getDarApply() {
			return darApply;
		}

		public PopMissionBean getPopMission() {
			return popMission;
		}

		public void setArtMethod(ArtMethodBean artMethod) {
			this.artMethod = artMethod;
		}

		public void setDarApply(DarApplyBean darApply) {
			this.darApply = darApply;
		}

		public void setPopMission(PopMissionBean popMission) {
			this.popMission = popMission;
		}

		/**
		 * PopMissionBean, ArtMethodBean and DarApplyBean share the same shape, a uri and a
		 * webTitle, but are separate types, so a value of one cannot be assigned where another is
		 * expected.
		 */
		public static class PopMissionBean extends BaseInfo {
			/**
			 * uri :
			 * title :
			 */

			private String uri;
			private String webTitle;

			public String getUri() {
				return uri;
			}

			public String getWebTitle() {
				return webTitle;
			}

			public void setUri(String uri) {
				this.uri = uri;
			}

			public void setWebTitle(String webTitle) {
				this.webTitle = webTitle;
			}
		}

		public static class ArtMethodBean extends BaseInfo {
			/**
			 * uri :
			 * title :
			 */

			private String uri;
			private String webTitle;

			public String getUri() {
				return uri;
			}

			public String getWebTitle() {
				return webTitle;
			}

			public void setUri(String uri) {
				this.uri = uri;
			}

			public void setWebTitle(String webTitle) {
				this.webTitle = webTitle;
			}
		}

		public static class DarApplyBean extends BaseInfo {
			/**
			 * uri :
			 * webTitle : 申请大神
			 */

			private String uri;
			private String webTitle;

			public String getUri() {
				return uri;
			}

			public String getWebTitle() {
				return webTitle;
			}

			public void setUri(String uri) {
				this.uri = uri;
			}

			public void setWebTitle(String webTitle) {
				this.webTitle = webTitle;
			}
		}
	}

	public static class H5 extends BaseInfo {
		public String title;
		public String uri;
		/**
		 * An int flag rather than a boolean; an unassigned value reads 0.
		 */
		public int is_show;
	}

	public static class ThreadCount extends BaseInfo {
		/**
		 * count is a String, unlike the int counters in Friend, so numeric use needs parsing, and
		 * a null or non-numeric value has to be handled first.
		 */
		public String count;
	}

	public static class PhotoInfo extends BaseInfo {
		public String avatar;
		public List<String> album;
		public List<String> album_mixed;
	}

	public static class Friend extends BaseInfo {
		public int friend_statval;
		public int fans_statval;
		public int newfans_statval;
	}

	public static class Article extends BaseInfo {
		public int num;
		/**
		 * browse and love are Strings while num is an int, so only num can be used in arithmetic
		 * without parsing.
		 */
		public String browse;
		public String love;
	}

	public static class Credit extends BaseInfo {
		public String user_id;
		public int total_credit;
		public int useable_credit;
		public int cc_level;

	}

	public static class Visitor extends BaseInfo {
		public String guid;
		public String avatar;
		/**
		 * An int, so it holds at most 2147483647 and reads 0 when never assigned.
		 */
		public int update_at;

	}

	/**
	 * Element type of the imshield list in MineInfo; all six fields are Strings and null until
	 * set.
	 */
	public static class IMShiled extends BaseInfo {
		public String location_name;
		public String signature;
		public String nickname;
		public String sex;
		public String user_icon;
		public String user_id;
	}
}

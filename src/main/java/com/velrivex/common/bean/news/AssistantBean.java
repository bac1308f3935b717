/*
 * Holds one notice record with private String fields behind plain getters and setters, plus a
 * nested ButtonBean for its button. Every field, including notice_id, type, is_read and add_time,
 * which carry numbers in the sample comment, is a String, so comparisons are text comparisons and
 * unset fields are null.
 */
package com.velrivex.common.bean.news;

public class AssistantBean {

	/**
	 * notice_id : 2000000032
	 * to_user_id : 0
	 * send_user_id :
	 * type : 33
	 * is_read : 0
	 * add_time : 1543574633
	 * title : 新版本抢先
	 * description : 你已成功申请为测试人员。你可安装预览版新版本，优先测试新功能及向提出你的意见建议，敬请期待~。
	 * rectagid : NO_1_1543574633_QWC+00000032
	 * cover_img_url :
	 * button : {"partake":false,"text":"去看","protocol":""}
	 */



	private String notice_id;
	private String to_user_id;
	private String send_user_id;
	private String type;
	/**
	 * Stored as text: a check such as "0".equals(getIs_read()) matches the sample value, while
	 * comparing with the int 0 needs parsing first.
	 */
	private String is_read;
	private String add_time;
	private String title;
	private String description;
	private String rectagid;
	private String cover_img_url;
	/**
	 * Null until setButton is called, so callers reading getButton().getText() must check for null
	 * first.
	 */
	private ButtonBean button;

	public String getAdd_time() {
		return add_time;
	}

	public ButtonBean getButton() {
		return button;
	}

	public String getCover_img_url() {
		return cover_img_url;
	}

	public String getDescription() {
		return description;
	}

	public String getIs_read() {
		return is_read;
	}

	public String getNotice_id() {
		return notice_id;
	}

	public String getRectagid() {
		return rectagid;
	}

	public String getSend_user_id() {
		return send_user_id;
	}

	public String getTitle() {
		return title;
	}

	public String getTo_user_id() {
		return to_user_id;
	}

	public String getType() {
		return type;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public void setButton(ButtonBean button) {
		this.button = button;
	}

	public void setCover_img_url(String cover_img_url) {
		this.cover_img_url = cover_img_url;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setIs_read(String is_read) {
		this.is_read = is_read;
	}

	public void setNotice_id(String notice_id) {
		this.notice_id = notice_id;
	}

	public void setRectagid(String rectagid) {
		this.rectagid = rectagid;
	}

	public void setSend_user_id(String send_user_id) {
		this.send_user_id = send_user_id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTo_user_id(String to_user_id) {
		this.to_user_id = to_user_id;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Static, so it can be created without an AssistantBean. partake is a primitive boolean, so a
	 * missing value reads as false, the same as the sample; text and protocol stay null until set.
	 */
	public static class ButtonBean {
		/**
		 * partake : false
		 * text : 去看
		 * protocol :
		 */

		private boolean partake;
		private String text;
		private String protocol;

		public String getProtocol() {
			return protocol;
		}

		public String getText() {
			return text;
		}

		public boolean isPartake() {
			return partake;
		}

		public void setPartake(boolean partake) {
			this.partake = partake;
		}

		public void setProtocol(String protocol) {
			this.protocol = protocol;
		}

		public void setText(String text) {
			this.text = text;
		}
	}
}

/*
 * Holds one contact row: name, id, avatar URL, message, sort letters and role, with bean-style
 * accessors. SortAdapter reads letters both as the header text and, through getSortLetters, as the
 * sort key.
 */
package com.velrivex.common.chatpage;

public class SortItemInfo {
	public String name;
	public boolean isChooose;
	public String id;
	public String iconUrl;
	public String msg;
	public String letters;
	public String role;
	
	public String getId() {
		// A null or blank id is replaced by "_null" and stored, so this and later calls return a
		// non-empty id.
		if(id == null || id.trim().length() == 0) {
			id = "_null";
		}
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public SortItemInfo() {}

	public SortItemInfo(String iconUrl, String msg, String name, String id) {
		this.iconUrl = iconUrl;
		this.msg = msg;
		this.name = name;
		this.id = id;
	}
	
	/**
	 * Leaves name and letters unset, so letters must be set before SortAdapter groups or binds the
	 * item.
	 */
	public SortItemInfo(String iconUrl, String msg, String id) {
		this.iconUrl = iconUrl;
		this.msg = msg;
		this.id = id;
	}
	
	public String getUserIcon() {
		return iconUrl;
	}

	public void setUserIcon(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSortLetters() {
		return letters;
	}

	public void setSortLetters(String sortLetters) {
		this.letters = sortLetters;
	}

	public boolean isChoose() {
		return isChooose;
	}

	public void setChoose(boolean isChooose) {
		this.isChooose = isChooose;
	}
}

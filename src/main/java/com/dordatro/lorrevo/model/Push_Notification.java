package com.dordatro.lorrevo.model;

/**
 * One stored push: its row id, the menu type and item id it points at, and its seen and view
 * flags (LorrevoApp.setEnable or setDisible).
 */
public class Push_Notification {
	private String pushid, push_type, push_id, push_seen, push_view;

	public Push_Notification(String pushid, String push_type, String push_id,
			String push_seen, String push_view) {
		this.pushid = pushid;
		this.push_type = push_type;
		this.push_id = push_id;
		this.push_seen = push_seen;
		this.push_view = push_view;
	}

	public String getPushid() {
		return pushid;
	}

	public String getPush_type() {
		return push_type;
	}

	public String getPush_id() {
		return push_id;
	}

	public String getPush_seen() {
		return push_seen;
	}

	public String getPush_view() {
		return push_view;
	}
}

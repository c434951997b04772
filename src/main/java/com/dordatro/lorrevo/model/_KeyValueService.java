package com.dordatro.lorrevo.model;

/**
 * One form field of a member API request.
 */
public class _KeyValueService {
	private String key, value;

	public _KeyValueService(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}
}

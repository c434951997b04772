package com.dordatro.lorrevo.model;

/**
 * The member API's reply: status "1" on success, "0" otherwise, and a message to show.
 */
public class Response {
	private String status, message;

	public Response(String status, String message) {
		this.status = status;
		this.message = message;
	}

	public String getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}
}

package com.dordatro.lorrevo.model;

/**
 * A row of DatabaseHandler's table. Saved e-coupons use it with the coupon's title as the name and
 * its id as the phone number.
 */
public class Contact {
	private int id;
	private String name, phone_number;

	public Contact(String name, String phone_number) {
		this.name = name;
		this.phone_number = phone_number;
	}

	public Contact(int id, String name, String phone_number) {
		this.id = id;
		this.name = name;
		this.phone_number = phone_number;
	}

	public int getID() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPhoneNumber() {
		return phone_number;
	}
}

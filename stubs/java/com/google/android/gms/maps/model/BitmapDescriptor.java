// Stand-in for Google Maps Android API's BitmapDescriptor: remembers the drawable resource id.
package com.google.android.gms.maps.model;

public class BitmapDescriptor {

	private final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}

	public int getResourceId() {
		return resourceId;
	}
}

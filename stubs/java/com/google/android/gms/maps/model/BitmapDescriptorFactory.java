// Stand-in for Google Maps Android API's BitmapDescriptorFactory: makes BitmapDescriptor stand-ins.
package com.google.android.gms.maps.model;

public class BitmapDescriptorFactory {

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId);
	}
}

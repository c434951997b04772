// Stand-in for Google Maps Android API's CameraUpdate: keeps the values it was made with.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public class CameraUpdate {

	/** Target, or null when the update only zooms or fits bounds. */
	public final LatLng target;
	/** Zoom level, or Float.NaN when the update fits bounds. */
	public final float zoom;
	/** Bounds to fit, or null. */
	public final LatLngBounds bounds;
	public final int padding;

	CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int padding) {
		this.target = target;
		this.zoom = zoom;
		this.bounds = bounds;
		this.padding = padding;
	}
}

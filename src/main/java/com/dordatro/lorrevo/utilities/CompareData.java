/*
 * Orders store maps by great-circle distance from a fixed point. compare measures each map's
 * "latitude"/"longitude" against lat/lon with the static helper and puts the smaller distance
 * first. The helper can also be used on its own.
 */
package com.dordatro.lorrevo.utilities;

import java.util.Comparator;
import java.util.HashMap;

/**
 * Orders store maps nearest first by the distance of their "latitude"/"longitude" from lat/lon.
 */
public class CompareData implements Comparator<HashMap<String, String>> {

	private double lat, lon;

	public CompareData(String key, double lat, double lon) {
		this.lat = lat;
		this.lon = lon;
	}

	/**
	 * Distances are recomputed on every comparison, so a sort of n maps parses and measures about
	 * 2·n·log n times. A missing or non-numeric coordinate throws from parseDouble.
	 */
	@Override
	public int compare(HashMap<String, String> lhs, HashMap<String, String> rhs) {
		double d1 = getDistanceFromLatLonInKm(lat, lon,
				Double.parseDouble(lhs.get("latitude")),
				Double.parseDouble(lhs.get("longitude")));
		double d2 = getDistanceFromLatLonInKm(lat, lon,
				Double.parseDouble(rhs.get("latitude")),
				Double.parseDouble(rhs.get("longitude")));
		return Double.compare(d1, d2);
	}

	/**
	 * Great-circle distance in km between two points (haversine, earth radius 6371 km).
	 */
	public static double getDistanceFromLatLonInKm(double lat1, double lon1,
			double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
				* Math.sin(dLon / 2) * Math.sin(dLon / 2);
		double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
		return 6371 * c;
	}
}

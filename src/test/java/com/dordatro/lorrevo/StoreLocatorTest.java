/*
 * Tests the store map: filtering markers by region and province, the nearest-store route dialog,
 * and the path from a marker's info window to the store detail and back to a drawn route. openMap
 * builds StoreLocationMapActivity, keeps it and its GoogleMap in fields for the helpers, and waits
 * for markers. placeDevice sets the GPS provider state and a last known fix at LAT, LNG, the point
 * every drawn route is expected to start from. A route appears as a single polyline after a wait
 * and is checked by assertRouteFromDevice.
 */
package com.dordatro.lorrevo;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dordatro.lorrevo.activities.StoreLocationDetail;
import com.dordatro.lorrevo.activities.StoreLocationMapActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.lorrevo.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StoreLocatorTest {

	/**
	 * Device fix set by placeDevice and expected as the first point of a route.
	 */
	private static final double LAT = 18.80, LNG = 98.97;

	private StoreLocationMapActivity mapScreen;
	private GoogleMap map;

	@Before
	public void setUp() {
		AppTestSupport.freshServer();
	}

	private void openMap(Intent intent) throws Exception {
		mapScreen = Robolectric.buildActivity(StoreLocationMapActivity.class, intent).setup().get();
		map = ((SupportMapFragment) mapScreen.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
		AppTestSupport.waitFor(() -> map.getMarkers().size() > 1);
	}

	private static void placeDevice(boolean gps) {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		// A fix is stored even with GPS off, so the route button's refusal in the route test
		// depends on the provider flag alone.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, gps);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(LAT);
		here.setLongitude(LNG);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
	}

	private List<String> storeMarkers() {
		List<String> titles = new ArrayList<String>();
		for (Marker m : map.getMarkers()) {
			// Markers without a title, and the one titled Example Store, are left out, so only
			// store markers are returned.
			if (m.getTitle() != null && !m.getTitle().equals("Example Store")) titles.add(m.getTitle());
		}
		return titles;
	}

	private ListView pick(int button, int position) {
		// The button opens a dialog whose listView1 holds the choices. The item is clicked without
		// a view, and the list is returned so its counts can be checked.
		mapScreen.findViewById(button).performClick();
		ListView choices = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView1);
		choices.performItemClick(null, position, position);
		return choices;
	}

	private void assertRouteFromDevice(double storeLat) {
		assertEquals(1, map.getPolylines().size());
		List<LatLng> points = map.getPolylines().get(0).getPoints();
		assertTrue(points.size() >= 4);
		assertEquals(LAT, points.get(0).latitude, 1e-5);
		assertEquals(LNG, points.get(0).longitude, 1e-5);
		LatLng last = points.get(points.size() - 1);
		// For example, with Chiang Rai at 19.9105 the start lies 1.1105 degrees away in latitude,
		// so the last point must be closer to the store than that.
		assertTrue(Math.abs(storeLat - last.latitude) < Math.abs(storeLat - LAT));
	}

	@Test
	public void markersFollowRegionAndProvince() throws Exception {
		openMap(new Intent());
		assertEquals(12, storeMarkers().size());
		assertTrue(storeMarkers().containsAll(Arrays.asList("Siam", "Korat")));

		// The region list has seven entries. Entry 2 is North, which leaves two store markers and
		// resets the province button to All.
		ListView regions = pick(R.id.button_region, 2);
		assertEquals(7, regions.getAdapter().getCount());
		assertEquals(Arrays.asList("Nimman", "Chiang Rai"), storeMarkers());
		assertEquals("North", ((TextView) mapScreen.findViewById(R.id.button_region)).getText().toString());
		assertEquals("All", ((TextView) mapScreen.findViewById(R.id.button_province)).getText().toString());

		// North's province list has three entries, and entry 2 is Chiang Rai.
		ListView provinces = pick(R.id.button_province, 2);
		assertEquals("Chiang Rai", provinces.getItemAtPosition(2));
		assertEquals(3, provinces.getAdapter().getCount());
		assertEquals(Arrays.asList("Chiang Rai"), storeMarkers());

		// Region entry 0 brings back all 12 stores. Its province list has 13 entries, and entry 3
		// leaves only Nimman.
		pick(R.id.button_region, 0);
		assertEquals(12, storeMarkers().size());
		assertEquals(13, pick(R.id.button_province, 3).getAdapter().getCount());
		assertEquals(Arrays.asList("Nimman"), storeMarkers());
	}

	@Test
	public void routeRequestListsNearestAndDrawsRoute() throws Exception {
		placeDevice(false);
		openMap(new Intent());
		// This is the latest dialog after the map opened; with GPS off, the route button shows a
		// toast and opens no new one.
		Dialog loading = ShadowDialog.getLatestDialog();
		mapScreen.findViewById(R.id.button_route_request).performClick();
		assertEquals("Not open Gps", ShadowToast.getTextOfLatestToast());
		assertSame(loading, ShadowDialog.getLatestDialog());

		placeDevice(true);
		mapScreen.findViewById(R.id.button_route_request).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView stores = (ListView) dialog.findViewById(R.id.listView_request);
		ListAdapter rows = stores.getAdapter();
		assertEquals(12, rows.getCount());
		double before = -1;
		// Each Km label is parsed and must not be below the one before, so the rows run from
		// nearest to farthest, with Nimman first.
		for (int i = 0; i < rows.getCount(); i++) {
			String km = ((TextView) rows.getView(i, null, stores).findViewById(R.id.kilo)).getText().toString();
			double d = Double.parseDouble(km.replace(" Km.", ""));
			assertTrue(d >= before);
			before = d;
		}
		assertEquals("Nimman", ((TextView) rows.getView(0, null, stores).findViewById(R.id.storesName)).getText().toString());

		dialog.findViewById(R.id.button_routeRequest).performClick();
		assertEquals("No Select", ShadowToast.getTextOfLatestToast());
		// Choosing row 1 fills the destination field with Chiang Rai.
		stores.performItemClick(null, 1, 1);
		assertEquals("Chiang Rai", ((EditText) dialog.findViewById(R.id.editText_Destination)).getText().toString());
		dialog.findViewById(R.id.button_routeRequest).performClick();
		assertFalse(dialog.isShowing());
		// Right after the dialog closes there is no polyline yet, and the wait ends once one
		// appears; all store markers remain.
		assertTrue(map.getPolylines().isEmpty());
		AppTestSupport.waitFor(() -> map.getPolylines().size() == 1);
		assertRouteFromDevice(19.9105);
		assertEquals(12, storeMarkers().size());
	}

	@Test
	public void infoWindowOpensDetailWhoseRouteIsDrawn() throws Exception {
		placeDevice(true);
		openMap(new Intent());
		for (Marker m : map.getMarkers()) {
			// Calls the map's info window listener directly for the Korat marker.
			if ("Korat".equals(m.getTitle())) map.getOnInfoWindowClickListener().onInfoWindowClick(m);
		}
		assertTrue(mapScreen.isFinishing());
		Intent toDetail = shadowOf(mapScreen).getNextStartedActivity();
		StoreLocationDetail detail = Robolectric.buildActivity(StoreLocationDetail.class, toDetail).setup().get();
		assertEquals("Korat", ((TextView) detail.findViewById(R.id.textView_storeName)).getText().toString());
		assertEquals("044-100-012", ((TextView) detail.findViewById(R.id.textView_tel)).getText().toString());
		assertTrue(((TextView) detail.findViewById(R.id.textView_hours)).getText().toString()
				.contains("Sunday / holiday: 10:00 - 20:00"));

		// The route button finishes the detail screen. Opening the map with the intent it started
		// draws a route toward Korat at latitude 14.9799.
		detail.findViewById(R.id.button_route).performClick();
		assertTrue(detail.isFinishing());
		Intent toMap = shadowOf(detail).getNextStartedActivity();
		openMap(toMap);
		AppTestSupport.waitFor(() -> map.getPolylines().size() == 1);
		assertRouteFromDevice(14.9799);

		// no last known fix: the route starts from the fixed fallback position
		shadowOf((LocationManager) mapScreen.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
		// Reuses the same intent, so the only change is the missing last known fix.
		openMap(toMap);
		AppTestSupport.waitFor(() -> map.getPolylines().size() == 1);
		assertEquals(13.724717, map.getPolylines().get(0).getPoints().get(0).latitude, 1e-5);
	}
}

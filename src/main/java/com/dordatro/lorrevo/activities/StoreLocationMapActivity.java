/*
 * Shows stores as markers on a Google map and draws a driving route from the user's position to a
 * chosen store. onCreate wires the views, gets the map and starts StroeLocation_Task; its result
 * arrives in onTaskComplete, which fills arrDataLocation and adds a marker for each store. The
 * region and province dialogs filter markers through fillLocation(key), and the route dialog sets
 * a destination that getRouteRequest passes to getDirections on a worker thread before drawing the
 * polyline on the UI thread. All methods share arrDataLocation, the map, and the user and
 * destination coordinates, so the map and the list must exist before any of them run.
 */
package com.dordatro.lorrevo.activities;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dordatro.lorrevo.task.LoadDataTaskListener;
import com.dordatro.lorrevo.task.StroeLocation_Task;
import com.dordatro.lorrevo.utilities.CompareData;
import com.dordatro.lorrevo.utilities.Listview_Request_Adapter;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.lorrevo.app.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * One instance is the listener for the buttons, the load task callback, info-window clicks and
 * item clicks in the region and province dialogs; the route dialog uses its own anonymous item
 * listener.
 */
public class StoreLocationMapActivity extends FragmentActivity implements
		View.OnClickListener,  LoadDataTaskListener,
		GoogleMap.OnInfoWindowClickListener, AdapterView.OnItemClickListener {

	/**
	 * Set in setupWidget and used by every marker and camera method, so it is null until onCreate
	 * has called setupWidget.
	 */
	private GoogleMap map;
	String Url_Map = "http://stores.example/mobile/backoffice/assets/map.json";
	/**
	 * Tracks the position of the last marker added: setupWidget sets it first, then onTaskComplete
	 * and addMarkerMap(String...) overwrite it. fillLocation(key) centres the camera on it when a
	 * filter other than All is shown.
	 */
	private LatLng THAILAND;
	/**
	 * Fixed at setupWidget's initial marker position and used as the camera target when the All
	 * filter is chosen.
	 */
	private LatLng ALL_MAP;
	/**
	 * 1 after fillLocation(key) shows all stores and 0 after it filters; it selects ALL_MAP or
	 * THAILAND as the camera target.
	 */
	private int SelectALL;
	private HashMap<String, String> arrData;
	
	Button mButton_Region;
	Button mButton_Province;
	Button mButton_Route_Request;
	ImageButton mImageBt_Home;
	/**
	 * 1 = region dialog, 2 = province dialog, 3 = route request; onItemClick reads it to decide
	 * which button label to update.
	 */
	int selectBt = 0;
	Bundle savedInstanceState;

	/**
	 * Entries of the province dialog; these start as all provinces, and setStrProvince replaces
	 * them after a region is picked.
	 */
	String[] strProvince;
	/**
	 * Shared by all three dialogs, so onItemClick reads the item from whichever dialog was opened
	 * last.
	 */
	ListView listviewDialog;
	private Dialog listDialog;
	int widthScren = 0;

	/**
	 * User position, written by _getLocation and refined by getRouteRequest; it is the route
	 * origin and the reference point for sorting stores.
	 */
	double lat_Mobile = 0;
	double long_Mobile = 0;
	/**
	 * Route destination, taken from an item click in the route dialog or from the "DatafromDetail"
	 * extra.
	 */
	double lat_For_Route = 0;
	double lon_For_Route = 0;

	/**
	 * First point of the drawn route; cameraMove("request") fits the view between this point and
	 * the last one.
	 */
	private double latRoute;
	private double lngRoute;

	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// setWiget runs first because it creates arrDataLocation and binds the buttons.
		// setupWidget must run before getLocation, because onTaskComplete adds markers to the map.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store_location);
		setWiget();

		// On API levels above 9, every thread-policy check is permitted, so StrictMode does not
		// flag disk or network work on the main thread.
		if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		setupWidget();
		getLocation();
		
	}

	void setupWidget() {
		// getMap on the SupportMapFragment with id map gives the GoogleMap; one fixed marker is
		// added, and its position becomes both THAILAND and ALL_MAP.
		map = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map))
				.getMap();
		THAILAND = new LatLng(13.738927, 100.537599);
		map.addMarker(new MarkerOptions()
				.position(THAILAND)
				.title("Example Store")
				.snippet(
						"1 Example Road, Unit 1")
				.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.pin_icon)));

		ALL_MAP = THAILAND;
		// Any type other than "request" centres the map at zoom 6.
		cameraMove(THAILAND,"0");

	}

	void setWiget() {

		// The province dialog starts with the full province list, and the store list starts empty.
		// Until the load task returns, filters and the route dialog work on zero stores.
		strProvince = getResources().getStringArray(R.array.AllProvine_);
		arrDataLocation = new ArrayList<HashMap<String, String>>();

		TextView txtNavigation = (TextView) findViewById(R.id.textView_navigation);
		txtNavigation.setText(getResources().getString(R.string.StoreLocation_Navigat));

		mButton_Region = (Button) findViewById(R.id.button_region);
		mButton_Province = (Button) findViewById(R.id.button_province);
		mButton_Route_Request = (Button) findViewById(R.id.button_route_request);
		mImageBt_Home = (ImageButton)findViewById(R.id.imBt_Home);
		
		mImageBt_Home.setOnClickListener(this);
		mButton_Region.setOnClickListener(this);
		mButton_Province.setOnClickListener(this);
		mButton_Route_Request.setOnClickListener(this);

		Display display = getWindowManager().getDefaultDisplay();
		// Display.getWidth gives the screen width in pixels.
		widthScren = display.getWidth();

	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

		
	}

	@Override
	public void onClick(View view) {

		// Buttons are matched by reference. The region and province branches build the same dialog
		// layout and differ only in the entries they list.
		if (view == mButton_Region) {
			selectBt = 1;
			String[] arrdSection = getResources().getStringArray(
					R.array.SectorThailand);

			listDialog = new Dialog(StoreLocationMapActivity.this);
			listDialog.setTitle("Select Item");

			LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = li.inflate(R.layout.listview_menu_alert, null, false);

			listDialog.setContentView(v);
			listDialog.setCancelable(true);

			listviewDialog = (ListView) listDialog.findViewById(R.id.listView1);
			
			listviewDialog.setOnItemClickListener(this);
			listviewDialog.setAdapter(new ArrayAdapter(this,
					android.R.layout.simple_list_item_1, arrdSection));

			listDialog.show();

		} else if (view == mButton_Province) {
			selectBt = 2;
			listDialog = new Dialog(StoreLocationMapActivity.this);
			listDialog.setTitle("Select Item");

			LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = li.inflate(R.layout.listview_menu_alert, null, false);

			listDialog.setContentView(v);
			listDialog.setCancelable(true);

			listviewDialog = (ListView) listDialog.findViewById(R.id.listView1);
			listviewDialog.setOnItemClickListener(this);
			listviewDialog.setAdapter(new ArrayAdapter(this,
					android.R.layout.simple_list_item_1, strProvince));

			listDialog.show();

		} else if (view == mButton_Route_Request) {

			selectBt = 3;

			Toast.makeText(this, "Route_Request", Toast.LENGTH_SHORT).show();

			// When the GPS provider is disabled, a toast is the only result. Otherwise the store
			// list is sorted in place by CompareData, built around the user position, before the
			// route dialog shows it.
			boolean  gpsStatus = _getLocation();
			if(!gpsStatus){
				Toast.makeText(this,"Not open Gps",Toast.LENGTH_SHORT).show();
			}else{	
			System.out.println(lat_Mobile +" : "+long_Mobile);
			Collections.sort(arrDataLocation, new CompareData("", lat_Mobile,
					long_Mobile));
			
			alert_Request();
		
		}} else if (view == mImageBt_Home) {
			// The home button simply closes this activity.
			finish();
		} 
	}
	
	/**
	 * Returns true only when the GPS provider is enabled, and only then updates the user position.
	 * Position comes from the last known fix of the best provider; the criteria are empty and the
	 * flag is false, so disabled providers can be chosen. If there is no fix, the null location
	 * throws, and the catch sets fixed coordinates.
	 */
	private boolean _getLocation() {
		boolean gpsStatus = false;
		LocationManager locationManager = (LocationManager) this
				.getSystemService(LOCATION_SERVICE);
		
		Criteria criteria = new Criteria();
	    String bestProvider = locationManager.getBestProvider(criteria, false);
	    Location location = locationManager.getLastKnownLocation(bestProvider);
		LocationManager service = (LocationManager) getSystemService(LOCATION_SERVICE);
		boolean enabledGPS = service
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
		if (enabledGPS) {
			
			try {
				lat_Mobile = location.getLatitude();
				long_Mobile = location.getLongitude();
				} catch (NullPointerException e) {
				// no last known fix: fall back to a fixed position
				lat_Mobile = 13.724717;
				long_Mobile = 100.633072;
				}

			gpsStatus = true;

		}
		return gpsStatus;
	}

	/**
	 * Builds the route dialog over arrDataLocation in its current order. Tapping a row copies the
	 * store name into the text field and sets the destination coordinates from that row's
	 * "latitude" and "longitude" strings.
	 */
	public void alert_Request() {
		listDialog = new Dialog(StoreLocationMapActivity.this);

		LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = li.inflate(R.layout.layout_route_request, null, false);

		listDialog.setContentView(v);
		listDialog.setCancelable(true);
		final EditText txtstoreName = (EditText) listDialog
				.findViewById(R.id.editText_Destination);
		listviewDialog = (ListView) listDialog
				.findViewById(R.id.listView_request);

		listviewDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long arg3) {
				
				HashMap<String, String> data = arrDataLocation.get(position);
				txtstoreName.setText(data.get("storesName"));
				lat_For_Route = Double.parseDouble(data.get("latitude"));
				lon_For_Route = Double.parseDouble(data.get("longitude"));
			}
		});

		Listview_Request_Adapter listAdapter = new Listview_Request_Adapter(
				arrDataLocation, this, lat_Mobile, long_Mobile);
		listviewDialog.setAdapter(listAdapter);

		Button dialog_cancel = (Button) listDialog
				.findViewById(R.id.button_cancel);
		dialog_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				listDialog.dismiss();
			}
		});

		Button dialog_Route = (Button) listDialog
				.findViewById(R.id.button_routeRequest);
		dialog_Route.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				
				// Only the length of the text is checked; the coordinates used are whatever
				// lat_For_Route and lon_For_Route last held.
				if (txtstoreName.getText().length() < 1) {
					Toast.makeText(StoreLocationMapActivity.this,
							"No Select", Toast.LENGTH_SHORT).show();
				}else{
				
					listDialog.dismiss();
					
					getRouteRequest();
				}
				
			}
		});

		listDialog.show();
	}

	/**
	 * Prefers the GPS last known fix, then the network fix. If neither exists, the user position
	 * keeps the value from _getLocation.
	 */
	void getRouteRequest() {

		((LocationManager) getSystemService(LOCATION_SERVICE))
				.getLastKnownLocation(LocationManager.GPS_PROVIDER);

		LocationManager locationAlert = (LocationManager) this
				.getSystemService(Context.LOCATION_SERVICE);

		if (locationAlert == null) {
			Toast.makeText(this, "Location Manager Not Available",
					Toast.LENGTH_SHORT).show();
		} else {
		Location loc = locationAlert
				.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (loc == null) {
			loc = locationAlert
					.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		// Without a last known fix, keep the position _getLocation set (its fixed fallback).
		if (loc != null) {
			lat_Mobile = loc.getLatitude();
			long_Mobile = loc.getLongitude();
		}

			System.out.println("lat_Mobile"+lat_Mobile);
			System.out.println("long_Mobile"+long_Mobile);
			System.out.println(lat_For_Route);
			System.out.println(lon_For_Route);
			
			// The directions request runs off the UI thread; the route is drawn back on it.
			new Thread(new Runnable() {
				public void run() {
					// getDirections makes a blocking HTTP call here, off the UI thread; the map
					// can only be changed inside runOnUiThread.
					final ArrayList all_geo_points = getDirections(lat_Mobile,long_Mobile,
							lat_For_Route,lon_For_Route);
					runOnUiThread(new Runnable() {
						public void run() {
							// Clearing removes the store markers as well; fillLocation() adds them
							// back after the route is built.
							map.clear();
							Log.e("MoveTO", "" + all_geo_points.size());
							PolylineOptions rectOptions = new PolylineOptions();
							String  subLat_=null;
							String	subLng_=null;
							// Each point is a "lat,lng" string split at the first comma, so
							// "13.7,100.5" gives 13.7 and 100.5. The loop runs to size minus 4:
							// ten points use indexes 0 to 5, and four or fewer points use none,
							// which leaves subLat_ null.
							for (int i = 0; i <all_geo_points.size()-4; i++) {
								String  point = (String)all_geo_points.get(i);
				
								subLat_ =point.substring(0, point.indexOf(","));
								subLng_=point.substring(point.indexOf(",")+1, point.length());
				
								rectOptions.add(new LatLng(Double.parseDouble(subLat_),Double.parseDouble(subLng_)));
								Log.e("LatLng", subLat_ + ", " + subLng_);
								// The first route point gets the user pin and is kept in
								// latRoute/lngRoute for the camera bounds.
								if(i==0){
									addMarkerMap(new LatLng(Double.parseDouble(subLat_),Double.parseDouble(subLng_)),0);
									latRoute =Double.parseDouble(subLat_);
									lngRoute = Double.parseDouble(subLng_);
								}
							}
							fillLocation();
							rectOptions.color(Color.BLUE).width(5);
							map.addPolyline(rectOptions);
			
			
							// subLat_ holds the last point used; it is null only when no point was
							// added, and then a toast appears instead of a camera move.
							if (subLat_ != null) {
								cameraMove(new LatLng(Double.parseDouble(subLat_),Double.parseDouble(subLng_)),"request");
							} else {
								Toast.makeText(StoreLocationMapActivity.this, "No route found", Toast.LENGTH_SHORT).show();
							}
						}
					});
				}
			}).start();
			
		}		
	}

	/**
	 * Index 0 adds an untitled user pin and index 1 adds the fixed store pin; any other index adds
	 * nothing.
	 */
	void addMarkerMap(LatLng marks ,int index) {
		if(index==0){
			map.addMarker(new MarkerOptions().position(marks).icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_user)));
		}else if(index==1){
			map.addMarker(new MarkerOptions()
			.position(marks)
			.title("Example Store")
			.snippet(
					"1 Example Road, Unit 1")
			.icon(BitmapDescriptorFactory
					.fromResource(R.drawable.pin_icon)));
		}
		
	}

	/**
	 * Requests a metric driving route from the Google Directions XML service and returns the
	 * points as "lat,lng" strings. The i-th lat element is paired with the i-th lng element in
	 * document order. A non-200 response returns an empty list. Any exception, such as a bad
	 * number or a missing lng node, is caught and returns the points added so far. This static
	 * method blocks the calling thread.
	 */
	public static ArrayList getDirections(double lat1, double lon1,
			double lat2, double lon2) {

		String url = "http://maps.googleapis.com/maps/api/directions/xml?"
				+ "origin="
				+ lat1
				+ ","
				+ lon1
				+ "&destination="
				+ lat2
				+ ","
				+ lon2
				+ "&sensor=false&units=metric&mode=driving";
		Log.e("URL GOOGLE", url);

		String tag[] = { "lat", "lng" };
		ArrayList list_of_geopoints = new ArrayList();

		StringBuilder tagData = new StringBuilder();
		try {
			System.out.println("TRY");
			HttpURLConnection conn = (HttpURLConnection) new URL(url)
					.openConnection();
			conn.connect();
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {

				// Receive the XML response
				InputStream in = conn.getInputStream();

				DocumentBuilder builder = DocumentBuilderFactory.newInstance()
						.newDocumentBuilder();


				Document doc = builder.parse(in);

				if (doc != null) {
					System.out.println("doc != null");
					NodeList nl1 = doc.getElementsByTagName(tag[0]);
					NodeList nl2 = doc.getElementsByTagName(tag[1]);

					if (nl1.getLength() > 0) {

						System.out.println("nl1.getLength() > 0");
						
						list_of_geopoints = new ArrayList();
						for (int i = 0; i < nl1.getLength(); i++) {
							
							Node node1 = nl1.item(i);
							Node node2 = nl2.item(i);

							double lat = Double.parseDouble(node1
									.getTextContent());
							double lng = Double.parseDouble(node2
									.getTextContent());
							System.out.println("lat : " + lat + ", lng : "
									+ lng);
							list_of_geopoints.add(lat + "," + lng);
						}

					}
				}
				in.close();
			}
			conn.disconnect();

		} catch (Exception e1) {
			e1.printStackTrace();
		}

		return list_of_geopoints;
	}
	

	private View infoWindow;
	/**
	 * Store records with the keys "latitude" and "longitude" plus the resource-named keys for
	 * name, address, region and locality. onTaskComplete replaces the list, and the route flows
	 * sort it in place.
	 */
	ArrayList<HashMap<String, String>> arrDataLocation;

	public void getLocation() {
		// This activity is passed as the task's LoadDataTaskListener, so the loaded rows arrive in
		// onTaskComplete.
		StroeLocation_Task sto = new StroeLocation_Task(this);
		sto.execute(Url_Map);
	}

	/**
	 * Adds one pin per store and leaves THAILAND at the last one: for stores A then B, it ends at
	 * B. When the activity was started with extras, "DatafromDetail" gives the destination, and a
	 * route is requested at once if GPS is enabled.
	 */
	@Override
	public void onTaskComplete(ArrayList<HashMap<String, String>> result) {
		System.out.println("Resule : " + result.size());

		 String Key_storesName = getResources().getString(R.string.storesName_Key);
		 String Key_address = getResources().getString(R.string.address_Key);

		arrDataLocation = result;

		for (int i = 0; i < result.size(); i++) {
			HashMap<String, String> mapData = result.get(i);

			THAILAND = new LatLng(Double.parseDouble(mapData.get("latitude")),
					Double.parseDouble(mapData.get("longitude")));
			 
			map.addMarker(new MarkerOptions()
					.position(THAILAND)
					.title(mapData.get(Key_storesName))
					.snippet(mapData.get(Key_address))
					.icon(BitmapDescriptorFactory
							.fromResource(R.drawable.pin_icon)));

		}

		map.setOnInfoWindowClickListener(this);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {

			arrData = (HashMap<String, String>) extras.get("DatafromDetail");

			lat_For_Route = Double.parseDouble(arrData.get("latitude"));
			lon_For_Route = Double.parseDouble(arrData.get("longitude"));
			boolean  gpsStatus = _getLocation();
			if(!gpsStatus){
				Toast.makeText(this,"Not open Gps",Toast.LENGTH_SHORT).show();
			}else{	
			System.out.println(lat_Mobile+" : "+long_Mobile);
			Collections.sort(arrDataLocation, new CompareData("", lat_Mobile,
					long_Mobile));
			getRouteRequest();
			
		
			}
		} else {
			System.out.println("null");
		}

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position,
			long arg3) {

		// The dialog's item text is used as the filter key; region picks also reset the province
		// label to the All text and swap the province list by position.
		listDialog.dismiss();
		String key = listviewDialog.getItemAtPosition(position)+"";
		System.out.println("KEY : "+key);
		fillLocation(key);
		if (selectBt == 1) {
			mButton_Region.setText(listviewDialog.getItemAtPosition(position)
					+ "");
			mButton_Province.setText(getResources().getString(
					R.string.All_));
			setStrProvince(position);

		} else if (selectBt == 2) {
			mButton_Province.setText(listviewDialog.getItemAtPosition(
					position) + "");
		}

	}

	/**
	 * Adds a marker for every store without clearing the map; getRouteRequest calls it after
	 * map.clear so the stores appear beside the route.
	 */
	void fillLocation() {
		
		ArrayList<HashMap<String, String>> arrDataFill = new ArrayList<HashMap<String, String>>();
		String allKey = getResources().getString(R.string.All_);
		
		 String Key_storesName = getResources().getString(R.string.storesName_Key);
		 String Key_address = getResources().getString(R.string.address_Key);
		 String Regien = getResources().getString(R.string.Regien_Key);
		 String Locality = getResources().getString(R.string.locality_Key);
		 
				for (int i = 0; i < arrDataLocation.size(); i++) {
					
					HashMap<String, String> mapData = arrDataLocation.get(i);
					 arrDataFill.add(arrDataLocation.get(i));
					
					String latijude = mapData.get("latitude")
							.toString();
					String longtijude = mapData.get("longitude")
							.toString();
					String storesName = mapData.get(Key_storesName).toString();
					String addressENG = mapData.get(Key_address).toString();
					
					addMarkerMap(mapData.get("latitude"),
						mapData.get("longitude"),
						mapData.get(Key_storesName),
						mapData.get(Key_address));
					
				}	

	}
	/**
	 * Clears the map, then adds either every store (key equals the All text, ignoring case) or
	 * only stores whose region or locality value equals the key, ignoring case.
	 */
	public void fillLocation(String key) {
		
		map.clear();
		
		ArrayList<HashMap<String, String>> arrDataFill = new ArrayList<HashMap<String, String>>();
		String allKey = getResources().getString(R.string.All_);
		
		 String Key_storesName = getResources().getString(R.string.storesName_Key);
		 String Key_address = getResources().getString(R.string.address_Key);
		 
		Log.d(key, allKey);
		 
			if (!key.equalsIgnoreCase(allKey)) {
				SelectALL =0;
				String Regien = getResources().getString(R.string.Regien_Key);
				String Locality = getResources().getString(R.string.locality_Key);
				for (int i = 0; i < arrDataLocation.size(); i++) {
					
					HashMap<String, String> mapData = arrDataLocation.get(i);
					if (mapData.get(Regien).toString()
							.equalsIgnoreCase(key)
							|| mapData.get(Locality).equalsIgnoreCase(key)) {
	
						arrDataFill.add(arrDataLocation.get(i));
	
						String latijude = mapData.get("latitude")
								.toString();
						String longtijude = mapData.get("longitude")
								.toString();
						String storesName = mapData.get(Key_storesName).toString();
						String addressENG = mapData.get(Key_address).toString();
						
						addMarkerMap(mapData.get("latitude"),
								mapData.get("longitude"),
								mapData.get(Key_storesName),
								mapData.get(Key_address));
					}
				}
				
			} else {
				System.out.println("INNN");
				for (int i = 0; i < arrDataLocation.size(); i++) {
					
					// Set inside the loop, so with zero stores SelectALL keeps its previous value.
					SelectALL = 1;
					HashMap<String, String> mapData = arrDataLocation.get(i);
					 arrDataFill.add(arrDataLocation.get(i));
					
					String latijude = mapData.get("latitude")
							.toString();
					String longtijude = mapData.get("longitude")
							.toString();
					String storesName = mapData.get(Key_storesName).toString();
					String addressENG = mapData.get(Key_address).toString();
					
					addMarkerMap(latijude,longtijude,storesName,addressENG);
					
				}	
				 
				}
			
			System.out.println("SelectBT : "+SelectALL);
			// A filtered view centres on THAILAND, which is the last matching store added. For
			// example, if stores X and Y match, the view centres on Y at zoom 6; if nothing
			// matches, THAILAND keeps its earlier value.
			if(SelectALL==1){
				cameraMove(ALL_MAP,"0");
			}else{
				cameraMove(THAILAND,"0");
			}
		
	}

	@SuppressLint("NewApi")
	void cameraMove(LatLng target ,String type) {
		// For "request", the camera fits the first route point and the target with 50 px padding.
		// It does this once now and once more after the next layout pass of the map view.
		if (type.equals("request")) {
			LatLngBounds.Builder bc = new LatLngBounds.Builder();
		     bc.include(new LatLng(latRoute, lngRoute));
		     bc.include(new LatLng(target.latitude,target.longitude));
		     map.moveCamera(CameraUpdateFactory.newLatLngBounds(bc.build(), 50));
		     
		     final View mapView = getSupportFragmentManager().
				     findFragmentById(R.id.map).getView();
		   if (mapView.getViewTreeObserver().isAlive()) {
		     	 
		     // fit the route again once the map view has been laid out
		     mapView.getViewTreeObserver().addOnGlobalLayoutListener(
					 new ViewTreeObserver.OnGlobalLayoutListener() {
				 @SuppressWarnings("deprecation")
				 @Override
				 @SuppressLint("NewApi")
				 public void onGlobalLayout() {
					 LatLngBounds.Builder bc = new LatLngBounds.Builder();
				     bc.include(new LatLng(latRoute, lngRoute));
				     bc.include(new LatLng(target.latitude,target.longitude));
				     
				     try {
						// The listener removes itself so that the refit happens only once.
						mapView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					} catch (Exception e) {
					}
				    
				     map.moveCamera(CameraUpdateFactory.newLatLngBounds(bc.build(), 50));
				 }
				 });
		   
		     }
		}else{
			
			// Non-route moves centre on the target at zoom 6, then animate the zoom to 6 over 2000
			// ms.
			map.moveCamera(CameraUpdateFactory.newLatLngZoom(target, 6));
		map.animateCamera(CameraUpdateFactory.zoomTo(6), 2000, null);
		
		}
	}

	/**
	 * Parses both coordinate strings, so a value that is not a number throws NumberFormatException
	 * to the caller. It also updates THAILAND, which fillLocation(key) later uses as the camera
	 * target.
	 */
	void addMarkerMap(String lat, String lng, String title, String address) {

		THAILAND = new LatLng(Double.parseDouble(lat),
				Double.parseDouble(lng));
		map.addMarker(new MarkerOptions().position(THAILAND).title(title)
				.snippet(address)
				.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.pin_icon)));
	}

	/**
	 * position is the index picked in the region dialog; positions 0 to 6 select a province array,
	 * and any other value leaves strProvince unchanged.
	 */
	public void setStrProvince(int position) {
		if (position == 0) {
			strProvince = getResources().getStringArray(R.array.AllProvine_);
		} else if (position == 1) {
			strProvince = getResources().getStringArray(R.array.Center);
		} else if (position == 2) {
			strProvince = getResources().getStringArray(R.array.North);
		} else if (position == 3) {
			strProvince = getResources().getStringArray(R.array.South);
		} else if (position == 4) {
			strProvince = getResources().getStringArray(R.array.East);
		} else if (position == 5) {
			strProvince = getResources().getStringArray(R.array.West);
		} else if (position == 6) {
			strProvince = getResources().getStringArray(R.array.NorthEast);
		}
	}

	/**
	 * Returns the first store whose name matches keytitle ignoring case, or null when none matches
	 * or the list is empty.
	 */
	public HashMap<String, String> findDataToShowDetail(String keytitle) {

		
		 String Key_storesName = getResources().getString(R.string.storesName_Key);

		
		HashMap<String, String> store = null;
		for (int i = 0; i < arrDataLocation.size(); i++) {
			HashMap<String, String> mapCheck = arrDataLocation.get(i);
			if (mapCheck.get(Key_storesName).equalsIgnoreCase(keytitle)) {
				store = arrDataLocation.get(i);
				break;
			}
		}
		
		return store;
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		String Key_storesName = getResources().getString(R.string.storesName_Key);
		

			// Scans for the first store whose name equals the marker title exactly, including
			// case. On a match it opens StoreLocationDetail with that record as "DatafromMap" and
			// closes this activity; if no store matches, the loop ends without doing anything.
			int i = 0;
			while (true) {

				if (i < arrDataLocation.size()) {
					Log.e(Key_storesName, arrDataLocation.get(i).get(Key_storesName) + " : " + marker.getTitle());
					if (arrDataLocation.get(i).get(Key_storesName).contentEquals(marker.getTitle())) {
						HashMap<String, String> mapCheck = arrDataLocation.get(i);
						Intent toDetailmapClick = new Intent(this,
								StoreLocationDetail.class);
						toDetailmapClick.putExtra("DatafromMap", mapCheck);
						startActivity(toDetailmapClick);
						finish();
						break;
					} else {
						i++;
						continue;
					}

				}

				break;

			}
	}

}

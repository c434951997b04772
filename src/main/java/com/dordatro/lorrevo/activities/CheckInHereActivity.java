/*
 * A screen that checks the user in at a chosen store, with an optional photo and message. On
 * create it reads the last known location and starts a task that fetches the store list JSON.
 * onTaskComplete sorts the stores with CompareData against the GPS position and lists up to ten of
 * them. Tapping a row copies that store's fields into the position and coordinate fields. The
 * check-in button loads the Facebook profile on a background thread, then on the UI thread checks
 * that a store and a profile id are present before UploadToSERVER posts the fields; a picked or
 * captured photo adds its file path.
 */
package com.dordatro.lorrevo.activities;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dordatro.lorrevo.LorrevoApp;
import com.dordatro.lorrevo.task.LoadDataTaskListener;
import com.dordatro.lorrevo.task.StroeLocation_Task;
import com.dordatro.lorrevo.task.UploadtoServer_Task;
import com.dordatro.lorrevo.utilities.CompareData;
import com.dordatro.lorrevo.utilities.Listview_Request_Adapter;
import com.facebook.android.Facebook;
import com.lorrevo.app.R;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is used to upload data to server with php
 */
@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class CheckInHereActivity extends Activity implements View.OnClickListener, LoadDataTaskListener, AdapterView.OnItemClickListener{

	EditText editText_Message;
	// ///// Checker Local Variable ////////////
	private Drawable drawable;
	Button button_BrowsImage;
	private static final int REQUEST_CODE = 1;
	ImageView imageView_showPicCamera;
	ListView listView_showRoute;

	Intent cameraIntent;
	Intent intentGalory;
	ImageButton mImageBt_Home;
	Button mBt_CheckIn;
	/**
	 * Store list source; getLocationData fetches it, and its rows arrive in onTaskComplete.
	 */
	String Url_Map = "http://www.retailer.example/mobile/backoffice/assets/map.json";
	/**
	 * Last known position, or -1/-1 when no fix is cached; used to order and label the store list.
	 */
	double gps_lat, gps_lon;

	/**
	 * Filled by getDataToUpload from the Facebook profile; an empty id stops the upload in
	 * onClick.
	 */
	String id = "";
	String name = "";
	/**
	 * Set from the tapped row in onItemClick; position_id stays empty until a row is picked, and
	 * onClick checks for that.
	 */
	String position_id = "";
	String position_name = "";
	String position_nameEN = "";
	String latitude_get = "";
	String longitude_get = "";
	String message = "";
	String macAddress = "";

	/**
	 * Absolute path of the captured or chosen photo; it is sent as file_image only when non-empty.
	 */
	String imageFilePath = "";

	/**
	 * arrDataMap holds every store in sorted order; arrDataShowListview is the shown prefix, and
	 * its indexes match list positions in onItemClick.
	 */
	ArrayList<HashMap<String, String>> arrDataMap, arrDataShowListview;

	// Facebook
	Facebook mFacebook = LorrevoApp.facebook;
	/**
	 * Application-wide instances; mFacebook's session backs the "me" request in getDataToUpload.
	 */
	SharedPreferences mPrefs = LorrevoApp.mPrefs;

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_in_here);

		if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
			// permitAll lifts every thread check, including network calls made on the main thread.
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		// Widgets are bound first so the list exists when results arrive, and the location is read
		// before the task starts so gps_lat/gps_lon are set when onTaskComplete sorts.
		setWiget();
		_getLocation();
		getLocationData();

	}

	void setWiget() {

		((TextView) findViewById(R.id.textView_navigation)).setText("Stor Location");
		
		button_BrowsImage = (Button) findViewById(R.id.button_BrowsImage);
		button_BrowsImage.setOnClickListener(this);
		// setAlpha takes 0–255, so 50 draws the button background at about a fifth opacity, and
		// the image view's 140 is just over half.
		Drawable draw = getResources().getDrawable(R.drawable.select_image_button);
		draw.setAlpha(50);
		button_BrowsImage.setBackgroundDrawable(draw);
		listView_showRoute = (ListView) findViewById(R.id.listView_showRoute);
		listView_showRoute.setOnItemClickListener(this);
		imageView_showPicCamera = (ImageView) findViewById(R.id.imageView_showPicCamera);
		imageView_showPicCamera.setAlpha(140);
		editText_Message = (EditText) findViewById(R.id.editText_Message);
		mImageBt_Home = (ImageButton) findViewById(R.id.imBt_Home);
		mImageBt_Home.setOnClickListener(this);
		mBt_CheckIn = (Button) findViewById(R.id.button_CheckIn);
		mBt_CheckIn.setOnClickListener(this);

	}

	public void  getLocationData(){
		// This activity is passed as the LoadDataTaskListener, so the fetched rows come back
		// through onTaskComplete.
		StroeLocation_Task sto = new StroeLocation_Task(this);
		sto.execute(new String[]{Url_Map});
		
	}
	
	private void _getLocation() {

		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// An empty Criteria plus false lets any provider be chosen, even a disabled one; only its
		// cached fix is read and no update is requested.
		Criteria criteria = new Criteria();
		String bestProvider = locationManager.getBestProvider(criteria, false);
		Location location = locationManager.getLastKnownLocation(bestProvider);

		try {
			// Initialize the location fields
			gps_lat = location.getLatitude();
			gps_lon = location.getLongitude();

		} catch (NullPointerException e) {
			// A null cached location ends up here, and -1/-1 marks the missing position.
			gps_lat = -1;
			gps_lon = -1;
		}
		 Log.d("GPS ","LAT : " + gps_lat + " LONG :" + gps_lon );
	}

	@Override
	protected void onStart() {
		// These lifecycle overrides only call through to the superclass.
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

	// ==========================================//
	// ========Public Method, listener===========//
	// ==========================================//
	@Override
	public void onClick(View v) {
		if (v == mImageBt_Home) {
			finish();
		} else if (v == mBt_CheckIn) {
			// Refreshes gps_lat/gps_lon, although the upload sends the selected store's latitude
			// and longitude, not these.
			_getLocation();
			// The Graph request runs off the UI thread; the rest goes back to it.
			new Thread(new Runnable() {
				public void run() {
					// Fills id, name and message before the UI-thread checks below read them.
					getDataToUpload();
					runOnUiThread(new Runnable() {
						public void run() {
							// Caches the address in macAddress before UploadToSERVER adds it as
							// the last field.
							getMacAddress();
							// The store is checked before the profile, so when neither is set only
							// the location dialog appears.
							if(position_id.length() < 1){
								AlertDialog.Builder builder = new AlertDialog.Builder(CheckInHereActivity.this);
								builder.setMessage("Please select your location").setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
									// The handler is empty; a positive button closes the dialog on
									// its own.
									public void onClick(DialogInterface dialog, int id) {

									}
								});
								AlertDialog alert = builder.create();
								alert.show();
							}else if (id.length() < 1) {
								Toast.makeText(CheckInHereActivity.this, "Cannot load your Facebook profile", Toast.LENGTH_SHORT).show();
							}else{
								UploadToSERVER();
							}
							System.out.println("MAC : " + macAddress);
						}
					});
				}
			}).start();
		} else if (v == button_BrowsImage) {

			// Index 0 opens the camera and index 1 the gallery, matching the item check below.
			final CharSequence[] items = { "Take a Photo", "Browse Image" };
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// -1 means no item is preselected; the dialog closes as soon as an item is tapped.
			builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {
					dialog.dismiss();

					if (item == 0) {
						// ////////// Camera
						// //////////////////////
						String path = Environment.getExternalStorageDirectory() + "/DCIM/example.jpg";
						Log.d("PATH : ", path);
						File imageFile = new File(path);
						Uri imageUri = Uri.fromFile(imageFile);
						cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						// The camera writes to getImageUri's nobImage.jpg, the same file
						// onActivityResult reads back for request 1111.
						cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, getImageUri());
						// Request codes 1111 (camera) and 2222 (gallery) are matched in
						// onActivityResult.
						startActivityForResult(cameraIntent, 1111);
					} else {
						// ////////// Browsfile
						// //////////////////////
						intentGalory = new Intent();
						// Accepts any image MIME type, and the chooser lets the user pick which
						// app supplies it.
						intentGalory.setType("image/*");
						intentGalory.setAction(Intent.ACTION_GET_CONTENT);
						startActivityForResult(Intent.createChooser(intentGalory, "Select Picture"), 2222);
					}
				}
			});

			AlertDialog alert = builder.create();

			alert.show();

		
		}

	}

	public void UploadToSERVER() {
		// Posts the fields through UploadtoServer_Task: eight fixed pairs, then file_image only
		// when a photo was picked, then mac. That makes 9 pairs without a photo and 10 with one.
		String url = "http://www.retailer.example/mobile/api/index.php?r=api/checkin";

		List<Pair> params = new ArrayList<Pair>();
		params.add(new Pair("fbid", id));
		params.add(new Pair("fullname", name));
		// lat/long come from the selected store row, not from the device GPS.
		params.add(new Pair("lat", latitude_get));
		params.add(new Pair("long", longitude_get));
		params.add(new Pair("position_id", position_id));
		params.add(new Pair("position_name", position_name));
		params.add(new Pair("position_nameEN", position_nameEN));
		params.add(new Pair("message", message));

		if (imageFilePath.length() > 0) {
			params.add(new Pair("file_image", imageFilePath));
		}
		params.add(new Pair("mac", macAddress));

		UploadtoServer_Task upload = new UploadtoServer_Task(url, params, this);
		upload.execute();
	}

	// ==========================================//
	// ===============Sub_Method==================//
	// ==========================================//
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// ///////////// IMAGE //////////////////////////////////////
		if (requestCode == 1111) {
			if (resultCode == RESULT_OK) {
				try {
					// Reads back the fixed DCIM/nobImage.jpg the camera wrote; decodeFile returns
					// null if the file is missing or can't be decoded, and exceptions are only
					// logged.
					String URIIMG = getImageUri().toString();
					File f = new File(Environment.getExternalStorageDirectory() + "/DCIM", "nobImage.jpg");
					Bitmap b = BitmapFactory.decodeFile(f.getAbsolutePath());
					imageView_showPicCamera.setImageBitmap(b);
					new BitmapDrawable(b);
					imageFilePath = f.getAbsolutePath();
				} catch (Exception e) {
					Log.d("SETIMAGE ERROE", e.toString());
				}
			} else {
				Toast.makeText(this, "Picture NOt taken", Toast.LENGTH_LONG).show();
			}

		}
		if (requestCode == 2222) {
			if (resultCode == RESULT_OK) {
				// Resolves the picked content Uri to a file path through the MediaStore DATA
				// column.
				Uri selectedImage = data.getData();
				String[] filePathColumn = { MediaStore.Images.Media.DATA };
				Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
				// An empty cursor or a provider without the DATA column gives no path.
				boolean hasRow = cursor.moveToFirst();
				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				String filePath = hasRow && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
				cursor.close();
				// When no path is found, imageFilePath keeps its previous value.
				if (filePath == null) {
					Toast.makeText(this, "Picture NOt taken", Toast.LENGTH_LONG).show();
				} else {
					Log.d("PASTFILE_SD :", filePath);
					Bitmap yourSelectedImage = BitmapFactory.decodeFile(filePath);
					imageFilePath = filePath;

					imageView_showPicCamera.setImageBitmap(yourSelectedImage);
				}
			} else {
				Toast.makeText(this, "Picture NOt taken", Toast.LENGTH_LONG).show();
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	private Uri getImageUri() {
		// Always the same external-storage file, so each camera capture overwrites the last one.
		File f = new File(Environment.getExternalStorageDirectory() + "/DCIM", "nobImage.jpg");
		Log.d("PATH :", f.toString());
		Uri imgUri = Uri.fromFile(f);
		return imgUri;
	}

	@Override
	public void onTaskComplete(
			ArrayList<HashMap<String, String>> result) {
		 arrDataMap = result;
		// Sorts the task's own list in place; the adapter below also gets the GPS position. An
		// empty result leaves an empty list view.
		Collections.sort(arrDataMap , new CompareData("",gps_lat,gps_lon));
		
		arrDataShowListview = new ArrayList<HashMap<String, String>>();
		Log.d("SIZE", "" + arrDataShowListview.size());
		// Show at most the 10 nearest stores
		for (int i = 0; i < 10 && i < arrDataMap.size(); i++) {
			arrDataShowListview.add(arrDataMap.get(i));
		}
		Listview_Request_Adapter listAdapter = new Listview_Request_Adapter(arrDataShowListview, this, gps_lat, gps_lon);
		listView_showRoute.setAdapter(listAdapter);

	}

	public String getMacAddress() {
		// Reads the Wi-Fi address from the current connection info and keeps it in macAddress for
		// the upload.
		WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
		WifiInfo wInfo = wifiManager.getConnectionInfo();
		macAddress = wInfo.getMacAddress();
		return macAddress;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
		// position indexes arrDataShowListview, the adapter's data; a missing key such as "code"
		// makes that field null, since HashMap.get returns null.
		HashMap<String, String> data = arrDataShowListview.get(position);
		position_id = data.get("code");
		position_name = data.get("storesNameZHT");
		position_nameEN = data.get("storesName");
		latitude_get = data.get("latitude");
		longitude_get = data.get("longitude");
	}

	public void getDataToUpload(){
		try {
			// A synchronous Graph "me" request, so it must run off the UI thread, as onClick
			// arranges.
			JSONObject fbjson = new JSONObject(mFacebook.request("me"));
			id = fbjson.getString("id");
			name= fbjson.getString("name");
			
			System.out.println("ID : " + id);
			System.out.println("NAME : " + name);
		} catch (MalformedURLException e) {
			// On any failure, id and name keep their earlier values (empty on first use), and
			// onClick's id check then stops the upload.
			System.out.println("ID ERR: ");
			e.printStackTrace();
		} catch (JSONException e) {
			System.out.println("ID ERR: ");
			e.printStackTrace();
		} catch (IOException e) {
			System.out.println("ID ERR: ");
			e.printStackTrace();
		}
		// Read even when the profile request fails.
		message = editText_Message.getText().toString();
	}
	
}

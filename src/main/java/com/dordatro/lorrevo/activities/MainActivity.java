/*
 * Home screen that shows a grid menu of sections, each opening its own activity, and tracks badge
 * counts of unread pushes held in a local SQLite table. On creation it builds the grid and
 * subscribes to one Parse push channel for the current locale. It then opens the database, counts
 * unread pushes per badge type, clears the stored pushes, and starts a background push fetch and
 * the GCM service. Tapping a badged cell marks that type as seen and hides its badge. The language
 * button switches the default locale, resubscribes and restarts the activity, and two Facebook
 * login paths share the mFacebook and mPrefs fields and finish through onActivityResult.
 */
package com.dordatro.lorrevo.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.dordatro.watson.db.DatabaseSQLite;
import com.dordatro.lorrevo.LorrevoApp;
import com.dordatro.lorrevo.adapter.GridViewAdapter;
import com.dordatro.lorrevo.model.Push_Notification;
import com.dordatro.lorrevo.task.getMessagePushTask;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.parse.PushService;
import com.lorrevo.app.GCMIntentService;
import com.lorrevo.app.NotificationActivity;
import com.lorrevo.app.R;

import java.util.ArrayList;
import java.util.Locale;

public class MainActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener 
{

	private MainActivity mainActivity = this;
	static int typeArray , pushCount , countPromotion;

	private GridViewAdapter gridViewAdapter;
	private GridView grid;

	private ArrayList<Push_Notification> listPush_Notifications;
	
	static View view;

	static String KEY_TYPE = "type";
	static String KEY_READ = "read";
	/**
	 * Push type numbers that carry a badge. showPush takes entry i - 1 for type i, and onItemClick
	 * marks entry k seen for the k-th badged cell, so cells 0, 2, 5, 6 and 8 match types 0, 2, 5,
	 * 6 and 8.
	 */
	static int[] badgePushTypes = { 0, 2, 5, 6, 8 };
	
	String[] txtGrid; 
	int countProduct , countCoupon , countMore , countNews;

	static TextView viewBadger;
	Button mBtn_SelectLanguage;
	
	AsyncTask<Void, Void, Void> mRegisterTask;

	String TAG = "DEVICE";
	
	/**
	 * Copied from the application object when the activity is constructed; logInFacbook reloads
	 * both, and loginToFacebook replaces mPrefs with this activity's own preferences.
	 */
	Facebook mFacebook = LorrevoApp.facebook;
	SharedPreferences mPrefs = LorrevoApp.mPrefs;
	
	private DatabaseSQLite databaseSQLite;
	
    private int countGrid;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);

		grid = (GridView) findViewById(R.id.gridView_menu);
		txtGrid = getResources().getStringArray(R.array.Menu_Name);
		gridViewAdapter = new GridViewAdapter(this, txtGrid,
				grid);
	
		// The adapter must be attached before showPush, which reads the grid's item count and does
		// nothing while it is 0.
		grid.setAdapter(gridViewAdapter);

		grid.setOnItemClickListener(this);

		checkLocale();
		
		setWiget();

		checkDevice();

		// The database helper must exist before showPush and deleteAllPush use it, and counting
		// must run before deleteAllPush, which clears the stored pushes.
		getDatabaseProm();
    	showPush();
		databaseSQLite.deleteAllPush();

		// The fetch task receives the grid and the tag main, and it starts only after the local
		// push table has been emptied above.
		new getMessagePushTask(this, grid, "main").execute();
		startService(new Intent(this, GCMIntentService.class));
	}
	
	private void checkLocale()
	{
		// Only a default locale whose text is exactly en, in any case, picks the English channel;
		// a value such as en_US or th goes to the Thai one.
		if(Locale.getDefault().toString().equalsIgnoreCase("en") )
		{
			// Both channels are dropped before subscribing, so exactly one channel stays active
			// after a language switch.
			PushService.unsubscribe(mainActivity, "lorrevo_en");
			PushService.unsubscribe(mainActivity, "lorrevo_th");
			PushService.subscribe(mainActivity, "lorrevo_en",NotificationActivity.class);
		}
		else
		{
			PushService.unsubscribe(mainActivity, "lorrevo_th");
			PushService.unsubscribe(mainActivity, "lorrevo_en");
			PushService.subscribe(mainActivity, "lorrevo_th",NotificationActivity.class);
		}
		
	}
	
	/**
	 * Counts unread pushes for the five badge types, taking badgePushTypes[0] through
	 * badgePushTypes[4] for i = 1 to 5. It does nothing for an empty grid and stops at the first
	 * failing type.
	 */
	private void showPush() {
		countGrid = grid.getCount();

		if (countGrid != 0) {
			for(int i = 1 ; i < 6 ; i++){
				try {
					countPush(String.valueOf(i), badgePushTypes[i - 1], grid);
				} catch (Exception e) {
					break;
				}
			}
		}
	}
	
    private void countPush(String type, int index, GridView grid) {
        // Reset on each call, then counts rows whose push type text equals the badge type number
        // and whose seen flag is the string 0. For index 5, a row with type 5 and seen 0 adds one.
        // The total is left in the static pushCount.
        pushCount = 0;

        // Reloads every stored push on each call, so one showPush pass can read the table up to
        // five times.
        listPush_Notifications = databaseSQLite.getPushNotification();

        for (int i = 0; i < listPush_Notifications.size(); i++) {
            Log.e("TYPE : " + listPush_Notifications.get(i).getPush_type(), "" + index);

            if (listPush_Notifications.get(i).getPush_type().equals(String.valueOf(index)) 
            		&& listPush_Notifications.get(i).getPush_seen().equals("0")) {
                pushCount++;
            }
        }
    }
	
	
	void setWiget() {
		mBtn_SelectLanguage = (Button) findViewById(R.id.btnSelect);
		mBtn_SelectLanguage.setOnClickListener(this);
	}

	private void checkDevice() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		int dpiClassification = dm.densityDpi;
		Log.i(TAG, "dpiClassification : " + dpiClassification);
		String densityText;

		// Only logs; a density other than the four listed skips the text line but still logs the
		// raw metrics below.
		switch (dpiClassification) {
		case DisplayMetrics.DENSITY_LOW: // 120
			densityText = "DisplayMetrics.DENSITY_LOW : " + "120";
			Log.i(TAG, densityText);
			break;
		case DisplayMetrics.DENSITY_MEDIUM: // 160
			densityText = "DisplayMetrics.DENSITY_MEDIUM : " + "160";
			Log.i(TAG, densityText);
			break;
		case DisplayMetrics.DENSITY_HIGH: // 240
			densityText = "DisplayMetrics.DENSITY_HIGH : " + "240";
			Log.i(TAG, densityText);
			break;
		case DisplayMetrics.DENSITY_XHIGH: // 320
			densityText = "DisplayMetrics.DENSITY_XHIGH : " + "320";
			Log.i(TAG, densityText);
			break;
		}

		Log.i(TAG, "dm.xdpi : " + dm.xdpi);
		Log.i(TAG, "dm.ydpi : " + dm.ydpi);
		Log.i(TAG, "dm.widthPixels : " + dm.widthPixels);
		Log.i(TAG, "dm.heightPixels; : " + dm.heightPixels);

	}
	
	@Override
	protected void onStart() {
		super.onStart();
		Log.e("onStart", "onStart");

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Sets the fade and hold animations for the transition that accompanies this pause.
		overridePendingTransition(R.anim.fade, R.anim.hold);
		Log.e("onPause", "onPause");
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.e("onStop", "onStop");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Log.e("onRestart", "onRestart");
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View v, int position,
			long arg3) {

		// Each badged case marks its push type seen with LorrevoApp.setEnable and hides the badge
		// view inside the tapped cell before opening its screen; the other cases just open a
		// screen or a dialog.
		switch (position) {
		
		case 0:	
			//click promotion
			//unread->read
			databaseSQLite.updatePushNotification_Seen(String.valueOf(badgePushTypes[0]) ,LorrevoApp.setEnable);
			//set visibility badger	
			((TextView)v.findViewById(R.id.viewBadger)).setVisibility(View.GONE);
			
			Intent toPromotion = new Intent(this,PromptionListActivity.class);
			startActivity(toPromotion);
			break;
		case 1:
			// This case opens no screen; it shows a non-cancelable notice whose OK button only
			// closes it.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
		    builder.setMessage("Membershiip Will Coming Soon!")
		           .setCancelable(false)
		           .setPositiveButton("OK", new DialogInterface.OnClickListener() {
		               public void onClick(DialogInterface dialog, int id) {
		               }
		           });
		    AlertDialog alert = builder.create();
		    alert.show();
			break;
		case 2:
			//click recommended
			//unread->read
			databaseSQLite.updatePushNotification_Seen(String.valueOf(badgePushTypes[1]) ,LorrevoApp.setEnable);
			//set visibility badger	
			((TextView)v.findViewById(R.id.viewBadger)).setVisibility(View.GONE);
			
			Intent toRecommandProduct = new Intent(this, RecommendProductActivity.class);
			startActivity(toRecommandProduct);
			break;

		case 3:

			Intent toStoreLocation = new Intent(this,StoreLocationMapActivity.class);
			startActivity(toStoreLocation);

			break;
		case 4:

			Intent toCheckIn = new Intent(this, CheckInListActivity.class);
			startActivity(toCheckIn);
			break;
		case 5:
			//click e-coupon
			//unread->read
			databaseSQLite.updatePushNotification_Seen(String.valueOf(badgePushTypes[2]) ,LorrevoApp.setEnable);
			//set visibility badger	
			((TextView)v.findViewById(R.id.viewBadger)).setVisibility(View.GONE);
			
			Intent toE_Coupon = new Intent(this,ECouponListActivity.class);
			startActivity(toE_Coupon);
			
			break;
		case 6:
			//click news & event
			databaseSQLite.updatePushNotification_Seen(String.valueOf(badgePushTypes[3]) ,LorrevoApp.setEnable);
			//set visibility badger	
			((TextView)v.findViewById(R.id.viewBadger)).setVisibility(View.GONE);
			
			Intent toNew_Event = new Intent(this,NewsAndEventsListActivity.class);
			startActivity(toNew_Event);
			break;
			
		case 7:
			
			Intent toContact_Us = new Intent(this,ContactUsActivity.class);
			startActivity(toContact_Us);
			
			break;
		case 8:
			//click more
			//unread->read
			databaseSQLite.updatePushNotification_Seen(String.valueOf(badgePushTypes[4]) ,LorrevoApp.setEnable);
			//set visibility badger	
			((TextView)v.findViewById(R.id.viewBadger)).setVisibility(View.GONE);
			
			Intent toMore = new Intent(this,MoreListActivity.class);
			startActivity(toMore);
			
			break;
		default:
			break;
		}

	}

	@Override
	public void onClick(View view) {
		if (view == mBtn_SelectLanguage) {
			
			final CharSequence[] items = {"English", "ไทย"};
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {

			    public void onClick(DialogInterface dialog, int item) {

			        dialog.dismiss();// dismiss the alertbox after chose option

			        // Either choice sets the JVM default locale and the base context's resource
			        // configuration, resubscribes the push channel through checkLocale, and
			        // restarts the screen so layouts and strings load in the new language.
			        if(item == 0){
			        	// Locale stores the language as en, which checkLocale then matches for the
			        	// English channel.
			        	Locale locale = new Locale("EN"); 
				        Locale.setDefault(locale);
				        Configuration config = new Configuration(); 
				        config.locale = locale; 
				        getBaseContext().getResources().updateConfiguration(config, 
				                                  getBaseContext().getResources().getDisplayMetrics()); 
				        checkLocale();
				        
			        	refresh();
			        }
			        else{
			        	Locale locale = new Locale("TH"); 
				        Locale.setDefault(locale);
				        Configuration config = new Configuration(); 
				        config.locale = locale; 
				        getBaseContext().getResources().updateConfiguration(config, 
				                                  getBaseContext().getResources().getDisplayMetrics()); 
				        checkLocale();
				        
				        refresh();
			        }
			        
			    }
			});
			AlertDialog alert = builder.create();
			alert.show();
			
		}
		
	}
	
	private void refresh()
	{
		// Finishing first and then starting a fresh instance rebuilds the grid and its menu names
		// from resources under the new configuration.
		finish();
		Intent myIntent = new Intent(this, MainActivity.class);
	    startActivity(myIntent);
	}
	
    public void logInFacbook() {
    	mFacebook = LorrevoApp.facebook;
        mPrefs = LorrevoApp.mPrefs;
        
        // A valid session goes straight to the check-in list; otherwise the forced login dialog
        // opens it only on completion, and an error or cancel leaves the user on this screen.
        if (mFacebook.isSessionValid()) {
        	System.out.println("LOG IN TRUE");
        		Intent toCheckIn = new Intent(this, CheckInListActivity.class);
        		startActivity(toCheckIn);
        } else {
        	mFacebook.authorize(this, new String[] {"publish_stream"}, Facebook.FORCE_DIALOG_AUTH, new Facebook.DialogListener() {
				
				@Override
				public void onFacebookError(FacebookError e) {
				}
				
				@Override
				public void onError(DialogError e) {
				}
				
				@Override
				public void onComplete(Bundle values) {
        			Intent toCheckIn = new Intent(MainActivity.this, CheckInListActivity.class);
        			
        			startActivity(toCheckIn);
				}
				
				@Override
				public void onCancel() {
				}
			});
        }
    }
    
    public void loginToFacebook() {
		// Reads the saved token from this activity's private preferences, not the application's;
		// an expiry of 0 means none was stored and leaves the session's own value in place.
		mPrefs = getPreferences(MODE_PRIVATE);
		String access_token = mPrefs.getString("access_token", null);
		long expires = mPrefs.getLong("access_expires", 0);

		if (access_token != null) {
			mFacebook.setAccessToken(access_token);

			Log.d("FB Sessions", "" + mFacebook.isSessionValid());
		}

		if (expires != 0) {
			mFacebook.setAccessExpires(expires);
		}

		if (!mFacebook.isSessionValid()) {
			mFacebook.authorize(this, new String[] {"email","publish_stream"},
					new Facebook.DialogListener() {

						@Override
						public void onCancel() {
						}

						@Override
						public void onComplete(Bundle values) {

							// Saving the token and expiry lets the next call restore the session
							// and skip the dialog while it stays valid.
							SharedPreferences.Editor editor = mPrefs.edit();
							editor.putString("access_token",
									mFacebook.getAccessToken());
							editor.putLong("access_expires",
									mFacebook.getAccessExpires());
							editor.commit();
						}

						@Override
						public void onError(DialogError error) {
						}

						@Override
						public void onFacebookError(FacebookError fberror) {
						}

					});
		}
	}
    
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The Facebook SDK completes a pending authorize call from this result, which is what
		// triggers the dialog listeners above.
		mFacebook.authorizeCallback(requestCode, resultCode, data);		
	}
	
	private void getDatabaseProm() {
		// Must run before any code touches databaseSQLite.
		databaseSQLite = new DatabaseSQLite(this);
	}
}

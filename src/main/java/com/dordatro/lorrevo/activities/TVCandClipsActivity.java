/*
 * Shows one clip's detail screen with its title, description, date and thumbnail, and offers play,
 * home, e-mail and Facebook-share actions. The record arrives by one of two paths. When the
 * intent's "type" extra is "5", a notificationGetInfoTask fetches it and onTaskComplete fills
 * arrListData and arrData, then the views. Any other type reads a HashMap passed in the intent
 * through showDetail. Play, e-mail and share all read the "filename", "title" and "description"
 * keys of arrData, so arrData must be set before any of them runs.
 */
package com.dordatro.lorrevo.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dordatro.lorrevo.LorrevoApp;
import com.dordatro.lorrevo.model.YouTubeFailureRecoveryActivity;
import com.dordatro.lorrevo.task.LoadDataTaskListener;
import com.dordatro.lorrevo.task.notificationGetInfoTask;
import com.dordatro.lorrevo.utilities.ImageLoader;
import com.dordatro.lorrevo.utilities.SentMail;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.google.android.youtube.player.YouTubePlayer;
import com.lorrevo.app.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

public class TVCandClipsActivity extends YouTubeFailureRecoveryActivity implements
		YouTubePlayer.OnFullscreenListener,View.OnClickListener,LoadDataTaskListener {
	

	  
    /**
     * Both fields start as the app-wide Facebook client and preferences held by LorrevoApp;
     * loginToFacebook later replaces mPrefs.
     */
    Facebook facebook =LorrevoApp.facebook;
    SharedPreferences mPrefs=LorrevoApp.mPrefs;
	
	private LinearLayout baseLayout;
	private YouTubePlayer player;
	private boolean fullscreen;
	private View otherViews;
	private Button mBt_Share;
	private ImageButton mBt_Home;
	private Button mBt_send;
	
	
	private TextView mTitle;
	private TextView mDecription;
	/**
	 * Both come from the intent in getValueIntent; _type decides whether the record is fetched by
	 * the task or read from the intent.
	 */
	private String _id;
	private String _type;
	
	TextView txt_date;
	/**
	 * The single record that play, send and share read; on the type "5" path it is the first row
	 * of the task result.
	 */
	HashMap<String,String> arrData;
	/**
	 * Set only by onTaskComplete, so it stays null unless _type is "5".
	 */
	ArrayList<HashMap<String,String>> arrListData;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tvc_clips);
		
		// permitAll lifts the thread policy, so StrictMode flags no disk or network access on the
		// main thread.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = 
                    new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy); 
        }
		
		// Must run before setWiget, because setWiget branches on _type.
		getValueIntent();
		
		setWiget();
		
	}

	void setWiget(){
		
		mBt_Home=(ImageButton) findViewById(R.id.imBt_Home);
		mBt_Home.setOnClickListener(this);
		
		txt_date = (TextView) findViewById(R.id.textView_date);
		
		mBt_send=(Button) findViewById(R.id.button_send);
		mBt_Share=(Button) findViewById(R.id.button_Share);
		
		mBt_send.setOnClickListener(this);
		mBt_Share.setOnClickListener(this);
		
		TextView txtNavigation=(TextView)findViewById(R.id.textView_navigation);
		txtNavigation.setText(getResources().getString(
				R.string.tvc_clips));
		
		baseLayout = (LinearLayout) findViewById(R.id.layout);
		
		otherViews = findViewById(R.id.other_views);
		

		mTitle=(TextView) findViewById(R.id.title);
		mDecription=(TextView) findViewById(R.id.description);
		
		image_BGPlay=(ImageView) findViewById(R.id.imageView_bgPlay);
		image_PlayIcon=(ImageView) findViewById(R.id.imageView_playIcon); 
		
		image_BGPlay.setOnClickListener(this);
		image_PlayIcon.setOnClickListener(this);
		
		// ImageView.setAlpha(int) takes 0 to 255, so 180 leaves the icon about 71% opaque
		// (180/255).
		image_PlayIcon.setAlpha(180);
		
		
		// Type "5" fills the views later, when the task calls onTaskComplete; every other type,
		// including the fallback "0", fills them at once.
		if(_type.equals("5")){
			new notificationGetInfoTask(this,_type,_id).execute();
		}else{
			showDetail();
		}
			
	}
	void showDetail(){
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			 // Unchecked cast of the "dataDetail_TVC" extra; with no extras bundle the views keep
			 // their layout text.
			 arrData=(HashMap<String, String>) bundle.get("dataDetail_TVC");
			 
			String title;
			String description;
			// The locale's display name is compared case-insensitively with the keyLanguage
			// resource. A match picks the "title" and "description" keys, and any other name picks
			// the "_en" keys.
			String strCurrentLang = getResources().getConfiguration().locale
					.getDisplayName();
			if (strCurrentLang.equalsIgnoreCase(getResources()
					.getString(R.string.keyLanguage))) {
				title=arrData.get("title");
				description=arrData.get("description");
			}else{
				title=arrData.get("title_en");
				description=arrData.get("description_en");
			}
			mTitle.setText(title);
			mDecription.setText(description);
			
			txt_date.setText(arrData.get("date"));	
			
			// ImageLoader downloads the thumbnail off the UI thread and sets it when it arrives. A
			// failed download leaves the image empty.
			new ImageLoader(this).DisplayImage(arrData.get("thumbnail"), image_BGPlay);
		}
	}
	
	
	void getValueIntent(){
		Intent i=getIntent();
		try {
			_type = i.getStringExtra("type");
			_id = i.getStringExtra("id");
			// With no "type" extra, getStringExtra returns null and length() throws, so the catch
			// sets the defaults: _type "0" and _id "".
			System.out.println(_type.length());
		} catch (Exception e) {
			_type ="0";
			_id = "";
		}
	}
	
    /**
     * Downloads and decodes an image on the calling thread, blocking until the stream is read. It
     * returns null when an IOException occurs or when BitmapFactory cannot decode the data.
     */
    public static Bitmap getBitmapFromURL(String src) {
        Bitmap myBitmap=null;
        try {
            URL url = new URL(src);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            myBitmap = BitmapFactory.decodeStream(input);
            input.close();
            connection.disconnect();
        } catch (IOException e) {
            e.printStackTrace();
            
        }
        
        return myBitmap;
    }
	
	 /**
	  * Type "5" uses the first task row; other types use the intent map. An empty link does
	  * nothing. Any exception, such as missing data or no app that plays the video, shows a toast.
	  */
	 public void PlayVideo()
	    {
	    	try{
	    		String LinkVdo;
	    		if(_type.equals("5")){
	    			LinkVdo=arrListData.get(0).get("filename");
				}else{
					LinkVdo=arrData.get("filename");
				}
	    		
	    		// A null link throws here and lands in the catch, while an empty string just
	    		// returns without a message.
	    		if(LinkVdo.length()>0){
			    	Uri videoUrl = Uri.parse(LinkVdo);
			    	Intent intent = new Intent();
			    	intent.setAction(Intent.ACTION_VIEW);
			    	// Tagging the data as "video/mp4" lets the system pick any installed app
			    	// registered for that MIME type.
			    	intent.setDataAndType(videoUrl, "video/mp4");
			    	startActivity(intent);
	    		}
	    	}catch(Exception e){
	    		Toast.makeText(this, "Cannot play this video", Toast.LENGTH_SHORT).show();
	    	}
	    }

	    
	    
	  @Override
         protected void onStart()
         {
                 super.onStart();
         }
	    @Override
	    protected void onResume()
	    {
	            super.onResume();
	    }
	    
	    @Override
	    protected void onPause()
	    {
	            super.onPause();
	    }
	   @Override
	    protected void onStop()
	    {
	            super.onStop();
	    } 
	    @Override
	    protected void onRestart()
	    {
	            super.onRestart();
	    } 
	    @Override
	    protected void onDestroy()
	    {
	            super.onDestroy();
	    }
	    @Override
		public void onBackPressed() {
			
	    	super.onBackPressed();
	        
		}
	    
	   
		@Override
		public void onInitializationSuccess(YouTubePlayer.Provider provider,
				YouTubePlayer player, boolean wasRestored) {
			// Keeps the player so later calls can reach it outside this callback.
			this.player = player;

			// Specify that we want to handle fullscreen behavior ourselves.
			player.addFullscreenControlFlag(4);
			player.setOnFullscreenListener(this);

			// When the player restored its own state it already holds a video, so cueing only
			// happens on a fresh start.
			if (!wasRestored) {
				player.cueVideo("avP5d16wEp0");
			}
		}

		@Override
		protected YouTubePlayer.Provider getYouTubePlayerProvider() {
			
			return null;
		}

		@Override
		public void onFullscreen(boolean isFullscreen) {
			// Records the player's fullscreen state; this is the only place the field is written.
			fullscreen = isFullscreen;

			
		}

		@Override
		public void onClick(View view) {
			// Views are matched by reference against the fields assigned in setWiget.
			if(view==mBt_Home){
				Intent intent = new Intent(this, MainActivity.class);
				// CLEAR_TOP finishes any activities above an existing MainActivity in the task and
				// brings that instance forward.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}else if(view==mBt_send){
				
				SentMail send=new SentMail();
				// Passes the local-language title and the clip link from arrData to SentMail.
				send.sendGmail(this, arrData.get("title"),arrData.get("filename"));
				
			}else  if(view==mBt_Share){
		    	shareFaceBook();
		    	
			}else if(view==image_BGPlay){
				PlayVideo();
			}else if(view==image_PlayIcon){
				PlayVideo();
			}
			
		}

		/**
		 * Opens the Facebook "feed" dialog with the clip's local-language title and description,
		 * whatever the locale. The link is LorrevoApp's fixed share URL, not the clip link. Errors
		 * are only printed, and complete or cancel do nothing.
		 */
		private void shareFaceBook() {
			Bundle parameters = new Bundle();
			parameters.putString("name", arrData.get("title"));
			parameters.putString("description", arrData.get("description"));
			parameters.putString("link",LorrevoApp.URL_SHAREFACEBOOK);
			parameters.putString("display", "page");
			
			facebook.dialog(TVCandClipsActivity.this, "feed", parameters, new Facebook.DialogListener() {
				
				@Override
				public void onFacebookError(FacebookError e) {
					e.printStackTrace();
				}
				
				@Override
				public void onError(DialogError e) {
					e.printStackTrace();
				}
				
				@Override
				public void onComplete(Bundle values) {
					
				}
				
				@Override
				public void onCancel() {
					
				}
			});
		}
		/**
		 * Restores a saved token and expiry into the Facebook client, then asks the user to
		 * authorize only if the session is still invalid. On success it writes the new token and
		 * expiry to this activity's preferences.
		 */
		public void loginToFacebook() {

			// Replaces the shared LorrevoApp preferences with this activity's own file.
			mPrefs = getPreferences(MODE_PRIVATE);
			String access_token = mPrefs.getString("access_token", null);
			// Zero is the default when no expiry is stored, so the check below skips setting one.
			long expires = mPrefs.getLong("access_expires", 0);

			if (access_token != null) {
				facebook.setAccessToken(access_token);
				Log.d("FB Sessions", "" + facebook.isSessionValid());
			}

			if (expires != 0) {
				facebook.setAccessExpires(expires);
			}

			if (!facebook.isSessionValid()) {
				facebook.authorize(this,
						new String[] { "email", "publish_stream" },
						new Facebook.DialogListener() {

							@Override
							public void onCancel() {
								// Function to handle cancel event
							}

							@Override
							public void onComplete(Bundle values) {
								// Edit Preferences and update facebook acess_token
								SharedPreferences.Editor editor = mPrefs.edit();
								editor.putString("access_token",
										facebook.getAccessToken());
								editor.putLong("access_expires",
										facebook.getAccessExpires());
								// commit writes synchronously and returns only after the
								// preferences are stored.
								editor.commit();
							}

							@Override
							public void onError(DialogError error) {
								// Function to handle error

							}

							@Override
							public void onFacebookError(FacebookError fberror) {
								// Function to handle Facebook errors

							}
		                    });
		                }
		            }
		            
		    
		 /**
		 * Used to handle onActivityResult
		 */
		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// Forwards the result so the Facebook client can finish the authorize flow started in
			// loginToFacebook.
			facebook.authorizeCallback(requestCode, resultCode, data);

		}
	 
		

		 /**
		  * Assigned in setWiget and matched in onClick; tapping either image plays the video.
		  */
		 ImageView image_BGPlay,image_PlayIcon;
		  /**
		 	* listening to the hardware buttons
		 	*/
			@Override
			public boolean onKeyDown(int keyCode, KeyEvent event) {
				// For type "5", back starts MainActivity and finishes this screen; every key,
				// including this one, still goes on to the default handling.
				if (keyCode == KeyEvent.KEYCODE_BACK && _type.equals("5")) {
						Intent toHome = new Intent(this, MainActivity.class);
						startActivity(toHome);
						finish();
				}
				return super.onKeyDown(keyCode, event);
			}
			  
	/**
	 * Does the same as showDetail but reads the first row of the task result.
	 */
	void showDetailNotify(){
			String title;
			String description;
			String strCurrentLang = getResources().getConfiguration().locale
					.getDisplayName();
			if (strCurrentLang.equalsIgnoreCase(getResources()
					.getString(R.string.keyLanguage))) {
				title=arrListData.get(0).get("title");
				description=arrListData.get(0).get("description");
			}else{
				title=arrListData.get(0).get("title_en");
				description=arrListData.get(0).get("description_en");
			}
			mTitle.setText(title);
			mDecription.setText(description);
			
			txt_date.setText(arrListData.get(0).get("date"));	
			
			new ImageLoader(this).DisplayImage(arrListData.get(0).get("thumbnail"), image_BGPlay);
	}
	@Override
	public void onTaskComplete(ArrayList<HashMap<String, String>> result) {
		// Expects at least one row, since get(0) on an empty list throws. Making row 0 the arrData
		// record lets play, send and share work as on the intent path.
		arrListData=result;
		arrData=result.get(0);
		showDetailNotify();
	}
	
}

/*
 * A contact screen with three image buttons: one opens FacebookViewActivity, one opens a mail app
 * through a mailto URI with a prefilled subject and body, and one opens the dialer with a number
 * filled in. The home button closes the screen, and the lifecycle overrides only call super.
 */
package com.dordatro.lorrevo.activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrevo.app.R;

public class ContactUsActivity extends Activity implements View.OnClickListener {

    ImageView mFacebookButton, mEmailButton, mCallButton;
    ImageButton mImageBt_Home;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);

        // Looks up the views and registers this activity as the click listener for all four
        // buttons.
        setWiget();
	}

	/**
	 * Initial widget.
	 */
	void setWiget(){
		TextView txtNavigation = (TextView) findViewById(R.id.textView_navigation);
        txtNavigation.setText(getResources().getString(R.string.Contact_Us_Navigat));
		
		mFacebookButton = (ImageView) findViewById(R.id.imageButton_facebook);
		mEmailButton = (ImageView) findViewById(R.id.imageButton_email);
		mCallButton = (ImageView) findViewById(R.id.imageButton_call);
		mImageBt_Home = (ImageButton) findViewById(R.id.imBt_Home);
		mImageBt_Home.setOnClickListener(this);
		
		mFacebookButton.setOnClickListener(this);
		mEmailButton.setOnClickListener(this);
		mCallButton.setOnClickListener(this);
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
		// Check Click
		if (view == mFacebookButton) {
			Intent gotoFacebook = new Intent(this, FacebookViewActivity.class);
			startActivity(gotoFacebook);
		} else if (view == mEmailButton) {
			// ACTION_VIEW on a mailto URI opens a mail app. The extras prefill subject and body.
			// If no app handles it, a toast says so.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:contactus@store.example"));
			intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Store Contact Us");
			intent.putExtra(android.content.Intent.EXTRA_TEXT, "\n \n \n Sent from my Android");
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(this, "No email app", Toast.LENGTH_SHORT).show();
			}
		} else if (view == mCallButton) {
			// ACTION_DIAL only opens the dialer with the number filled in; the user still has to
			// place the call, so no call permission is used.
			Intent i = new Intent(Intent.ACTION_DIAL);
			i.setData(Uri.parse("tel:020000000"));
			startActivity(i);
		} else if(view == mImageBt_Home){
			// Closes this screen and returns to the previous activity.
			this.finish();
		}
	}
}

/*
 * Login screen for a membership card. The login button validates the card number and password
 * fields, packs them with a fixed session id into key-value pairs, and runs _LoginTask with this
 * activity as its completion callback. When the task reports back, onLoginComplete opens the point
 * balance screen without reading the returned list. The first-login button opens the activation
 * screen, and the home button finishes this one.
 */
package com.dordatro.lorrevo.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.dordatro.lorrevo._interface._AllInterface;
import com.dordatro.lorrevo.model.Response;
import com.dordatro.lorrevo.model._KeyValueService;
import com.dordatro.lorrevo.task._LoginTask;
import com.lorrevo.app.R;

import java.util.ArrayList;

public class MembershipActivity extends Activity implements View.OnClickListener , _AllInterface.OnLoginComplete{
	
	EditText mEdittext_CardNo , mEdittext_Password;
	Button mButton_Login , mButton_FirstLogin ; 
	ImageButton mImageBt_Home;

	String TAG = MembershipActivity.class.getName();
	MembershipActivity membershipActivity = this;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_membership);
		setWiget();
	}
	
	void setWiget(){
		TextView textNavigation = (TextView) findViewById(R.id.textView_navigation);
		textNavigation.setText("Membership");
		
		mEdittext_CardNo = (EditText) findViewById(R.id.editText_CardNo);
		mEdittext_Password = (EditText) findViewById(R.id.editText_password);
		mButton_Login = (Button) findViewById(R.id.button_login);
		mButton_FirstLogin = (Button) findViewById(R.id.button_first_login);
		mImageBt_Home = (ImageButton) findViewById(R.id.imBt_Home);
		
		mImageBt_Home.setOnClickListener(this);
		mButton_Login.setOnClickListener(this);
		mButton_FirstLogin.setOnClickListener(this);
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
		// checkInsertData runs only for the login button, because && skips it for other views, and
		// it shows its own toast when a field is empty.
		if (view == mButton_Login && checkInsertData()) {
			Log.e("TAG", "api.example/member_api/wsCRMLogin.php");
			ArrayList<_KeyValueService> list = new ArrayList<_KeyValueService>();
			// Pairs are handed to _LoginTask in this order: a fixed sessionid of 1, then the card
			// number and the password as typed.
			list.add(new _KeyValueService("sessionid","1"));
			list.add(new _KeyValueService("cardno",mEdittext_CardNo.getText().toString()));
			list.add(new _KeyValueService("password",mEdittext_Password.getText().toString()));
			
			_LoginTask loginTask = new _LoginTask(this, list);
			loginTask.execute();
			
		}else if (view == mButton_FirstLogin) {
			Intent ToFirstLogin = new Intent(this, FirstTimeActivateActivity.class);
        	startActivity(ToFirstLogin);
		}else if (view == mImageBt_Home) {
			// Home closes this screen and returns to the previous one in the back stack.
			finish();
		}
	}

	/**
	 * Checks the card number before the password and shows a toast only for the first empty field,
	 * so when both are empty just the card message appears; returns true only when both fields
	 * have text.
	 */
	boolean checkInsertData(){
		boolean status = false;
		
		if (mEdittext_CardNo.getText().length() == 0) {
			Toast bMessage = Toast.makeText(this,
					"\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd Card Number", Toast.LENGTH_LONG);
			bMessage.show();
		}
		else if (mEdittext_Password.getText().length() == 0) {
			Toast bMessage = Toast.makeText(this,
					"\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd Password", Toast.LENGTH_LONG);
			bMessage.show();
		}
		else {
			status = true;	
		}
		return status;
	}

	@Override
	public void onLoginComplete(ArrayList<Response> result) {
    	// Navigates on any result, including an empty list.
    	intentToCheckPoint();
	}
	
	void intentToCheckPoint(){

		Intent intent = new Intent(membershipActivity, CheckPointBalanceActivity.class);
		startActivity(intent);

	}
	
}

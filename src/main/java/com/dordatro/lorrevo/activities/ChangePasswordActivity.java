/*
 * Lets a member change a card's password. The button checks that all three fields are filled,
 * packs them as "cardno", "oldpassword" and "newpassword" pairs and runs ChangePasswordTask. The
 * task shows a progress dialog, calls _ServiceModel.feedChangePassword off the UI thread and, back
 * on the UI thread, closes the dialog and passes the reply list to onChangePasswordComplete. The
 * first reply's message is shown both in the message view and as a toast, and the fields keep what
 * was typed.
 */
package com.dordatro.lorrevo.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.dordatro.lorrevo.model.Response;
import com.dordatro.lorrevo.model._KeyValueService;
import com.dordatro.lorrevo.model._ServiceModel;
import com.lorrevo.app.R;

import java.util.ArrayList;

/**
 * Changes a card's password: card number, old and new password to the member API; the reply's
 * message is shown.
 */
public class ChangePasswordActivity extends Activity implements View.OnClickListener {

	EditText mEdittext_CardNo, mEdittext_OldPassword, mEdittext_NewPassword;
	Button mButton_Change;
	ImageButton mImageBt_Home;
	TextView mText_Message;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_password);
		TextView textNavigation = (TextView) findViewById(R.id.textView_navigation);
		textNavigation.setText(getResources().getString(R.string.scr_change_password_title));
		mEdittext_CardNo = (EditText) findViewById(R.id.editText_CardNo);
		mEdittext_OldPassword = (EditText) findViewById(R.id.editText_OldPassword);
		mEdittext_NewPassword = (EditText) findViewById(R.id.editText_NewPassword);
		mText_Message = (TextView) findViewById(R.id.textView_message);
		mButton_Change = (Button) findViewById(R.id.button_change);
		mImageBt_Home = (ImageButton) findViewById(R.id.imBt_Home);
		mButton_Change.setOnClickListener(this);
		mImageBt_Home.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		if (view == mImageBt_Home) {
			finish();
		} else if (view == mButton_Change) {
			// Any empty field stops here with a toast, so no request is sent with a blank card
			// number or password.
			if (mEdittext_CardNo.getText().length() == 0
					|| mEdittext_OldPassword.getText().length() == 0
					|| mEdittext_NewPassword.getText().length() == 0) {
				Toast.makeText(this, R.string.scr_fill_all, Toast.LENGTH_LONG).show();
				return;
			}
			// The keys are the parameter names the request carries, and the pairs are handed over
			// in the order they are added.
			ArrayList<_KeyValueService> list = new ArrayList<_KeyValueService>();
			list.add(new _KeyValueService("cardno", mEdittext_CardNo.getText().toString()));
			list.add(new _KeyValueService("oldpassword", mEdittext_OldPassword.getText().toString()));
			list.add(new _KeyValueService("newpassword", mEdittext_NewPassword.getText().toString()));
			new ChangePasswordTask(list).execute();
		}
	}

	/**
	 * Only the first Response is read, so the service must return at least one; its message
	 * replaces whatever an earlier attempt displayed.
	 */
	void onChangePasswordComplete(ArrayList<Response> result) {
		String message = result.get(0).getMessage();
		mText_Message.setText(message);
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}

	/** Posts the change off the UI thread, as _LoginTask does for the login. */
	private class ChangePasswordTask extends AsyncTask<String, Void, ArrayList<Response>> {
		private ProgressDialog dialog;
		private ArrayList<_KeyValueService> listKeyValue;

		ChangePasswordTask(ArrayList<_KeyValueService> listKeyValue) {
			this.listKeyValue = listKeyValue;
		}

		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(ChangePasswordActivity.this);
			dialog.setMessage("Loading...");
			dialog.show();
		}

		@Override
		protected ArrayList<Response> doInBackground(String... params) {
			// The list starts empty and goes to the service with the key-value pairs; whatever the
			// service returns becomes onPostExecute's argument.
			return new _ServiceModel().feedChangePassword(new ArrayList<Response>(), listKeyValue);
		}

		@Override
		protected void onPostExecute(ArrayList<Response> result) {
			// Dismissing can fail if the activity's window is gone when the task ends; the guard
			// lets the result still reach the screen.
			try {
				dialog.dismiss();
			} catch (Exception e) {
				// the dialog may already be detached from its window
			}
			onChangePasswordComplete(result);
		}
	}
}

/*
 * Walks a card through first activation in three server calls, driven by step. Each tap validates
 * only the current step's field and starts _FirstLoginTask, _ActivationTask or _RegisterTask with
 * pairs built from the fields. Each task reports back through the matching _AllInterface callback.
 * showReply displays the reply and tells whether its status is "1", and only then does the
 * callback advance step, lock the field just used and show the next one. A failed reply leaves
 * step unchanged, so the same request can be retried.
 */
package com.dordatro.lorrevo.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.dordatro.lorrevo._interface._AllInterface;
import com.dordatro.lorrevo.model.Response;
import com.dordatro.lorrevo.model._KeyValueService;
import com.dordatro.lorrevo.task._ActivationTask;
import com.dordatro.lorrevo.task._FirstLoginTask;
import com.dordatro.lorrevo.task._RegisterTask;
import com.lorrevo.app.R;

import java.util.ArrayList;

/**
 * First login of a card in three steps on one button: the card number (the server sends an
 * activation code), the activation code, then a new password. Each reply's message is shown and
 * the next field appears only when the reply's status is "1"; a registered card closes the screen.
 */
public class FirstTimeActivateActivity extends Activity implements View.OnClickListener,
		_AllInterface.OnFirstLoginComplete, _AllInterface.OnActivationComplete,
		_AllInterface.OnRegisterComplete {

	EditText mEdittext_CardNo, mEdittext_ActivationCode, mEdittext_NewPassword;
	Button mButton_Next;
	ImageButton mImageBt_Home;
	TextView mText_Message;
	/**
	 * 1 asks for the card number, 2 for the activation code and 3 for the new password; the value
	 * only moves forward.
	 */
	int step = 1;
	/**
	 * The card number sent in step 1. Steps 2 and 3 send this copy rather than the field, and the
	 * field is disabled once step 1 succeeds.
	 */
	String cardNo = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activation_code);
		setWiget();
	}

	void setWiget() {
		TextView textNavigation = (TextView) findViewById(R.id.textView_navigation);
		textNavigation.setText(getResources().getString(R.string.scr_activation_title));
		mEdittext_CardNo = (EditText) findViewById(R.id.editText_CardNo);
		mEdittext_ActivationCode = (EditText) findViewById(R.id.editText_ActivationCode);
		mEdittext_NewPassword = (EditText) findViewById(R.id.editText_NewPassword);
		mText_Message = (TextView) findViewById(R.id.textView_message);
		mButton_Next = (Button) findViewById(R.id.button_next);
		mImageBt_Home = (ImageButton) findViewById(R.id.imBt_Home);
		mButton_Next.setOnClickListener(this);
		mImageBt_Home.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		if (view == mImageBt_Home) {
			finish();
		} else if (view == mButton_Next) {
			ArrayList<_KeyValueService> list = new ArrayList<_KeyValueService>();
			if (step == 1) {
				if (isEmpty(mEdittext_CardNo, R.string.scr_enter_card_no)) {
					return;
				}
				cardNo = mEdittext_CardNo.getText().toString();
				list.add(new _KeyValueService("cardno", cardNo));
				new _FirstLoginTask(this, list).execute();
			} else if (step == 2) {
				if (isEmpty(mEdittext_ActivationCode, R.string.scr_enter_activation_code)) {
					return;
				}
				list.add(new _KeyValueService("cardno", cardNo));
				list.add(new _KeyValueService("activationcode",
						mEdittext_ActivationCode.getText().toString()));
				new _ActivationTask(this, list).execute();
			} else {
				if (isEmpty(mEdittext_NewPassword, R.string.scr_enter_new_password)) {
					return;
				}
				list.add(new _KeyValueService("cardno", cardNo));
				list.add(new _KeyValueService("password",
						mEdittext_NewPassword.getText().toString()));
				new _RegisterTask(this, list).execute();
			}
		}
	}

	/**
	 * Returns true and shows the given message when the field is empty; the caller then stops
	 * without sending a request.
	 */
	boolean isEmpty(EditText field, int messageId) {
		if (field.getText().length() == 0) {
			Toast.makeText(this, getResources().getString(messageId), Toast.LENGTH_LONG).show();
			return true;
		}
		return false;
	}

	/** Shows the reply's message; true when its status is "1". */
	boolean showReply(ArrayList<Response> result) {
		// Only the first Response counts, so each task must deliver at least one.
		Response response = result.get(0);
		mText_Message.setText(response.getMessage());
		Toast.makeText(this, response.getMessage(), Toast.LENGTH_LONG).show();
		// Calling equals on the constant treats a null status as a failure instead of throwing.
		return "1".equals(response.getStatus());
	}

	@Override
	public void onFirstLoginComplete(ArrayList<Response> result) {
		if (showReply(result)) {
			step = 2;
			// Disabling the field keeps the card number as entered, matching what cardNo already
			// holds.
			mEdittext_CardNo.setEnabled(false);
			mEdittext_ActivationCode.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onActivationComplete(ArrayList<Response> result) {
		if (showReply(result)) {
			step = 3;
			mEdittext_ActivationCode.setEnabled(false);
			mEdittext_NewPassword.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onRegisterComplete(ArrayList<Response> result) {
		if (showReply(result)) {
			// A registered card ends the flow and returns to the previous screen.
			finish();
		}
	}
}

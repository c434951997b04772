/*
 * Shows one e-coupon's title, description, date, price type and image. getValueIntent must run
 * before setWiget, because setWiget branches on _type. Type "3" starts notificationGetInfoTask,
 * and its onTaskComplete feeds the first returned map to showDetail; any other type reads the map
 * passed in the extras. showDetail stores that map in arrData, which the keep button needs, so
 * keeping does nothing until a coupon has been shown.
 */
package com.dordatro.lorrevo.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dordatro.lorrevo.model.Contact;
import com.dordatro.lorrevo.model.DatabaseHandler;
import com.dordatro.lorrevo.task.LoadDataTaskListener;
import com.dordatro.lorrevo.task.notificationGetInfoTask;
import com.dordatro.lorrevo.utilities.ImageLoader;
import com.lorrevo.app.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One e-coupon: the row map "dataDetail_ecoupon" from the list, or with type "3" and an id (from a
 * push) the coupon loaded through notificationGetInfoTask. The keep button saves the coupon as a
 * contact (title, coupon id), which tags it in the list.
 */
public class ECouponDetailActivity extends Activity implements View.OnClickListener,
		LoadDataTaskListener {
	ImageButton mBt_Home;
	Button mBt_Keep;
	TextView mTitle, mDescription, mDate, mTypePrice;
	ImageView mImage;
	private String _type, _id;
	private String title;
	/**
	 * The shown coupon's map; it stays null until showDetail receives one.
	 */
	HashMap<String, String> arrData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ecoupon_detail);
		getValueIntent();
		setWiget();
	}

	void setWiget() {
		TextView txtNavigation = (TextView) findViewById(R.id.textView_navigation);
		txtNavigation.setText(getResources().getString(R.string.scr_ecoupon_title));
		mBt_Home = (ImageButton) findViewById(R.id.imBt_Home);
		mBt_Keep = (Button) findViewById(R.id.button_keep);
		mBt_Home.setOnClickListener(this);
		mBt_Keep.setOnClickListener(this);
		mTitle = (TextView) findViewById(R.id.title);
		mDescription = (TextView) findViewById(R.id.description);
		mDate = (TextView) findViewById(R.id.textView_date);
		mTypePrice = (TextView) findViewById(R.id.textView_typePrice);
		mImage = (ImageView) findViewById(R.id.imageView_ecoupon);

		// _type is never null here, because getValueIntent replaces a missing type with "0".
		if (_type.equals("3")) {
			new notificationGetInfoTask(this, _type, _id).execute();
		} else if (getIntent().getExtras() != null) {
			showDetail((HashMap<String, String>) getIntent().getExtras().get("dataDetail_ecoupon"));
		}
	}

	void showDetail(HashMap<String, String> data) {
		if (data == null) {
			return;
		}
		arrData = data;
		String description;
		String locale = getResources().getConfiguration().locale.getDisplayName();
		// The locale's display name is compared with the keyLanguage string; a match uses the
		// plain keys and anything else uses the "_en" keys.
		if (locale.equalsIgnoreCase(getResources().getString(R.string.keyLanguage))) {
			title = data.get("title");
			description = data.get("description");
		} else {
			title = data.get("title_en");
			description = data.get("description_en");
		}
		mTitle.setText(title);
		mDescription.setText(description);
		mDate.setText(data.get("date"));
		mTypePrice.setText(data.get("type_price"));
		// Without an image URL, the image view keeps whatever the layout gave it.
		if (data.get("image") != null) {
			new ImageLoader(this).DisplayImage(data.get("image"), mImage);
		}
	}

	void getValueIntent() {
		_type = getIntent().getStringExtra("type");
		_id = getIntent().getStringExtra("id");
		// A launch without a "type" extra, as from the list, gets "0", so setWiget takes the
		// extras path.
		if (_type == null) {
			_type = "0";
			_id = "";
		}
	}

	@Override
	public void onClick(View view) {
		if (view == mBt_Home) {
			// CLEAR_TOP brings back an existing MainActivity and closes the screens above it,
			// instead of stacking a new one.
			Intent intent = new Intent(this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		} else if (view == mBt_Keep && arrData != null) {
			// Each tap inserts a new row, with the coupon's id stored in the phone-number column.
			new DatabaseHandler(this).addContact(new Contact(title, arrData.get("id")));
			Toast.makeText(this, getResources().getString(R.string.scr_saved), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onTaskComplete(ArrayList<HashMap<String, String>> result) {
		showDetail(result.get(0));
	}
}

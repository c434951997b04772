/*
 * Shows one store's name, address, telephone and opening hours from the map passed as
 * "DatafromMap". Name and address are read under keys taken from string resources. The hours are
 * read under HOURS_KEYS, each paired with the day label at the same index of
 * R.array.scr_opening_days. The route button sends the same map back to StoreLocationMapActivity
 * as "DatafromDetail" and closes this screen.
 */
package com.dordatro.lorrevo.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lorrevo.app.R;

import java.util.HashMap;

/**
 * One store from the map ("DatafromMap"): name, address, telephone and opening hours. The route
 * button reopens the map with "DatafromDetail", which draws the route to this store.
 */
public class StoreLocationDetail extends Activity implements View.OnClickListener {
	/** Opening-hours keys of the store data, in the order of R.array.scr_opening_days. */
	private static final String[] HOURS_KEYS = { "monday", "tuesday", "wednesday",
			"thursday", "friday", "saturday", "sundayHoliday" };

	ImageButton mImageBt_Home;
	Button mButton_Route;
	HashMap<String, String> arrData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store_location_detail);
		arrData = (HashMap<String, String>) getIntent().getSerializableExtra("DatafromMap");
		setWiget();
	}

	void setWiget() {
		TextView txtNavigation = (TextView) findViewById(R.id.textView_navigation);
		txtNavigation.setText(getResources().getString(R.string.scr_store_detail_title));
		mImageBt_Home = (ImageButton) findViewById(R.id.imBt_Home);
		mButton_Route = (Button) findViewById(R.id.button_route);
		mImageBt_Home.setOnClickListener(this);
		mButton_Route.setOnClickListener(this);
		// Without a map the text views stay empty, but both buttons still work; the route branch
		// checks arrData again.
		if (arrData == null) {
			return;
		}
		((TextView) findViewById(R.id.textView_storeName)).setText(
				arrData.get(getResources().getString(R.string.storesName_Key)));
		((TextView) findViewById(R.id.textView_address)).setText(
				arrData.get(getResources().getString(R.string.address_Key)));
		((TextView) findViewById(R.id.textView_tel)).setText(arrData.get("telNumber"));

		String[] days = getResources().getStringArray(R.array.scr_opening_days);
		StringBuilder hours = new StringBuilder();
		// Days without a value are left out. With only "monday" and "friday" set, the text is a
		// days[0] line and a days[4] line, and trim removes the final newline.
		for (int i = 0; i < HOURS_KEYS.length; i++) {
			if (arrData.get(HOURS_KEYS[i]) != null) {
				hours.append(days[i]).append(": ").append(arrData.get(HOURS_KEYS[i])).append('\n');
			}
		}
		((TextView) findViewById(R.id.textView_hours)).setText(hours.toString().trim());
	}

	@Override
	public void onClick(View view) {
		if (view == mImageBt_Home) {
			finish();
		} else if (view == mButton_Route && arrData != null) {
			Intent toMap = new Intent(this, StoreLocationMapActivity.class);
			toMap.putExtra("DatafromDetail", arrData);
			startActivity(toMap);
			// finish removes this screen from the back stack, so pressing back on the map skips
			// it.
			finish();
		}
	}
}

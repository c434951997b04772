/*
 * Supplies the nine cells of a menu grid. Each cell shows the drawable in imageButton and the
 * label in strTextGrid at the same position, so strTextGrid needs at least nine entries. Five
 * cells also carry a badge counting LorrevoApp.arrayPromotion entries of one type. The constructor
 * loads push-notification records from the SQLite database once.
 */
package com.dordatro.lorrevo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordatro.watson.db.DatabaseSQLite;
import com.dordatro.lorrevo.LorrevoApp;
import com.dordatro.lorrevo.model.Push_Notification;
import com.lorrevo.app.R;

import java.util.ArrayList;

public class GridViewAdapter extends BaseAdapter {
	private Context mContext;
	ArrayList<Push_Notification> listPush_Notifications;
	int[] imageButton = {
			R.drawable.promotion_button_new, R.drawable.member_button,
			R.drawable.product_button, R.drawable.store_button,
			R.drawable.checkin_button, R.drawable.coupon_button,
			R.drawable.news_button, R.drawable.contact_button,
			R.drawable.more_button_new };

 /**
  * Parallel to indexGrid: cell indexGrid[k] shows the badge for type badgeTypes[k], so position 5
  * (k = 2) counts type "3".
  */
 int[] badgeTypes={1,2,3,4,5};
 int[] indexGrid={0,2,5,6,8};
	String[] strTextGrid;
	GridView grid;
	public GridViewAdapter(Context applicationContext,
			String[] strTxtGrid,GridView grid) {
		mContext = applicationContext;
		strTextGrid = strTxtGrid;
		this.grid=grid;
		loadPushNotification();
	}
	private void loadPushNotification(){
		DatabaseSQLite databaseSQLite=new DatabaseSQLite(mContext);
		listPush_Notifications=databaseSQLite.getPushNotification();
	}
	@Override
	public int getCount() {
		// Nine cells, one per drawable in imageButton.
		return imageButton.length;
	}

	@Override
	public Object getItem(int position) {
		// There are no item objects or stable ids, so getItem returns null and every id is 0.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	int count=8;
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled cell when one is given, or inflates a new one with no parent.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.layout_gridview, null);
		}
	
		ImageView Iv = (ImageView) convertView.findViewById(R.id.ivIcon);
		Iv.setImageResource(imageButton[position]);

		TextView Tv = (TextView) convertView.findViewById(R.id.tvName);
		Tv.setText(strTextGrid[position]);
		// Scans the five badge positions; only a match calls setBadger for this cell.
		for (int k = 0; k < indexGrid.length; k++) {
			if (indexGrid[k] == position) {
				setBadger(String.valueOf(badgeTypes[k]), (TextView) convertView.findViewById(R.id.viewBadger));
			}
		}
		System.out.println(position);
		return convertView;
	}
	
	/**
	 * Counts LorrevoApp.arrayPromotion entries whose "type" equals the argument and shows that
	 * count. On zero the view's visibility is left unchanged.
	 */
	TextView setBadger(String type,TextView viewBadger){
		int count=0;
		// A linear scan over the whole promotion list, repeated for each badged cell each time
		// getView runs.
		for (int i=0;i<LorrevoApp.arrayPromotion.size();i++){
			if(LorrevoApp.arrayPromotion.get(i).get("type").equals(type)){
				count++;
			}
		}
		if(count>0){
			viewBadger.setVisibility(View.VISIBLE);
			viewBadger.setText(String.valueOf(count));
		}
		return viewBadger;
	}
}

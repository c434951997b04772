/*
 * Shows item maps as rows with a thumbnail, title, description and date, and highlights rows that
 * have a matching stored push notification. Title and description come from the plain keys when
 * the device locale's display name equals the keyLanguage string resource, and otherwise from the
 * "_en" keys. Stored notifications for this adapter's type are loaded through getPushNotification
 * at construction and again on every getView call, so the highlight follows the store as rows are
 * redrawn.
 */
package com.dordatro.lorrevo.utilities;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordatro.watson.db.getPushNotification;
import com.dordatro.lorrevo.LorrevoApp;
import com.dordatro.lorrevo.model.Push_Notification;
import com.lorrevo.app.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ImageAdapter extends BaseAdapter {
	static final int IO_BUFFER_SIZE = 4 * 1024;
	private ArrayList<HashMap<String, String>> MyArr = new ArrayList<HashMap<String, String>>();
	private Activity activity;
	private String _type;
	LayoutInflater inflater;
	private HashMap<String, String> map;
	ImageLoader imageLoader;

	private String type, id;
	ArrayList<Push_Notification> listPush_Notifications;
	boolean highlighted = false;

	public ImageAdapter(Activity act,
			ArrayList<HashMap<String, String>> list,String type) {
		activity = act;
		MyArr = list;
		_type = type;

		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader(activity.getApplicationContext());
		getNewArray();
	}

	private void getNewArray(){
		listPush_Notifications = getPushNotification.loadPushNotification( activity, _type);
	}
	
	@Override
	public int getCount() {
		return MyArr.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Reloading here reads the notification store for every row drawn, so a change to a
		// notification's view state appears the next time its row is bound.
		getNewArray();
		// The flag is a field shared by all rows, so it is reset on each call; without this, a row
		// could inherit the previous row's highlight when the notification list is empty.
		highlighted = false;
		if (convertView == null)
			convertView = inflater.inflate(R.layout.layout_listview, null);

		String titleGet = "title";
		String descriptionGet = "description";
		String txtTitleFromGet = "";
		String txtDescriptionFromGet = "";

		// This compares the locale's display name, not its code, so keyLanguage must match that
		// display name, ignoring case, for the plain fields to be chosen.
		final String currentLocale = activity.getResources().getConfiguration().locale
				.getDisplayName();
		if (currentLocale.equalsIgnoreCase(activity.getResources().getString(
				R.string.keyLanguage))) {
			txtTitleFromGet = MyArr.get(position).get(titleGet + "");
			txtDescriptionFromGet = MyArr.get(position)
					.get(descriptionGet + "");
		}

		else {
			// other locales use the English fields
			txtTitleFromGet = MyArr.get(position).get(titleGet + "_en");
			txtDescriptionFromGet = MyArr.get(position).get(
					descriptionGet + "_en");
		}
		
		// highlight items that have an unread push notification
		for(int i =0;i<listPush_Notifications.size();i++){
			Log.e("type", _type);
			// A row is highlighted only when a stored notification matches its "id", has this
			// adapter's type, and has a view value equal to LorrevoApp.setDisible.
			if(listPush_Notifications.get(i).getPush_id().equals(MyArr.get(position).get("id")) && listPush_Notifications.get(i).getPush_type().equals(_type) && listPush_Notifications.get(i).getPush_view().equals(LorrevoApp.setDisible)){
				highlighted = true;
				break;
			}else{
				highlighted = false;
			}
		} RelativeLayout RelativeLayout1 = ((RelativeLayout)convertView.findViewById(R.id.RelativeLayout1));
		// Both branches set the background because a recycled row keeps the color it had for its
		// previous item.
		if(highlighted){
			RelativeLayout1.setBackgroundResource(R.color.orange);
		}else{
			RelativeLayout1.setBackgroundResource(android.R.color.transparent);
		}
		ImageView imageView = ((ImageView) convertView.findViewById(R.id.thumbnail));
		// Every map must contain "thumbnail", or toString() throws NullPointerException.
		imageLoader.DisplayImage(MyArr.get(position).get("thumbnail").toString(), imageView);
		TextView txtTitle = (TextView) convertView.findViewById(R.id.title);
		txtTitle.setText(txtTitleFromGet);
		TextView txtDescription = (TextView) convertView.findViewById(R.id.description);
		txtDescription.setText(txtDescriptionFromGet);
		TextView txtDate = (TextView) convertView.findViewById(R.id.date);
		txtDate.setText(MyArr.get(position).get("date"));
		return convertView;
	}

}

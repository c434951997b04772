/*
 * Adapter for e-coupon rows, built like the general list adapter but also marking coupons the user
 * has saved. Each row shows a thumbnail, a localized title and description, and a date. A row
 * turns orange when a stored push notification matches it, and shows a tag frame when a contact in
 * the local DatabaseHandler carries its id. Child views are cached in a Holder1 kept as the view
 * tag. Both the notification list and the full contact list are read again for every row drawn.
 */
package com.dordatro.lorrevo.utilities;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordatro.watson.db.getPushNotification;
import com.dordatro.lorrevo.LorrevoApp;
import com.dordatro.lorrevo.model.Contact;
import com.dordatro.lorrevo.model.DatabaseHandler;
import com.dordatro.lorrevo.model.Push_Notification;
import com.lorrevo.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ImageAdapter_forEcupon extends BaseAdapter {
	static final int IO_BUFFER_SIZE = 4 * 1024;
	private ArrayList<HashMap<String, String>> MyArr = new ArrayList<HashMap<String, String>>();
	private Activity activity;
	private String _type;
	LayoutInflater inflater;
	ImageLoader imageLoader;

	private String type, id;
	boolean highlighted = false;
	ArrayList<Push_Notification> listPush_Notifications;
	DatabaseHandler db;
	public ImageAdapter_forEcupon(Activity act,
			ArrayList<HashMap<String, String>> list,String type) {
		activity = act;
		MyArr = list;
		_type = type;

		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader(activity.getApplicationContext());
		// One DatabaseHandler is created per adapter and queried on every getView call.
		db = new DatabaseHandler(act);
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
		getNewArray();
		// The highlight flag is a field shared by all rows, so it is reset before each row's
		// check.
		highlighted = false;
		Holder1 holder;
		if (convertView == null)
		{
			holder = new Holder1();
			convertView = inflater.inflate(R.layout.layout_listview_forecupon, null);
			holder.imageView = ((ImageView) convertView.findViewById(R.id.thumbnail));
			holder.txtTitle = (TextView) convertView.findViewById(R.id.title);
			holder.txtDescription = (TextView) convertView.findViewById(R.id.description);
			holder.txtDate = (TextView) convertView.findViewById(R.id.date);
			holder.framTag = (FrameLayout)convertView.findViewById(R.id.frameLayout_tagEcupon);
			holder.relativeLayout = ((RelativeLayout)convertView.findViewById(R.id.RelativeLayout1));
			convertView.setTag(holder);
		} else 
		    holder = (Holder1) convertView.getTag();
		String titleGet = "title";
		String descriptionGet = "description";
		String txtTitleFromGet = "";
		String txtDescriptionFromGet = "";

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
		imageLoader.DisplayImage(MyArr.get(position).get("thumbnail").toString(), holder.imageView);
		holder.txtTitle.setText(txtTitleFromGet);
		holder.txtDescription.setText(txtDescriptionFromGet);
		holder.txtDate.setText(MyArr.get(position).get("date"));
		
		if(holder.framTag!=null)
			System.out.println("INNNNN");
		
		// highlight coupons that have an unread push notification
		for(int i =0;i<listPush_Notifications.size();i++){
			Log.e(MyArr.get(position).get("id"), listPush_Notifications.get(i).getPush_id());
			// Same match rule as ImageAdapter: same "id", this adapter's type, and a view value
			// equal to LorrevoApp.setDisible.
			if(listPush_Notifications.get(i).getPush_id().equals(MyArr.get(position).get("id")) && listPush_Notifications.get(i).getPush_type().equals(_type) && listPush_Notifications.get(i).getPush_view().equals(LorrevoApp.setDisible)){
				highlighted = true;
				break;
			}else{
				highlighted = false;
			}
		} try{
		    // The layout is looked up again here rather than taken from the holder. Any exception
		    // in this block is swallowed and leaves the background unchanged.
		    RelativeLayout RelativeLayout1 = ((RelativeLayout)convertView.findViewById(R.id.RelativeLayout1));
		    if(highlighted){
			    RelativeLayout1.setBackgroundResource(R.color.orange);
		    }else{
			    RelativeLayout1.setBackgroundResource(android.R.color.transparent);
		    }
		}catch(Exception ex){}
		
		// saved coupons are stored as contacts, with the coupon id in the phone number field
		List<Contact> contacts = db.getAllContacts();  
        Log.d("SIZE_CONTACE", contacts.size()+"");
        // Hidden first so a recycled row does not keep its previous item's tag when no contact
        // matches or the contact list is empty.
        holder.framTag.setVisibility(View.INVISIBLE);
        for (Contact cn : contacts) {
            String log = "Id: "+cn.getID()+" ,Name: " + cn.getName() + " ,Phone: " + cn.getPhoneNumber();
            System.out.println("LOG : "+log);
            // The match ignores case, so id "ab12" matches a stored phone number "AB12"; the loop
            // stops at the first match, and every map must have an "id".
            if(MyArr.get(position).get("id").equalsIgnoreCase(cn.getPhoneNumber())){
            	holder.framTag.setVisibility(View.VISIBLE);
            	break;
            }else{
            	holder.framTag.setVisibility(View.INVISIBLE);
            }
        }
		
		return convertView;
	}
	/**
	 * Cached child views of one row, stored as the row view's tag.
	 */
	static class Holder1 {
		ImageView imageView;
		TextView txtTitle,txtDescription,txtDate;
		FrameLayout framTag;
		RelativeLayout relativeLayout;
		
	}

}

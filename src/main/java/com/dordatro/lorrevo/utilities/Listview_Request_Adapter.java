package com.dordatro.lorrevo.utilities;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorrevo.app.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class Listview_Request_Adapter extends BaseAdapter{
	ArrayList<HashMap<String, String>> arrDataLocation;
	Activity activity;
	LayoutInflater inflater;
	double myLat ;
	double myLng;
	public Listview_Request_Adapter(ArrayList<HashMap<String, String>> arrDataLocation,Activity activity,double lat_mobile,double lon_mobile) {
		this.arrDataLocation = arrDataLocation;
		this.activity = activity;
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		myLat = lat_mobile;
		myLng = lon_mobile;
	}
	@Override
	public int getCount() {
		return arrDataLocation.size();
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
		HashMap<String, String> data = arrDataLocation.get(position);
		// Each row map must hold "latitude" and "longitude" as numeric strings. A missing key or
		// non-numeric text throws here and the row cannot be drawn.
		double lat  = Double.parseDouble(data.get("latitude"));
		double lon = Double.parseDouble(data.get("longitude"));
		// A recycled row is reused; only a new one is inflated.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_listview_request, null);
		}
		TextView txtstoresName = (TextView)convertView.findViewById(R.id.storesName);
		txtstoresName.setText(arrDataLocation.get(position).get("storesName"));
		
		// The distance is measured from the device position passed to the constructor.
		double distance1 = CompareData.getDistanceFromLatLonInKm(myLat, myLng,lat,lon);
		
		// The fraction digit is optional and the integer part is not capped: 12.345 shows "12.3",
		// 5.0 shows "5", 123.45 shows "123.5".
		DecimalFormat format = new DecimalFormat("##.#");
		TextView txtKilo = (TextView)convertView.findViewById(R.id.kilo);
		txtKilo.setText(format.format(distance1) +" Km.");
		return convertView;
	}

}

/*
 * clearListview detaches the list view's adapter, empties the shared data list and sets this
 * object's offset field to zero.
 */
package com.dordatro.lorrevo.utilities;

import com.markupartist.android.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

public class ClearListview {
	PullToRefreshListView listview;
	int offset,type;
	ArrayList<HashMap<String, String>> arrData;
	public ClearListview(PullToRefreshListView listview,ArrayList<HashMap<String, String>> arrData,int offset){
		this.listview = listview;
		this.arrData = arrData;
		this.offset = offset;
	}
	public void clearListview(){	
		listview.setAdapter(null);
		arrData.clear();
		offset = 0;
	}
}

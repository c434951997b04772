package com.dordatro.lorrevo.utilities;

import android.app.Activity;
import android.widget.Toast;

import com.markupartist.android.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

public class TranferDataAndCheck_forEcupon {
	ArrayList<HashMap<String, String>> arrData ;
	ArrayList<HashMap<String, String>> result ;
	Activity activity;
	int offSet;
	PullToRefreshListView mListView;
	String type;
	public TranferDataAndCheck_forEcupon(Activity activity,PullToRefreshListView mListView,ArrayList<HashMap<String, String>> arrData,ArrayList<HashMap<String, String>> result,int offSet,String type){
		this.activity = activity;
		this.mListView = mListView;
		this.arrData = arrData;
		this.result = result;
		this.offSet = offSet;
		this.type = type;
	}
	/**
	 * Appends result to the caller's arrData list in place, then rebuilds the adapter, passing
	 * type through.
	 */
	public void tranferData(){
		for(int i =0 ; i<result.size() ; i++){
			arrData.add(result.get(i));
		}
		mListView.setAdapter(new ImageAdapter_forEcupon(activity, arrData,type));
		// The new adapter resets the scroll, so this restores it: offSet 20 selects index 19.
		mListView.setSelection(offSet-1);
		// The toast shows only when arrData and result were both empty.
		if(arrData.size()<1){
			Toast.makeText(activity, "No Data", Toast.LENGTH_SHORT).show();	
		}
	}
}

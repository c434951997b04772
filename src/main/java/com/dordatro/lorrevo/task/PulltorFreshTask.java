package com.dordatro.lorrevo.task;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.dordatro.lorrevo.LorrevoApp;
import com.markupartist.android.widget.PullToRefreshListView;

/**
 * Runs on a pull: redraws the list's rows, whose adapters re-read the stored pushes, so the
 * highlights follow them, then ends the refresh state.
 */
public class PulltorFreshTask extends AsyncTask<String, Void, Void> {

	private Activity activity;
	private PullToRefreshListView listView;

	public PulltorFreshTask(Activity activity, PullToRefreshListView listView) {
		this.activity = activity;
		this.listView = listView;
	}

	@Override
	protected Void doInBackground(String... params) {
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		ListAdapter adapter = listView.getAdapter();
		// With a header or footer the list wraps the activity's adapter.
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		if (adapter instanceof BaseAdapter) {
			((BaseAdapter) adapter).notifyDataSetChanged();
		} else {
			listView.invalidateViews();
		}
		LorrevoApp.onLoadComplete(activity, listView);
	}
}

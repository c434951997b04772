// Stand-in for the android-pulltorefresh library's PullToRefreshListView: a ListView with one header
// row built in code; a downward pull at the top of the list calls the OnRefreshListener.
package com.markupartist.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

public class PullToRefreshListView extends ListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	static final String PULL_LABEL = "Pull to refresh...";
	static final String RELEASE_LABEL = "Release to refresh...";
	static final String REFRESHING_LABEL = "Loading...";

	private TextView header;
	private OnRefreshListener onRefreshListener;
	private boolean refreshing;
	private float downY = -1;

	public PullToRefreshListView(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		header.setPadding(0, 20, 0, 20);
		header.setText(PULL_LABEL);
		addHeaderView(header, null, false);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		onRefreshListener = listener;
	}

	public void onRefreshComplete() {
		refreshing = false;
		header.setText(PULL_LABEL);
	}

	private int pullDistance() {
		return header.getHeight() > 0 ? header.getHeight() : 50;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = getFirstVisiblePosition() == 0 ? event.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (downY >= 0 && !refreshing) {
				header.setText(event.getY() - downY > pullDistance() ? RELEASE_LABEL : PULL_LABEL);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (downY >= 0 && !refreshing && event.getY() - downY > pullDistance()) {
				refreshing = true;
				header.setText(REFRESHING_LABEL);
				if (onRefreshListener != null) {
					onRefreshListener.onRefresh();
				}
			} else if (!refreshing) {
				header.setText(PULL_LABEL);
			}
			downY = -1;
			break;
		}
		return super.onTouchEvent(event);
	}
}

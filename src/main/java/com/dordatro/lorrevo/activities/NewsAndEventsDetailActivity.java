package com.dordatro.lorrevo.activities;

import com.lorrevo.app.R;

/**
 * One news item or event: the row map "dataDetail_New_Event" from the list, or with type "4" and
 * an id (from a push) the item loaded through notificationGetInfoTask.
 */
public class NewsAndEventsDetailActivity extends RecommendProductProductDetail {

	public NewsAndEventsDetailActivity() {
		navigation = R.string.New_Event_Navigat;
		detailKey = "dataDetail_New_Event";
		detailType = "4";
	}
}

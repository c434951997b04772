/*
 * A GridView subclass with only the single-argument Context constructor.
 */
package com.dordatro.lorrevo.ui;

import android.content.Context;
import android.widget.GridView;

public class LorrevoGridView extends GridView {

	public LorrevoGridView(Context context) {
		super(context);
	}
}

package com.dordatro.lorrevo;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.dordatro.lorrevo.activities.MainActivity;
import com.lorrevo.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

	@Before
	public void setUp() {
		AppTestSupport.freshServer();
	}

	@Test
	public void launcherIntentShowsNineLabelledCells() throws Exception {
		assertTrue(RuntimeEnvironment.getApplication() instanceof LorrevoApp);
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());

		Activity home = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
		GridView grid = (GridView) home.findViewById(R.id.gridView_menu);
		String[] labels = home.getResources().getStringArray(R.array.Menu_Name);
		assertEquals(9, labels.length);
		assertEquals(9, grid.getChildCount());
		for (int i = 0; i < 9; i++) {
			assertEquals(labels[i], ((TextView) grid.getChildAt(i).findViewById(R.id.tvName)).getText().toString());
		}
	}
}

package com.dordatro.lorrevo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.lorrevo.app.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stub.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: Robolectric plays the device. It builds the app as the manifest declares it (LorrevoApp,
 * then the launcher activity through the launcher intent) with the stub server playing the remote
 * hosts, prints the home screen's menu labels and writes the screen to target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LorrevoStart {

	@Test
	public void start() throws Exception {
		System.out.println("stub server on port " + StubServer.start());
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity home = Robolectric.buildActivity(
				Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher)
				.setup().get();
		shadowOf(android.os.Looper.getMainLooper()).idle();

		GridView grid = (GridView) home.findViewById(R.id.gridView_menu);
		System.out.println("Home screen of " + RuntimeEnvironment.getApplication().getClass().getName() + ":");
		for (int i = 0; i < grid.getChildCount(); i++) {
			System.out.println("  [" + i + "] " + ((TextView) grid.getChildAt(i).findViewById(R.id.tvName)).getText());
		}

		View screen = home.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		File png = new File("target/home.png");
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screen written to " + png.getAbsolutePath());
	}
}

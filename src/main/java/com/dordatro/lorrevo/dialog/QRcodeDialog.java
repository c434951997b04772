/*
 * A dialog without a title that shows the bitmap given to its constructor; its close button
 * dismisses it.
 */
package com.dordatro.lorrevo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.lorrevo.app.R;

/**
 * Shows the member's QR code; the button closes it.
 */
public class QRcodeDialog extends Dialog {

	/**
	 * Drawn into the image view in onCreate, so it has to be passed before the dialog is shown.
	 */
	private Bitmap bitmap;

	public QRcodeDialog(Context context, Bitmap bitmap) {
		super(context);
		this.bitmap = bitmap;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before the content view is set, or the framework
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_qrcode);
		((ImageView) findViewById(R.id.imageView_qrcode)).setImageBitmap(bitmap);
		((Button) findViewById(R.id.button_qrcode_close))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss();
					}
				});
	}
}

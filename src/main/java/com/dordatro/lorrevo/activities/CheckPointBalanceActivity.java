/*
 * Builds a Code 128 barcode and a QR code from one generated code string, shows the barcode and
 * the string, and keeps the QR bitmap for a dialog. init must run before setup, which reads the
 * views and barcode_data. The home button starts a scan intent for a result, and onActivityResult
 * puts the scanned display text into the points field. encodeAsBitmap converts zxing's module
 * matrix into black and white pixels.
 */
package com.dordatro.lorrevo.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordatro.lorrevo.dialog.QRcodeDialog;
import com.dordatro.lorrevo.utilities.Utils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.lorrevo.app.R;

import java.util.EnumMap;
import java.util.Map;

public class CheckPointBalanceActivity extends Activity implements View.OnClickListener{

	// QR zxing
	private static String SCAN_RESULT_FORMAT = "format";
	private static String SCAN_RESULT_TYPE = "type";
	private static String SCAN_RESULT_TIME = "time";
	private static String SCAN_RESULT_META = "meta";
	private static String SCAN_RESULT_DISPLAY = "display";
	/**
	 * Opaque ARGB colors for the set and unset modules.
	 */
	private static final int WHITE = 0xFFFFFFFF;
	private static final int BLACK = 0xFF000000;

	String barcode_data;
	ImageView imgBarcode;
	Bitmap bitmap = null;
	ImageView btnChangePassword;
	ImageButton imBt_Home;
	/**
	 * Built in setup and shown by the QR dialog; it stays null if encoding threw.
	 */
	Bitmap QRcodeBitmap = null;
	ImageView btnMyQRcode;
	TextView txtTotalPoint1;
	LinearLayout linearCode;
	TextView textLorrevoName;
	TextView textLorrevoCode;
	TextView textNo;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_point_balance);
        
        init();
        setup();
	}

	void init() {
		// Utils.generateInt(10) supplies the text that is encoded in both images and shown in
		// textNo.
		barcode_data = Utils.generateInt(10);
		textNo = (TextView) findViewById(R.id.textNo);
		textLorrevoName = (TextView) findViewById(R.id.textLorrevoName);
		txtTotalPoint1 = (TextView) findViewById(R.id.txtTotalPoint1);
		btnChangePassword = (ImageView) findViewById(R.id.btnChangePassword);
		btnMyQRcode = (ImageView) findViewById(R.id.btnMyQRcode);
		imBt_Home = (ImageButton) findViewById(R.id.imBt_Home);
		linearCode = (LinearLayout) findViewById(R.id.linearCode);
		imgBarcode = (ImageView) findViewById(R.id.imgBarcode);
	}

	void setup() {
		try {
			// If the first encode throws, the QR code is not built and no barcode image is set.
			// The requested sizes are 200 by 40 and 400 by 400, but the bitmaps take their size
			// from the returned matrix.
			bitmap = encodeAsBitmap(barcode_data, BarcodeFormat.CODE_128, 200, 40);
			QRcodeBitmap = encodeAsBitmap(barcode_data, BarcodeFormat.QR_CODE, 400, 400);
			imgBarcode.setImageBitmap(bitmap);
		} catch (WriterException e) {
			e.printStackTrace();
		}
		// The code text is shown even when encoding failed.
		textNo.setText(barcode_data);
		textLorrevoName.setText("Jane Sample");
		// The home button gets the logout drawable, while clicking it starts a scan.
		imBt_Home.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_logout));
		imBt_Home.setOnClickListener(this);
		btnChangePassword.setOnClickListener(this);
		btnMyQRcode.setOnClickListener(this);
	}

	/**
	 * Returns null for null contents or an unsupported format. Otherwise it returns an ARGB bitmap
	 * the size of the matrix, with one pixel per module.
	 */
	Bitmap encodeAsBitmap(String contents, BarcodeFormat format, int img_width, int img_height) throws WriterException {
		String contentsToEncode = contents;
		if (contentsToEncode == null) {
			return null;
		}
		Map<EncodeHintType, Object> hints = null;
		// A character set hint is added only when the text needs one, as decided below.
		String encoding = guessAppropriateEncoding(contentsToEncode);
		if (encoding != null) {
			hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
			hints.put(EncodeHintType.CHARACTER_SET, encoding);
		}
		MultiFormatWriter writer = new MultiFormatWriter();
		BitMatrix result;
		try {
			result = writer.encode(contentsToEncode, format, img_width, img_height, hints);
		} catch (IllegalArgumentException iae) {
			// Unsupported format
			return null;
		}
		int width = result.getWidth();
		int height = result.getHeight();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			// The pixels are stored row by row: with width 200, point (5, 2) is at index 2*200+5 =
			// 405.
			int offset = y * width;
			for (int x = 0; x < width; x++) {
				pixels[offset + x] = result.get(x, y) ? BLACK : WHITE;
			}
		}
        
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// A stride equal to width matches the row layout filled above.
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;

	}

	/**
	 * Returns "UTF-8" as soon as any character is above 0xFF; otherwise it returns null, so no
	 * hint is passed and the writer uses its default.
	 */
	private static String guessAppropriateEncoding(CharSequence contents) {
		// Very crude at the moment
		for (int i = 0; i < contents.length(); i++) {
			if (contents.charAt(i) > 0xFF) {
				return "UTF-8";
			}
		}
		return null;
	}

	@Override
	public void onClick(View v) {
		if (v == btnChangePassword) {
			Intent i = new Intent(this,ChangePasswordActivity.class);
			startActivity(i);
		}else if (v == btnMyQRcode) {
			// QRcodeBitmap may be null here if encoding failed in setup.
			QRcodeDialog qRcodeDialog = new QRcodeDialog(this, QRcodeBitmap);
			qRcodeDialog.show();
		} else if(v == imBt_Home){
			// Request code 0 is the one onActivityResult checks for.
			Intent intent = new Intent("com.google.zxing.client.android_dordatro.SCAN");
			intent.putExtra("SCAN_MODE", "QR_CODE_MODE,PRODUCT_MODE");
			startActivityForResult(intent, 0);
		}

	}

	// Zxing.

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Results with other request codes are ignored.
		if (requestCode == 0) {
			if (resultCode == RESULT_OK) {
				Log.e("Test", "onActivityResult");
				Log.e("Format", intent.getStringExtra(SCAN_RESULT_FORMAT));
				Log.e("Result", intent.getStringExtra(SCAN_RESULT_DISPLAY));
				Log.e("Time", intent.getStringExtra(SCAN_RESULT_TIME));
				Log.e("Type", intent.getStringExtra(SCAN_RESULT_TYPE));
				Log.e("Meta", intent.getStringExtra(SCAN_RESULT_META));
				// The scanned display text replaces the total points text.
				txtTotalPoint1.setText(intent.getStringExtra(SCAN_RESULT_DISPLAY));
			} else if (resultCode == RESULT_CANCELED) {
				Log.e("Cancel", "Cancel");
			}
		}
	}
}

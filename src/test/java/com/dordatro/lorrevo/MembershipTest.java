/*
 * Tests the membership screens: login, first-time activation, the balance screen's barcode, QR
 * code and password change, and scanning a code from the camera. Helpers type and read fields, and
 * login calls _ServiceModel.feedLogin directly to see whether the server now accepts a password.
 * sent captures the raw HTTP request an action makes through a one-shot local socket, and decode
 * reads a bitmap back with ZXing. Together these let each test check what the app sent, what it
 * drew and what the server kept.
 */
package com.dordatro.lorrevo;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordatro.lorrevo.activities.ChangePasswordActivity;
import com.dordatro.lorrevo.activities.CheckPointBalanceActivity;
import com.dordatro.lorrevo.activities.FirstTimeActivateActivity;
import com.dordatro.lorrevo.activities.MembershipActivity;
import com.dordatro.lorrevo.dialog.QRcodeDialog;
import com.dordatro.lorrevo.model.Response;
import com.dordatro.lorrevo.model._KeyValueService;
import com.dordatro.lorrevo.model._ServiceModel;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.client.android_dordatro.CaptureActivity;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lorrevo.app.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MembershipTest {

	/**
	 * CARD is an existing card whose password starts as pass1234; NEW_CARD goes through first-time
	 * activation.
	 */
	static final String CARD = "1000200030004000", NEW_CARD = "1000200030004001";

	@Before
	public void setUp() {
		// Runs before every test; the activation and change-password tests alter stored passwords,
		// which later logins in the same test check.
		AppTestSupport.freshServer();
	}

	static void type(Activity a, int id, String value) {
		((TextView) a.findViewById(id)).setText(value);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Sends a login directly through the service model with a fixed session id of 1. It returns
	 * the first response's status, which these tests treat as "1" for accepted and "0" for
	 * rejected.
	 */
	static String login(String card, String password) {
		ArrayList<_KeyValueService> kv = new ArrayList<_KeyValueService>();
		kv.add(new _KeyValueService("sessionid", "1"));
		kv.add(new _KeyValueService("cardno", card));
		kv.add(new _KeyValueService("password", password));
		Response r = new _ServiceModel().feedLogin(new ArrayList<Response>(), kv).get(0);
		return r.getStatus();
	}

	// the first request the action sends, answered with status 1 in place of the stub: request line and body
	static String sent(Runnable action) throws Exception {
		// Port 0 lets the system pick a free port. The backlog of 1 and loopback binding accept
		// only one local connection.
		try (ServerSocket ss = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			// If the action sends nothing within 10 seconds, accept throws SocketTimeoutException
			// instead of hanging the test.
			ss.setSoTimeout(10000);
			System.setProperty("http.proxyPort", String.valueOf(ss.getLocalPort()));
			// The action runs before accept, so its request must go out asynchronously or wait in
			// the backlog until accepted.
			action.run();
			try (Socket s = ss.accept()) {
				BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
				String first = in.readLine(), line;
				int len = 0, n = 0;
				// Reads headers up to the blank line and keeps Content-Length, matched
				// case-insensitively. substring(15) skips the 15 characters of "content-length:".
				while (!(line = in.readLine()).isEmpty()) {
					if (line.toLowerCase().startsWith("content-length:")) len = Integer.parseInt(line.substring(15).trim());
				}
				char[] body = new char[len];
				while (n < len) n += in.read(body, n, len - n);
				String reply = "{\"status\":\"1\",\"message\":\"ok\"}";
				// Content-Length is the reply's length, and the reply is ASCII, so its char count
				// equals its byte count. Connection: close tells the client that nothing more
				// follows.
				s.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nConnection: close\r\n"
						+ "Content-Length: " + reply.length() + "\r\n\r\n" + reply).getBytes("UTF-8"));
				return first + " " + new String(body);
			}
		} finally {
			// Runs StubServer.start again on every exit, including failures and timeouts.
			StubServer.start();
		}
	}

	/**
	 * Copies the ARGB pixels into a luminance source, binarizes it and lets MultiFormatReader find
	 * any supported code. It throws if none is found.
	 */
	static Result decode(Bitmap b) throws Exception {
		int[] px = new int[b.getWidth() * b.getHeight()];
		b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(b.getWidth(), b.getHeight(), px))));
	}

	@Test
	public void loginNeedsBothFieldsThenOpensBalance() throws Exception {
		MembershipActivity m = Robolectric.buildActivity(MembershipActivity.class).setup().get();
		View login = m.findViewById(R.id.button_login);
		login.performClick();
		// With both fields empty the card-number message comes first, so the card is checked
		// before the password. Neither failure opens a dialog or starts an activity.
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith(" Card Number"));
		type(m, R.id.editText_CardNo, CARD);
		login.performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith(" Password"));
		assertNull(ShadowDialog.getLatestDialog());
		assertNull(shadowOf(m).getNextStartedActivity());

		type(m, R.id.editText_password, "pass1234");
		assertEquals("POST http://api.example/member_api/wsCRMLogin.php HTTP/1.1 sessionid=1&cardno=" + CARD
				+ "&password=pass1234", sent(login::performClick));
		// peek leaves the intent queued, so the get that follows can still read it.
		AppTestSupport.waitFor(() -> shadowOf(m).peekNextStartedActivity() != null);
		assertEquals(CheckPointBalanceActivity.class.getName(),
				shadowOf(m).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void firstLoginActivatesAndSetsPassword() throws Exception {
		MembershipActivity m = Robolectric.buildActivity(MembershipActivity.class).setup().get();
		m.findViewById(R.id.button_first_login).performClick();
		FirstTimeActivateActivity f = Robolectric.buildActivity(FirstTimeActivateActivity.class,
				shadowOf(m).getNextStartedActivity()).setup().get();
		View next = f.findViewById(R.id.button_next);
		type(f, R.id.editText_CardNo, NEW_CARD);
		next.performClick();
		AppTestSupport.waitFor(() -> f.findViewById(R.id.editText_ActivationCode).getVisibility() == View.VISIBLE);
		// The real code is read only after the code field appears, because the card must first
		// have been submitted.
		String code = StubServer.activationCode(NEW_CARD);

		// Picks a wrong code that surely differs from the real one: 111111 if the real code is
		// 000000, otherwise 000000.
		type(f, R.id.editText_ActivationCode, code.equals("000000") ? "111111" : "000000");
		next.performClick();
		AppTestSupport.waitFor(() -> text(f, R.id.textView_message).equals("Wrong activation code"));
		// After a wrong code the new-password field stays hidden, so the flow cannot skip ahead.
		assertEquals(View.GONE, f.findViewById(R.id.editText_NewPassword).getVisibility());
		type(f, R.id.editText_ActivationCode, code);
		next.performClick();
		AppTestSupport.waitFor(() -> f.findViewById(R.id.editText_NewPassword).getVisibility() == View.VISIBLE);

		type(f, R.id.editText_NewPassword, "fresh777");
		next.performClick();
		AppTestSupport.waitFor(() -> f.isFinishing());
		// The password set at activation is the one the server now accepts.
		assertEquals("1", login(NEW_CARD, "fresh777"));
	}

	@Test
	public void balanceBarcodeQrDialogAndChangePassword() throws Exception {
		CheckPointBalanceActivity b = Robolectric.buildActivity(CheckPointBalanceActivity.class).setup().get();
		// The card number shown on screen is the expected content of both the barcode and the QR
		// code.
		String number = text(b, R.id.textNo);
		Result bar = decode(((BitmapDrawable) ((ImageView) b.findViewById(R.id.imgBarcode)).getDrawable()).getBitmap());
		assertEquals(BarcodeFormat.CODE_128, bar.getBarcodeFormat());
		assertEquals(number, bar.getText());

		b.findViewById(R.id.btnMyQRcode).performClick();
		QRcodeDialog qr = (QRcodeDialog) ShadowDialog.getLatestDialog();
		Result code = decode(((BitmapDrawable) ((ImageView) qr.findViewById(R.id.imageView_qrcode)).getDrawable()).getBitmap());
		assertEquals(BarcodeFormat.QR_CODE, code.getBarcodeFormat());
		assertEquals(number, code.getText());

		b.findViewById(R.id.btnChangePassword).performClick();
		ChangePasswordActivity c = Robolectric.buildActivity(ChangePasswordActivity.class,
				shadowOf(b).getNextStartedActivity()).setup().get();
		type(c, R.id.editText_CardNo, CARD);
		type(c, R.id.editText_OldPassword, "wrong");
		type(c, R.id.editText_NewPassword, "changed99");
		c.findViewById(R.id.button_change).performClick();
		AppTestSupport.waitFor(() -> text(c, R.id.textView_message).equals("Wrong old password"));
		type(c, R.id.editText_OldPassword, "pass1234");
		c.findViewById(R.id.button_change).performClick();
		AppTestSupport.waitFor(() -> text(c, R.id.textView_message).equals("Your password is changed"));
		// After the change the old password is rejected with "0" and the new one is accepted with
		// "1".
		assertEquals("0", login(CARD, "pass1234"));
		assertEquals("1", login(CARD, "changed99"));
	}

	@Test
	public void scanFromCameraFrameToPointsField() throws Exception {
		CheckPointBalanceActivity b = Robolectric.buildActivity(CheckPointBalanceActivity.class).setup().get();
		b.findViewById(R.id.imBt_Home).performClick();
		// On this screen imBt_Home starts an activity for result, and the intent must resolve to
		// CaptureActivity.
		Intent scan = shadowOf(b).getNextStartedActivityForResult().intent;
		ResolveInfo target = b.getPackageManager().resolveActivity(scan, 0);
		assertEquals(CaptureActivity.class.getName(), target.activityInfo.name);

		CaptureActivity cap = Robolectric.buildActivity(CaptureActivity.class, new Intent(scan)).setup().get();
		// Reads CaptureActivity's private field named camera so the test can feed preview frames
		// to it.
		Camera camera = ReflectionHelpers.getField(cap, "camera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		// A YUV 4:2:0 frame is width times height luma bytes plus half as many chroma bytes. At
		// 640x480 that is 307200 + 153600 = 460800. Only the luma plane is written, with 0 for
		// dark modules and 255 for light ones.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		BitMatrix m = new QRCodeWriter().encode("POINTS 1500", BarcodeFormat.QR_CODE, size.width, size.height);
		for (int y = 0; y < size.height; y++) {
			for (int x = 0; x < size.width; x++) {
				frame[y * size.width + x] = (byte) (m.get(x, y) ? 0 : 255);
			}
		}
		// A blank frame holds no code, so the capture screen must stay open.
		shadowOf(camera).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
		assertTrue(!cap.isFinishing());
		shadowOf(camera).invokePreviewCallback(frame);
		assertTrue(cap.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(cap).getResultCode());
		// Hands the capture result to the balance screen as its result for the scan request, and
		// the decoded text then fills the points field.
		shadowOf(b).receiveResult(scan, Activity.RESULT_OK, shadowOf(cap).getResultIntent());
		assertEquals("POINTS 1500", text(b, R.id.txtTotalPoint1));
	}
}

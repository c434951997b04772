/*
 * Shows a camera preview on the layout's surface and tries to decode every preview frame with one
 * MultiFormatReader. The first frame that decodes ends the activity. It returns the barcode
 * format, the parsed type and display text from a ResultHandler, the timestamp and the metadata,
 * all as strings. The camera is opened in onResume and released in onPause, and hasSurface links
 * it to the surface callbacks, which may arrive before or after the camera exists. If there is no
 * camera, the screen ends with RESULT_CANCELED and a toast.
 */
package com.google.zxing.client.android_dordatro;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.client.android_dordatro.result.ResultHandler;
import com.google.zxing.client.android_dordatro.result.ResultHandlerFactory;
import com.google.zxing.common.HybridBinarizer;
import com.lorrevo.app.R;

import java.io.IOException;
import java.util.Map;

/**
 * The scanner behind the SCAN action: decodes camera preview frames until one holds a barcode,
 * then returns RESULT_OK with the extras "format", "type", "time", "meta" and "display".
 */
public final class CaptureActivity extends Activity implements Camera.PreviewCallback,
    SurfaceHolder.Callback {

  private static final String TAG = "CaptureActivity";

  /**
   * One reader serves every frame and is reset after each attempt.
   */
  private final MultiFormatReader reader = new MultiFormatReader();
  private Camera camera;
  private SurfaceHolder holder;
  private boolean hasSurface;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.capture);
    holder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
    holder.addCallback(this);
  }

  @Override
  protected void onResume() {
    super.onResume();
    try {
      // Camera.open returns null when the device has no back-facing camera and throws
      // RuntimeException when the camera is busy or unavailable. Both cases lead to the cancel
      // path below.
      camera = Camera.open();
    } catch (RuntimeException e) {
      camera = null;
    }
    if (camera == null) {
      Toast.makeText(this, R.string.scr_no_camera, Toast.LENGTH_LONG).show();
      setResult(RESULT_CANCELED);
      finish();
      return;
    }
    camera.setPreviewCallback(this);
    // Without a surface yet, the preview starts now and gets its display in surfaceCreated.
    if (hasSurface) {
      setDisplay();
    }
    camera.startPreview();
  }

  @Override
  protected void onPause() {
    if (camera != null) {
      // The callback is removed before release so no frame is delivered for a released camera.
      camera.setPreviewCallback(null);
      camera.stopPreview();
      camera.release();
      camera = null;
    }
    super.onPause();
  }

  private void setDisplay() {
    try {
      camera.setPreviewDisplay(holder);
    } catch (IOException e) {
      Log.e(TAG, "setPreviewDisplay", e);
    }
  }

  @Override
  public void surfaceCreated(SurfaceHolder surfaceHolder) {
    // Whichever comes second, this callback or onResume, attaches the display.
    hasSurface = true;
    if (camera != null) {
      setDisplay();
    }
  }

  @Override
  public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
  }

  @Override
  public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
    // Cleared so the next onResume does not attach a surface that no longer exists.
    hasSurface = false;
  }

  @Override
  public void onPreviewFrame(byte[] data, Camera camera) {
    Camera.Size size = camera.getParameters().getPreviewSize();
    Result rawResult;
    try {
      // The whole frame is scanned, from crop origin 0,0 at full preview size and not mirrored.
      // For a 640x480 preview, the first 640·480 bytes are the luminance plane.
      PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width,
          size.height, 0, 0, size.width, size.height, false);
      rawResult = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
    } catch (ReaderException e) {
      // NotFoundException and the like: no readable code in this frame, wait for the next.
      return;
    } finally {
      reader.reset();
    }
    ResultHandler handler = ResultHandlerFactory.makeResultHandler(this, rawResult);
    Map<ResultMetadataType, Object> metadata = rawResult.getResultMetadata();
    Intent intent = new Intent();
    intent.putExtra("format", rawResult.getBarcodeFormat().toString());
    intent.putExtra("type", handler.getType().toString());
    intent.putExtra("time", String.valueOf(rawResult.getTimestamp()));
    // Metadata can be null, in which case it is sent as an empty string.
    intent.putExtra("meta", metadata == null ? "" : metadata.toString());
    intent.putExtra("display", handler.getDisplayContents().toString());
    setResult(RESULT_OK, intent);
    finish();
  }
}

/*
 * Only forwards to the two-argument ResultHandler constructor; everything the scanner reports
 * comes from the parsed result.
 */
package com.google.zxing.client.android_dordatro.result;

import com.google.zxing.client.android_dordatro.CaptureActivity;
import com.google.zxing.client.result.ParsedResult;

public final class GeoResultHandler extends ResultHandler {

  public GeoResultHandler(CaptureActivity activity, ParsedResult result) {
    super(activity, result);
  }

}

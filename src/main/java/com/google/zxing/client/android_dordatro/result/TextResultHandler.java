/*
 * Passes the raw result along with the parsed one, but the base keeps only the parsed result for
 * reporting.
 */
package com.google.zxing.client.android_dordatro.result;

import com.google.zxing.Result;
import com.google.zxing.client.android_dordatro.CaptureActivity;
import com.google.zxing.client.result.ParsedResult;

public final class TextResultHandler extends ResultHandler {

  public TextResultHandler(CaptureActivity activity, ParsedResult result, Result rawResult) {
    super(activity, result, rawResult);
  }

}

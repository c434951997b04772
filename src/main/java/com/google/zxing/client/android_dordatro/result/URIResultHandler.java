/*
 * Only forwards to ResultHandler; getType and getDisplayContents answer from the parsed result as
 * in the base.
 */
package com.google.zxing.client.android_dordatro.result;

import com.google.zxing.client.android_dordatro.CaptureActivity;
import com.google.zxing.client.result.ParsedResult;

public final class URIResultHandler extends ResultHandler {

  public URIResultHandler(CaptureActivity activity, ParsedResult result) {
    super(activity, result);
  }

}

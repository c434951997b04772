package com.google.zxing.client.android_dordatro.result;

import com.google.zxing.Result;
import com.google.zxing.client.android_dordatro.CaptureActivity;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ParsedResultType;

/**
 * A decoded code, as the scanner reports it: its parsed type and its text for display.
 */
public abstract class ResultHandler {

  private final ParsedResult result;

  ResultHandler(CaptureActivity activity, ParsedResult result) {
    this(activity, result, null);
  }

  ResultHandler(CaptureActivity activity, ParsedResult result, Result rawResult) {
    this.result = result;
  }

  public CharSequence getDisplayContents() {
    return result.getDisplayResult();
  }

  public ParsedResultType getType() {
    return result.getType();
  }

}

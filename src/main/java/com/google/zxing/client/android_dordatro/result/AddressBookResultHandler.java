/*
 * Adds nothing to ResultHandler: the activity and parsed result go to the base, which supplies
 * type and display text.
 */
package com.google.zxing.client.android_dordatro.result;

import com.google.zxing.client.android_dordatro.CaptureActivity;
import com.google.zxing.client.result.ParsedResult;

public final class AddressBookResultHandler extends ResultHandler {

  public AddressBookResultHandler(CaptureActivity activity, ParsedResult result) {
    super(activity, result);
  }

}

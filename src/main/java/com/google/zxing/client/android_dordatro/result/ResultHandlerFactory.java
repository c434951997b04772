/*
 * Turns a raw decoded Result into a handler object. parseResult delegates to ResultParser to
 * classify the content, and makeResultHandler switches on the parsed type to build the matching
 * ResultHandler for the capture activity. The product, ISBN and plain-text handlers also receive
 * the raw Result alongside the parsed one, while the others get only the parsed form.
 */
package com.google.zxing.client.android_dordatro.result;

import com.google.zxing.Result;
import com.google.zxing.client.android_dordatro.CaptureActivity;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ResultParser;

/**
 * Manufactures class which encapsulate the behavior of handling decoded results.
 * 
 */
public final class ResultHandlerFactory {

  /**
   * The private constructor leaves the static factory method as the only way to use this class.
   */
  private ResultHandlerFactory() {
  }

  public static ResultHandler makeResultHandler(CaptureActivity activity, Result rawResult) {
    ParsedResult result = parseResult(rawResult);
    ResultHandler resultHandler;
    switch (result.getType()) {
      case ADDRESSBOOK:
        resultHandler = new AddressBookResultHandler(activity, result);
        break;
      case EMAIL_ADDRESS:
        resultHandler = new EmailAddressResultHandler(activity, result);
        break;
      case PRODUCT:
        resultHandler = new ProductResultHandler(activity, result, rawResult);
        break;
      case URI:
        resultHandler = new URIResultHandler(activity, result);
        break;
      case WIFI:
        resultHandler = new WifiResultHandler(activity, result);
        break;
      case GEO:
        resultHandler = new GeoResultHandler(activity, result);
        break;
      case TEL:
        resultHandler = new TelResultHandler(activity, result);
        break;
      case SMS:
        resultHandler = new SMSResultHandler(activity, result);
        break;
      case CALENDAR:
        resultHandler = new CalendarResultHandler(activity, result);
        break;
      case ISBN:
        resultHandler = new ISBNResultHandler(activity, result, rawResult);
        break;
      // Any type not listed above, text included, falls through to TextResultHandler, so every
      // call assigns a handler.
      default:
        resultHandler = new TextResultHandler(activity, result, rawResult);
    }
    return resultHandler;
  }

  private static ParsedResult parseResult(Result rawResult) {
    return ResultParser.parseResult(rawResult);
  }

}

package com.google.zxing.client.android_dordatro.encode;

/**
 * Objects implementing this interface can format the input text somehow. Example includes SMS
 * number formatter, vCard string formatter .etc
 * 
 */
interface Formatter {
  /**
   * Implementations return the text to use in place of input.
   */
  String format(String input);
}

/*
 * Maps a Wi-Fi network type string to an enum value, treating both null and "nopass" as no
 * password.
 */
package com.google.zxing.client.android_dordatro.wifi;

enum NetworkType {
  WEP,
  WPA,
  NO_PASSWORD;

  static NetworkType forIntentValue(String networkTypeString) {
    if (networkTypeString == null) {
      return NO_PASSWORD;
    }
    if ("WPA".equals(networkTypeString)) {
      return WPA;
    }
    if ("WEP".equals(networkTypeString)) {
      return WEP;
    }
    if ("nopass".equals(networkTypeString)) {
      return NO_PASSWORD;
    }
    // Matching is case-sensitive, so strings such as "wpa" reach this throw.
    throw new IllegalArgumentException(networkTypeString);
  }
}

/*
 * Keeps one shared instance, created on the first getInstance call under the class lock.
 */
package com.lorletix.ocui.view.theme;

public final class OCTextUtils {
  public static OCTextUtils sInstance;

  public OCTextUtils() {}

  public static synchronized void getInstance() {
    if (sInstance == null) {
      sInstance = new OCTextUtils(0);
    }
  }

  public OCTextUtils(int ignored) {}
}

package com.tencent.mm.sdk.platformtools;

/**
 * Hands log lines on to android.util.Log.
 */
public final class Log {
  private Log() {}

  public static void i(String tag, String msg)
  {
    android.util.Log.i(tag, msg);
  }

  public static void e(String tag, String msg)
  {
    android.util.Log.e(tag, msg);
  }
}

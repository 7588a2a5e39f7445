package com.tencent.mm.sdk.platformtools;

/**
 * Hands log lines on to android.util.Log.
 */
public final class Log {
  private Log() {}

  public static void i(String paramString1, String paramString2)
  {
    android.util.Log.i(paramString1, paramString2);
  }

  public static void e(String paramString1, String paramString2)
  {
    android.util.Log.e(paramString1, paramString2);
  }
}

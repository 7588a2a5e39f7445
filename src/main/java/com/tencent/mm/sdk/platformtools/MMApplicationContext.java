package com.tencent.mm.sdk.platformtools;

import android.content.Context;

/**
 * Holds the host app's context, which the host app sets before using the library.
 */
public final class MMApplicationContext {
  private static volatile Context sContext;

  private MMApplicationContext() {}

  public static void setContext(Context paramContext)
  {
    sContext = paramContext;
  }

  public static Context getContext()
  {
    return sContext;
  }

  public static String getPackageName()
  {
    return sContext.getPackageName();
  }
}

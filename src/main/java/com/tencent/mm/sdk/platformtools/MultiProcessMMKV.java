package com.tencent.mm.sdk.platformtools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A named key-value store kept in the SharedPreferences of MMApplicationContext's context; puts
 * are written by commit().
 */
public final class MultiProcessMMKV {
  private final SharedPreferences mPreferences;
  private final SharedPreferences.Editor mEditor;

  private MultiProcessMMKV(SharedPreferences paramSharedPreferences)
  {
    this.mPreferences = paramSharedPreferences;
    this.mEditor = paramSharedPreferences.edit();
  }

  /**
   * Null while no context is set. The mode is the store's process mode, which SharedPreferences
   * has no use for, so they are opened private.
   */
  public static MultiProcessMMKV getMMKV(String name, int mode)
  {
    Context localContext = MMApplicationContext.getContext();
    if (localContext == null)
    {
      return null;
    }
    return new MultiProcessMMKV(localContext.getSharedPreferences(name, Context.MODE_PRIVATE));
  }

  public String getString(String key, String defaultValue)
  {
    return this.mPreferences.getString(key, defaultValue);
  }

  public void putString(String key, String value)
  {
    this.mEditor.putString(key, value);
  }

  public boolean commit()
  {
    return this.mEditor.commit();
  }
}

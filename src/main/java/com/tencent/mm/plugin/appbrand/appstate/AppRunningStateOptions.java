/*
 * Carries two public boolean flags, first and second, and nothing else.
 */
package com.tencent.mm.plugin.appbrand.appstate;

import com.tencent.mm.plugin.appbrand.jsapi.b;

public class AppRunningStateOptions
  implements b
{
  public boolean first;
  public boolean second;
}

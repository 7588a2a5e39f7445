/*
 * The four running states a runtime's state machine moves between.
 */
package com.tencent.mm.plugin.appbrand.appstate;

public enum AppRunningState
{
  FOREGROUND,
  BACKGROUND,
  SUSPEND,
  DESTROYED
}

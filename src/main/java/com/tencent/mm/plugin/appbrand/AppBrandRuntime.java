package com.tencent.mm.plugin.appbrand;

import com.tencent.mm.plugin.appbrand.appstate.AppRunningStateController;

/**
 * Only the part of a hosted app's runtime that its running state needs: its app id, and its
 * running state controller, which it starts on creation and stops when it finishes.
 */
public class AppBrandRuntime {
  private final String mAppId;
  private final AppRunningStateController mRunningStateController;

  public AppBrandRuntime(String appId)
  {
    this.mAppId = appId;
    this.mRunningStateController = new AppRunningStateController(this);
    this.mRunningStateController.start();
  }

  public String getAppId()
  {
    return this.mAppId;
  }

  public AppRunningStateController getRunningStateController()
  {
    return this.mRunningStateController;
  }

  public void finish()
  {
    this.mRunningStateController.stop();
  }
}

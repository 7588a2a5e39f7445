package com.tencent.mm.plugin.appbrand.appstate;

import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.plugin.appbrand.AppBrandRuntime;
import com.tencent.mm.sdk.platformtools.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * The running state machine of a runtime. Messages are dropped before start() and after stop();
 * the state stays null until the first TO_FOREGROUND. Timers run on the main looper.
 */
abstract class b {
  private static final String TAG = "AppRunningStateMachine";
  private static final long BACKGROUND_TO_SUSPEND_MS = 5000L;
  private static final long SUSPEND_TIMEOUT_MS = 30 * 60 * 1000L;

  private final AppBrandRuntime mRuntime;
  private final Handler mHandler = new Handler(Looper.getMainLooper());
  private final List<Runnable> mAwaitingUiSyncTasks = new ArrayList<>();
  private final Runnable mToSuspend = () -> {
    synchronized (this)
    {
      setState(AppRunningState.SUSPEND);
    }
  };
  private final Runnable mSuspendTimeout = this::onSuspendTimeout;
  private volatile AppRunningState mState;
  private volatile boolean mStarted;
  private volatile boolean mStopped;
  private volatile boolean mSkipUiSyncTask;

  b(AppBrandRuntime paramAppBrandRuntime)
  {
    this.mRuntime = paramAppBrandRuntime;
  }

  abstract void onStateChanged(AppRunningState paramAppRunningState);

  abstract void onSuspendTimeout();

  void start()
  {
    this.mStarted = true;
  }

  synchronized void stop()
  {
    this.mStopped = true;
    setState(AppRunningState.DESTROYED);
  }

  boolean isStopped()
  {
    return this.mStopped;
  }

  AppRunningState getRunningStateExport()
  {
    return this.mState;
  }

  boolean canPlayMusic()
  {
    return (this.mState == AppRunningState.FOREGROUND) || (this.mState == AppRunningState.BACKGROUND);
  }

  boolean shouldKeepAliveInBackground()
  {
    return this.mState == AppRunningState.BACKGROUND;
  }

  void markSkipUiSyncTask(boolean skip)
  {
    this.mSkipUiSyncTask = skip;
  }

  void executeOrPostMessage(a message)
  {
    executeOrPostMessage(message, null);
  }

  /**
   * Handled at once on the main thread or while UI sync is skipped; from another thread the
   * message waits as a UI sync task, run on the main thread or by notifyAwaitingUiSyncTasks().
   */
  void executeOrPostMessage(final a message, final Object source)
  {
    if ((this.mSkipUiSyncTask) || (Looper.myLooper() == Looper.getMainLooper()))
    {
      handleMessage(message, source);
      return;
    }
    synchronized (this.mAwaitingUiSyncTasks)
    {
      this.mAwaitingUiSyncTasks.add(() -> handleMessage(message, source));
    }
    this.mHandler.post(this::notifyAwaitingUiSyncTasks);
  }

  void notifyAwaitingUiSyncTasks()
  {
    Runnable[] arrayOfRunnable;
    synchronized (this.mAwaitingUiSyncTasks)
    {
      arrayOfRunnable = this.mAwaitingUiSyncTasks.toArray(new Runnable[0]);
      this.mAwaitingUiSyncTasks.clear();
    }
    for (Runnable localRunnable : arrayOfRunnable)
    {
      localRunnable.run();
    }
  }

  /**
   * Every message but the two TO_ ones ends what kept the runtime alive in the background, so
   * BACKGROUND -> SUSPEND at once.
   */
  private synchronized void handleMessage(a message, Object source)
  {
    if ((!this.mStarted) || (this.mStopped))
    {
      return;
    }
    Log.i(TAG, this.mRuntime.getAppId() + " handle " + message + " from " + source + " in " + this.mState);
    if (message == a.TO_FOREGROUND)
    {
      setState(AppRunningState.FOREGROUND);
    }
    else if (message == a.TO_BACKGROUND)
    {
      if (this.mState == AppRunningState.FOREGROUND)
      {
        setState(AppRunningState.BACKGROUND);
      }
    }
    else if (this.mState == AppRunningState.BACKGROUND)
    {
      setState(AppRunningState.SUSPEND);
    }
  }

  /**
   * Cancels the pending timer, starts the new state's one, and reports only a change.
   */
  private void setState(AppRunningState paramAppRunningState)
  {
    if (paramAppRunningState == this.mState)
    {
      return;
    }
    this.mHandler.removeCallbacks(this.mToSuspend);
    this.mHandler.removeCallbacks(this.mSuspendTimeout);
    this.mState = paramAppRunningState;
    if (paramAppRunningState == AppRunningState.BACKGROUND)
    {
      this.mHandler.postDelayed(this.mToSuspend, BACKGROUND_TO_SUSPEND_MS);
    }
    else if (paramAppRunningState == AppRunningState.SUSPEND)
    {
      this.mHandler.postDelayed(this.mSuspendTimeout, SUSPEND_TIMEOUT_MS);
    }
    onStateChanged(paramAppRunningState);
  }

  enum a
  {
    TO_FOREGROUND,
    TO_BACKGROUND,
    ON_SYSTEM_SCREEN_OFF,
    ON_CONTAINER_FORCED_MOVE_TO_BACK,
    ON_DETACH_FROM_STACK,
    ON_STOP_AUDIO_BACKGROUND_PLAY,
    ON_STOP_BACKGROUND_LIVE_VOIP,
    ON_STOP_BACKGROUND_LOCATION_LISTENING,
    ON_STOP_BACKGROUND_VOIP_1v1
  }
}

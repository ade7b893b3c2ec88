// Stand-in of the IDE host's API.
package com.intellij.openapi.application;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.Disposer;

public class AppUIExecutor {
  private Disposable myExpirable;

  public static AppUIExecutor onUiThread() {
    return new AppUIExecutor();
  }

  public AppUIExecutor expireWith(Disposable parentDisposable) {
    myExpirable = parentDisposable;
    return this;
  }

  /**
   * Runs inline; the platform queues it on the UI thread.
   */
  public void submit(Runnable task) {
    if (!Disposer.isDisposed(myExpirable)) {
      task.run();
    }
  }
}

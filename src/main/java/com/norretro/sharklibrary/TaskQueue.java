/*
 * Batches tasks for a later drain: runPending() moves the pending batch out under the lock and
 * runs it outside the lock, so tasks posted meanwhile wait for the next call; shutdown() turns
 * every later post into a no-op.
 */
package com.norretro.sharklibrary;

import android.os.Looper;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public class TaskQueue {
  private boolean paused;
  private Queue<Runnable> pendingTasks = new LinkedBlockingQueue<>();
  private Queue<Runnable> runningTasks = new LinkedBlockingQueue<>();
  private final Object lock = new Object();

  public void runPending() {
    synchronized (lock) {
      runningTasks.addAll(pendingTasks);
      pendingTasks.clear();
    }
    while (runningTasks.size() > 0) {
      Runnable task = runningTasks.poll();
      task.run();
    }
  }

  // Tasks posted from the main thread wait for runPending(); others run at once.
  public void post(Runnable runnable) {
    if (!paused && runnable != null) {
      if (Looper.getMainLooper() == Looper.myLooper()) {
        synchronized (lock) {
          // Removing first keeps one copy, so reposting a pending task moves it to the end instead
          // of queuing it twice.
          pendingTasks.remove(runnable);
          pendingTasks.offer(runnable);
        }
      } else {
        runnable.run();
      }
    }
  }

  public void shutdown() {
    paused = true;
  }
}

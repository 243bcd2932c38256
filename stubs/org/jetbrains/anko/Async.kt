// Stand-in for Anko's Async.kt (org.jetbrains.anko:anko-commons is not served by any registry).
// doAsync runs the task on a background executor with a weak reference to the receiver; uiThread
// runs a block on the main thread while that receiver is still alive.
package org.jetbrains.anko

import android.os.Handler
import android.os.Looper
import android.util.Log
import java.lang.ref.WeakReference
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

class AnkoAsyncContext<T>(val weakRef: WeakReference<T>)

/**
 * Runs task on a background thread. A throwable from the task goes to exceptionHandler, or to the
 * log when there is none.
 */
fun <T> T.doAsync(exceptionHandler: ((Throwable) -> Unit)? = null, task: AnkoAsyncContext<T>.() -> Unit): Future<Unit> {
  val context = AnkoAsyncContext(WeakReference(this))
  return BackgroundExecutor.executor.submit<Unit> {
    try {
      context.task()
    } catch (t: Throwable) {
      if (exceptionHandler != null) {
        exceptionHandler(t)
      } else {
        Log.e("doAsync", "task failed", t)
      }
    }
    Unit
  }
}

/**
 * Runs f with the receiver on the main thread (at once when already on it, otherwise posted).
 * Returns false, and runs nothing, when the receiver has been collected.
 */
fun <T> AnkoAsyncContext<T>.uiThread(f: (T) -> Unit): Boolean {
  val ref = weakRef.get() ?: return false
  val mainLooper = Looper.getMainLooper()
  if (Looper.myLooper() == mainLooper) {
    f(ref)
  } else {
    Handler(mainLooper).post { f(ref) }
  }
  return true
}

private object BackgroundExecutor {
  private val count = AtomicInteger()

  // Unbounded, so long-running tasks (polling loops) do not hold up later ones.
  val executor: ExecutorService = Executors.newCachedThreadPool(ThreadFactory { runnable ->
    Thread(runnable, "doAsync-" + count.incrementAndGet()).apply { isDaemon = true }
  })
}

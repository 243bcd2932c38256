// Stand-in for the proprietary app framework's MessageBus (com.matrix.framework is not published).
// An in-process bus: handlers are registered per action, every send is delivered on the main thread
// (at once when sent from it, otherwise posted to it) with the application context, and unregister
// removes the handlers equal to the one given.
package com.matrix.framework.message

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.matrix.framework.DarkmagicApplication

class MessageBus private constructor() {

  private val handlers = HashMap<String, MutableList<Function2<Context, Intent, Unit>>>()

  /** Adds handler for action; a handler equal to one already registered is not added twice. */
  fun register(action: String, handler: Function2<Context, Intent, Unit>) {
    synchronized(handlers) {
      val list = handlers.getOrPut(action) { ArrayList() }
      if (!list.contains(handler)) {
        list.add(handler)
      }
    }
  }

  /** Removes every handler for action that equals handler. */
  fun unregister(action: String, handler: Function2<Context, Intent, Unit>) {
    synchronized(handlers) {
      val list = handlers[action] ?: return
      list.removeAll { it == handler }
      if (list.isEmpty()) {
        handlers.remove(action)
      }
    }
  }

  /** Drops every handler: a new process starts with an empty bus. */
  fun clear() {
    synchronized(handlers) { handlers.clear() }
  }

  /** Delivers intent to the handlers registered for its action. */
  fun send(intent: Intent) {
    val mainLooper = Looper.getMainLooper()
    if (Looper.myLooper() == mainLooper) {
      deliver(intent)
    } else {
      Handler(mainLooper).post { deliver(intent) }
    }
  }

  private fun deliver(intent: Intent) {
    val action = intent.action ?: return
    // A copy, so handlers may register or unregister while the message is delivered.
    val targets = synchronized(handlers) { handlers[action]?.toList() } ?: return
    val context = DarkmagicApplication.getAppContext()
    for (handler in targets) {
      handler.invoke(context, intent)
    }
  }

  companion object {
    @JvmField
    val INSTANCE = MessageBus()

    val instance: MessageBus
      get() = INSTANCE

    fun register(action: String, handler: Function2<Context, Intent, Unit>) {
      INSTANCE.register(action, handler)
    }

    fun unregister(action: String, handler: Function2<Context, Intent, Unit>) {
      INSTANCE.unregister(action, handler)
    }

    fun send(action: String) {
      INSTANCE.send(Intent(action))
    }

    /** Sends an intent with the given action and value as a String extra named key. */
    fun send(action: String, key: String, value: String) {
      INSTANCE.send(Intent(action).putExtra(key, value))
    }
  }
}

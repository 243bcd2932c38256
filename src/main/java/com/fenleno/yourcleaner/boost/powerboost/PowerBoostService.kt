package com.fenleno.yourcleaner.boost.powerboost

import android.accessibilityservice.AccessibilityService
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo
import com.fenleno.yourcleaner.base.AppActions
import com.matrix.framework.message.MessageBus
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The app's accessibility service. While a boost runs it works the App info page each presenter
 * opens: it presses the force-stop button, confirms the dialog, leaves the page and tells the
 * presenters through the message bus (kill process, then next). A click that does not go through
 * is reported as failed; an interrupted service reports stop. Once the user turns the service on,
 * it sends the permission-granted action so a waiting boost carries on.
 */
class PowerBoostService : AccessibilityService() {

    /**
     * Where the current App info page stands: FORCE_STOP until the button is pressed, CONFIRM until
     * the dialog is confirmed, DONE after. A page counts as new when a presenter resets startFlag.
     */
    private var stage = STAGE_FORCE_STOP

    /** Package last reported as failed, so a retry of the same page reports it only once. */
    private var failedPackage: String? = null

    private val mainHandler = Handler(Looper.getMainLooper())

    override fun onCreate() {
        super.onCreate()
        service = this
    }

    override fun onServiceConnected() {
        super.onServiceConnected()
        service = this
        MessageBus.send(AppActions.BoostActions.permissionGrantedAction)
    }

    override fun onAccessibilityEvent(event: AccessibilityEvent?) {
        if (event == null || !boostingFlag.get()) {
            return
        }
        val eventType = event.eventType
        if (eventType != AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED &&
                eventType != AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED) {
            return
        }
        val eventPackage = event.packageName?.toString()
        // Our own windows (the boost overlay, the app's screens) are never the App info page.
        if (eventPackage == null || eventPackage == packageName) {
            return
        }
        val root = activeRoot() ?: rootOf(event.source) ?: return
        handlePage(root, eventPackage)
    }

    override fun onInterrupt() {
        if (boostingFlag.get()) {
            MessageBus.send(AppActions.BoostActions.boostStopAction)
        }
    }

    override fun onUnbind(intent: Intent?): Boolean {
        if (boostingFlag.get()) {
            MessageBus.send(AppActions.BoostActions.boostStopAction)
        }
        if (service === this) {
            service = null
        }
        return super.onUnbind(intent)
    }

    override fun onDestroy() {
        if (service === this) {
            service = null
        }
        super.onDestroy()
    }

    /**
     * Runs the page again for the package AccCleaner hands over, in case its page is already
     * showing and will send no further events.
     */
    private fun recheck() {
        if (!boostingFlag.get()) {
            return
        }
        val root = activeRoot() ?: return
        val windowPackage = root.packageName?.toString() ?: return
        if (windowPackage != packageName) {
            handlePage(root, windowPackage)
        }
    }

    private fun handlePage(root: AccessibilityNodeInfo, windowPackage: String) {
        if (!startFlag.get()) {
            // A presenter opened a new page.
            stage = STAGE_FORCE_STOP
        }
        when (stage) {
            STAGE_FORCE_STOP -> {
                val button = findForceStop(root, windowPackage) ?: return
                startFlag.set(true)
                if (!button.isEnabled) {
                    // Nothing left to stop: the app is not running.
                    finishPage()
                    return
                }
                if (click(button)) {
                    stage = STAGE_CONFIRM
                } else {
                    stage = STAGE_DONE
                    reportFailed()
                }
            }
            STAGE_CONFIRM -> {
                val confirm = findConfirm(root, windowPackage) ?: return
                if (click(confirm)) {
                    finishPage()
                } else {
                    stage = STAGE_DONE
                    reportFailed()
                }
            }
        }
    }

    // The force stop went through: the process can go, the page is left and the next app may come
    private fun finishPage() {
        stage = STAGE_DONE
        val pkg = targetPackage
        if (pkg != null && pkg.isNotEmpty()) {
            // Handed over for this page only.
            targetPackage = null
            MessageBus.send(AppActions.BoostActions.killProcessAction, pkgNameKey, pkg)
        }
        performGlobalAction(GLOBAL_ACTION_BACK)
        MessageBus.send(AppActions.BoostActions.boostNextAction)
    }

    private fun reportFailed() {
        val pkg = targetPackage ?: ""
        if (pkg == failedPackage) {
            return
        }
        failedPackage = pkg
        MessageBus.send(AppActions.powerBoostFailed, extraPackageName, pkg)
    }

    private fun activeRoot(): AccessibilityNodeInfo? {
        return try {
            rootInActiveWindow
        } catch (e: RuntimeException) {
            null
        }
    }

    // Climbs from node to the root of its window
    private fun rootOf(node: AccessibilityNodeInfo?): AccessibilityNodeInfo? {
        var current = node ?: return null
        while (true) {
            current = current.parent ?: return current
        }
    }

    private fun findForceStop(root: AccessibilityNodeInfo, windowPackage: String): AccessibilityNodeInfo? {
        findById(root, "$windowPackage:id/force_stop_button")?.let { return it }
        return findByText(root, labels(windowPackage, "force_stop", FORCE_STOP_LABELS))
    }

    private fun findConfirm(root: AccessibilityNodeInfo, windowPackage: String): AccessibilityNodeInfo? {
        findById(root, "android:id/button1")?.let { return it }
        return findByText(root, labels(windowPackage, "dlg_ok", OK_LABELS) + getString(android.R.string.ok))
    }

    // The page's own wording where the package has it, then the plain English labels
    private fun labels(windowPackage: String, name: String, fallback: List<String>): List<String> {
        val result = ArrayList<String>()
        try {
            val resources = packageManager.getResourcesForApplication(windowPackage)
            val id = resources.getIdentifier(name, "string", windowPackage)
            if (id != 0) {
                result.add(resources.getString(id))
            }
        } catch (e: Exception) {
            // Not installed or no such string: the fallback labels remain.
        }
        result.addAll(fallback)
        return result
    }

    private fun findById(node: AccessibilityNodeInfo, id: String): AccessibilityNodeInfo? {
        if (node.viewIdResourceName == id) {
            return node
        }
        for (i in 0 until node.childCount) {
            val child = node.getChild(i) ?: continue
            findById(child, id)?.let { return it }
        }
        return null
    }

    private fun findByText(node: AccessibilityNodeInfo, texts: List<String>): AccessibilityNodeInfo? {
        val text = node.text?.toString()?.trim() ?: node.contentDescription?.toString()?.trim()
        if (text != null && texts.any { it.equals(text, ignoreCase = true) }) {
            return node
        }
        for (i in 0 until node.childCount) {
            val child = node.getChild(i) ?: continue
            findByText(child, texts)?.let { return it }
        }
        return null
    }

    // Clicks the node, or its nearest clickable ancestor when the label itself is not clickable
    private fun click(node: AccessibilityNodeInfo): Boolean {
        var target: AccessibilityNodeInfo? = node
        while (target != null && !target.isClickable) {
            target = target.parent
        }
        return (target ?: node).performAction(AccessibilityNodeInfo.ACTION_CLICK)
    }

    companion object {
        private const val STAGE_FORCE_STOP = 0
        private const val STAGE_CONFIRM = 1
        private const val STAGE_DONE = 2

        private val FORCE_STOP_LABELS = listOf("Force stop", "Force close")
        private val OK_LABELS = listOf("OK")

        /** Set while a boost runs; a STOP clears it. */
        val boostingFlag = AtomicBoolean(false)

        /** The same flag, under the name the battery saver uses. */
        val boosting: AtomicBoolean
            get() = boostingFlag

        /** Whether the current App info page has been handled; presenters reset it per page. */
        val startFlag = AtomicBoolean(false)

        /** The same flag, under the name the battery saver uses. */
        val pageHandled: AtomicBoolean
            get() = startFlag

        /** Extra holding the package name in the kill-process and failed messages. */
        val pkgNameKey = "com.fenleno.yourcleaner.extra.PACKAGE_NAME"

        /** The same key, under the name the battery saver uses. */
        val extraPackageName: String
            get() = pkgNameKey

        @Volatile
        private var service: PowerBoostService? = null

        /** Package whose App info page is being worked, as AccCleaner last handed it over. */
        @Volatile
        private var targetPackage: String? = null

        @Volatile
        private var guideClosed = false

        /** Called when the accessibility guide screen goes away. */
        fun setPermissionGuideClosed(closed: Boolean) {
            guideClosed = closed
        }

        /**
         * Makes pkg the package being worked; a running service looks at the current window again
         * on the main thread.
         */
        internal fun watchPackage(pkg: String) {
            targetPackage = pkg
            val running = service ?: return
            running.mainHandler.post { running.recheck() }
        }
    }
}

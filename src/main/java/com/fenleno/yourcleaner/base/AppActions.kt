package com.fenleno.yourcleaner.base

private const val ACTION_ACCESSIBILITY_ENABLED = "com.fenleno.yourcleaner.action.ACCESSIBILITY_ENABLED"
private const val ACTION_POWER_BOOST_NEXT = "com.fenleno.yourcleaner.action.POWER_BOOST_NEXT"
private const val ACTION_POWER_BOOST_STOP = "com.fenleno.yourcleaner.action.POWER_BOOST_STOP"

/**
 * Message-bus action strings. Each role has one value: the battery saver flow reads them through
 * the companion, the memory boost flow through BoostActions, and both meet on the same strings.
 */
class AppActions {

  object BoostActions {
    /** Sent when the accessibility service is turned on. */
    @JvmStatic
    val permissionGrantedAction: String = ACTION_ACCESSIBILITY_ENABLED

    /** Sent when one package finished boosting, so the next one can open. */
    @JvmStatic
    val boostNextAction: String = ACTION_POWER_BOOST_NEXT

    /** Sent when boosting is stopped. */
    @JvmStatic
    val boostStopAction: String = ACTION_POWER_BOOST_STOP

    /** Asks for a plain kill of the package carried in the intent. */
    @JvmStatic
    val killProcessAction: String = "com.fenleno.yourcleaner.action.KILL_PROCESS"

    val boostAction: String = "com.fenleno.yourcleaner.action.BOOST"
    val cleanAction: String = "com.fenleno.yourcleaner.action.CLEAN"
    val coolAction: String = "com.fenleno.yourcleaner.action.COOL"
    val batteryAction: String = "com.fenleno.yourcleaner.action.BATTERY"
    val notificationAction: String = "com.fenleno.yourcleaner.action.NOTIFICATION"
    val homeAction: String = "com.fenleno.yourcleaner.action.HOME"

    /**
     * Usage access was granted from the guide dialog. It is the open-feature action the main
     * screen listens to, so the feature that asked for the access opens.
     */
    @JvmStatic
    fun usageAccessGranted(): String = com.fenleno.yourcleaner.base.BoostActions.actionOpenFeature
  }

  companion object {
    val accessibilityEnabled: String = ACTION_ACCESSIBILITY_ENABLED
    val powerBoostNext: String = ACTION_POWER_BOOST_NEXT
    val powerBoostStop: String = ACTION_POWER_BOOST_STOP

    /** Reports that the current package could not be boosted; carries its package name. */
    val powerBoostFailed: String = "com.fenleno.yourcleaner.action.POWER_BOOST_FAILED"
  }
}

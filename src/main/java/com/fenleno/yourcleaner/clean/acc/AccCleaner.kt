package com.fenleno.yourcleaner.clean.acc

import com.fenleno.yourcleaner.boost.powerboost.PowerBoostService

/**
 * Hands the package whose App info page is open to the accessibility flow: PowerBoostService works
 * that page for it and names it in its kill-process and failed messages.
 */
class AccCleaner private constructor() {

    /**
     * Called after the page is opened, and again after a failure, which makes a running service
     * look at the page once more.
     */
    fun handlePackage(pkg: String) {
        PowerBoostService.watchPackage(pkg)
    }

    companion object {
        private val shared = AccCleaner()

        fun getInstance(): AccCleaner = shared
    }
}

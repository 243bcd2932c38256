package com.fenleno.yourcleaner.home.main

/**
 * Dispatches update tasks when view onResume
 */
internal object RefreshUsageAction : (MainPresenter) -> Unit {

    /**
     * Run from HomeFragment.onResume, so usage circles update each time the screen returns.
     */
    override fun invoke(presenter: MainPresenter) {
        presenter.refreshUsage()

    }
}

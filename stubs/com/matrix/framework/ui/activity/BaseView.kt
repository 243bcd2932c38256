// Stand-in for the proprietary app framework's BaseView (com.matrix.framework is not published).
// An empty marker; the app's own view interfaces extend it and declare what their presenters call.
package com.matrix.framework.ui.activity

interface BaseView

/*
 * Shows a modal for one scanned item, with its name, an optional formatted size and its icon, and
 * reports the user's choice through Callback. show stores the context, the item and the callback
 * before it calls createView, because createView reads all three. All three buttons route to
 * onClick, which picks an action by view id and then dismisses the dialog. Each call to show
 * overwrites the stored item, callback and dialog.
 */
package com.fenleno.yourcleaner.boost.memory.dialog

import android.app.AlertDialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.fenleno.yourcleaner.R
import com.fenleno.yourcleaner.base.permission.SizeFormatter
import com.fenleno.yourcleaner.clean.engine.model.ScanItem

/**
 * des: ProcessApp Dialog
 */
class ProcessAppDialog : View.OnClickListener {

    /**
     * Implemented by the caller. Each method receives the item passed to the latest show, and is
     * invoked before the dialog is dismissed.
     */
    interface Callback {
        fun onCleanClicked(scanItem: ScanItem)
        fun onIgnoreClicked(scanItem: ScanItem)
    }

    /**
     * These lateinit fields are set only by show, so onClick before any show would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var context: Context
    private lateinit var callback: Callback
    private lateinit var scanItem: ScanItem
    private var dialog: AlertDialog? = null


    private lateinit var imgIcon: ImageView
    private lateinit var tvName: TextView
    private lateinit var tvSize: TextView
    private lateinit var layoutIgnore: LinearLayout
    private lateinit var btnCancel: Button
    private lateinit var btnClean: Button

    private fun createView(): View {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_process_app, null, false)
        imgIcon = view.findViewById(R.id.img_icon)
        tvName = view.findViewById(R.id.tv_name)
        tvSize = view.findViewById(R.id.tv_size)
        layoutIgnore = view.findViewById(R.id.layout_ignore)
        btnCancel = view.findViewById(R.id.btn_cancel)
        btnClean = view.findViewById(R.id.btn_clean)
        tvName.text = scanItem.name
        // A size of exactly 0 hides the size line instead of showing a formatted zero.
        if (scanItem.size != 0L) {
            tvSize.text = context.getString(R.string.dialog_size, SizeFormatter.formatSize(scanItem.size))
        } else {
            tvSize.visibility = View.GONE
        }
        imgIcon.setImageDrawable(scanItem.icon)
        // One listener serves all three views, and onClick tells them apart by id.
        btnCancel.setOnClickListener(this)
        layoutIgnore.setOnClickListener(this)
        btnClean.setOnClickListener(this)
        return view
    }

    fun show(context: Context, scanItem: ScanItem, callback: Callback) {
        this.context = context
        this.scanItem = scanItem
        this.callback = callback
        val view = createView()
        this.dialog = AlertDialog.Builder(this.context).setView(view).create()
        this.dialog?.setCanceledOnTouchOutside(true)
        this.dialog?.setCancelable(false)
        this.dialog?.show()
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.layout_ignore -> {
                // The callback runs while the dialog is still showing, and dismiss follows.
                this.callback.onIgnoreClicked(this.scanItem)
                dialog?.dismiss()
            }

            R.id.btn_cancel -> {
                // Cancel closes the dialog without notifying the callback.
                dialog?.dismiss()
            }

            R.id.btn_clean -> {
                this.callback.onCleanClicked(this.scanItem)
                dialog?.dismiss()
            }

        }
    }
}

/*
 * Lists ScanItems as rows with an icon, label, checkbox, progress bar and percentage, and keeps
 * track of which items are selected. A row's checkbox toggles its item and then reports through
 * SelectionListener whether all items are now checked. selectAll sets every item at once and
 * redraws the list.
 */
package com.fenleno.yourcleaner.battery.ui

import android.content.Context
import android.os.Build
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.fenleno.yourcleaner.R
import com.fenleno.yourcleaner.base.permission.SizeFormatter
import com.fenleno.yourcleaner.clean.engine.model.ScanItem

class ScanItemAdapter(
        private val context: Context,
        val items: ArrayList<ScanItem>,
        private val totalSize: Long
) : RecyclerView.Adapter<ScanItemAdapter.ScanItemViewHolder>() {

    /**
     * Optional; row clicks still toggle their items when no listener has been set.
     */
    private var listener: SelectionListener? = null

    /**
     * Declared inner so its click handler can read this adapter's items and listener.
     */
    inner class ScanItemViewHolder : RecyclerView.ViewHolder
    {
        val icon: ImageView
        val label: TextView
        val progressBar: ProgressBar
        val checkBox: CheckBox
        val percent: TextView

        constructor(itemView: View) : super(itemView) {
            icon = itemView.findViewById(R.id.img_icon)
            label = itemView.findViewById(R.id.tv_label)
            progressBar = itemView.findViewById(R.id.progress_bar)
            checkBox = itemView.findViewById(R.id.checkbox)
            percent = itemView.findViewById(R.id.tv_percent)

            // The click handler is set once per holder, so it reads the row's current position
            // from the tag written in onBindViewHolder.
            checkBox.setOnClickListener(View.OnClickListener {
                val position = checkBox.tag as Int
                val clicked = items[position]
                // The item is toggled first and the box is then set from it, so the model decides
                // what state is shown.
                clicked.setChecked(!clicked.isChecked())
                checkBox.isChecked = clicked.isChecked()

                // Every item is checked again on each click; unchecking one item out of three
                // makes allSelected false.
                var allSelected = true
                for (item in items) {
                    if (!item.isChecked()) {
                        allSelected = false
                    }
                }
                listener?.onChanged(allSelected)
            })
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ScanItemViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_battery_saver, parent, false)
        return ScanItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: ScanItemViewHolder?, position: Int) {
        if (holder == null) {
            return
        }
        val item = items[position]

        // From Android O the item's own ratio is used. Before that, the share is size divided by
        // totalSize, so 50 MB of 200 MB gives 25.0, a progress of 25 and the text
        // SizeFormatter.format(25.0, 2) plus "%".
        val percentage: Float =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) (item.getRatio() * 100)
            else (((item.getSize().toFloat() / totalSize) * 100))

        holder.icon.setImageDrawable(item.getIcon())
        holder.checkBox.isChecked = item.isChecked()
        holder.label.text = item.getLabel()
        holder.progressBar.progress = percentage.toInt()
        holder.percent.text = SizeFormatter.format(percentage, 2) + "%"
        holder.checkBox.tag = position
    }

    override fun getItemCount(): Int = items.size

    /**
     * Sets every item to the given state and redraws all rows without calling the listener.
     */
    fun selectAll(selection: Boolean) {
        for (item in items) {
            item.setChecked(selection)
        }
        notifyDataSetChanged()
    }

    fun setListener(selectionListener: SelectionListener) {
        listener = selectionListener
    }


    interface SelectionListener {
        fun onChanged(allSelected: Boolean)
    }
}

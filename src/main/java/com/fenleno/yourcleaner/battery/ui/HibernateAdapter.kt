/*
 * Shows each ScanItem as a row of layout_hibernate_item with its icon and label. removeFirst drops
 * the head item and redraws every row.
 */
package com.fenleno.yourcleaner.battery.ui

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.fenleno.yourcleaner.R
import com.fenleno.yourcleaner.clean.engine.model.ScanItem

/**
 * Hibernation recycler adapter.
 */
internal class HibernateAdapter(
        private val context: Context,
        private val items: ArrayList<ScanItem>
) : RecyclerView.Adapter<HibernateAdapter.HibernateViewHolder>() {

    /**
     * Looks up the icon and label views once per inflated row, so binding only has to set their
     * content.
     */
    class HibernateViewHolder : RecyclerView.ViewHolder
    {
        val icon: ImageView
        val label: TextView

        constructor(itemView: View) : super(itemView) {

            icon = itemView.findViewById(R.id.img_icon)
            label = itemView.findViewById(R.id.tv_label)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): HibernateViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_hibernate_item, parent, false)
        return HibernateViewHolder(view)
    }

    /**
     * A null holder is skipped; otherwise the item at that position supplies the row's icon and
     * label.
     */
    override fun onBindViewHolder(holder: HibernateViewHolder?, position: Int) {
        if (holder == null) {
            return
        }
        val item = items[position]
        holder.icon.setImageDrawable(item.getIcon())
        holder.label.text = item.getLabel()
    }

    override fun getItemCount(): Int = items.size

    /**
     * Does nothing on an empty list. Otherwise it removes index 0 from the list passed to the
     * constructor, which the caller also holds, and rebinds all rows.
     */
    fun removeFirst() {
        if (!items.isEmpty()) {
            items.removeAt(0)
            notifyDataSetChanged()
        }
    }
}

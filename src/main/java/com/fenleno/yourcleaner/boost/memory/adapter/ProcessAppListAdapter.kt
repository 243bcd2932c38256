/*
 * Binds a two-level list for the memory boost screen, where each group is a TypeResult and each
 * child is one of its ScanItems. Running-apps groups show a select-all checkbox and a count of
 * checked children. Other groups show a single recommendation row with a boost button. Selection
 * lives on the model objects (TypeResult.checked and ScanItem.checked). Every toggle path changes
 * those flags first, then calls notifyDataSetChanged, then reports to the ChildActionListener. Row
 * holders read group and child positions back from view tags that are written during binding, so a
 * row must be bound before its clicks resolve.
 */
package com.fenleno.yourcleaner.boost.memory.adapter

import android.content.Context
import android.os.Build
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.fenleno.yourcleaner.R
import com.fenleno.yourcleaner.base.permission.SizeFormatter
import com.fenleno.yourcleaner.base.permission.StorageInfo
import com.fenleno.yourcleaner.boost.memory.ui.MemoryBoostPresenter
import com.fenleno.yourcleaner.boost.memory.view.PinnedExpandableListView
import com.fenleno.yourcleaner.clean.engine.model.ScanItem

/**
 * Adapter for the memory boost process list.
 * Displays app process info grouped by type (running apps, recommendations),
 * with support for checkbox selection and pinned header sticky behavior.
 */
class ProcessAppListAdapter(
    private val context: Context,
    private val dataList: ArrayList<MemoryBoostPresenter.TypeResult>,
    private val listView: PinnedExpandableListView,
    private val listener: ChildActionListener
) : PinnedExpandableListView.ExpandableAdapter(), PinnedExpandableListView.PinnedHeaderAdapter {

    private var headerView: View? = null

    /**
     * Group and child positions throughout index straight into dataList and its inner lists, so
     * the list must not change size between binding and a click on a bound row.
     */
    override fun getGroupCount(): Int = dataList.size

    override fun getGroup(groupPosition: Int): Any = getGroupItem(groupPosition)

    override fun getRealChildrenCount(groupPosition: Int): Int = dataList[groupPosition].list.size

    override fun getChild(groupPosition: Int, childPosition: Int): Any =
        getChildItem(groupPosition, childPosition)

    override fun getGroupId(groupPosition: Int): Long = groupPosition.toLong()

    override fun getChildId(groupPosition: Int, childPosition: Int): Long =
        childPosition.toLong()

    override fun hasStableIds(): Boolean = true

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean = true

    /**
     * onHeaderClick compares against this id, so only taps on the header's checked area toggle the
     * group.
     */
    override fun getCheckedLayoutId(): Int = R.id.layout_checked

    // --- pinned header support ---

    override fun createHeaderView(): View {
        // Inflating with a null root discards the layout's own root params, which is why width
        // MATCH_PARENT and a 48dp height are set explicitly below.
        val view = LayoutInflater.from(context)
            .inflate(R.layout.item_group_layout, null)
        headerView = view
        view.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            StorageInfo.dp2px(context, 48f)
        )
        return view
    }

    /**
     * A fresh GroupHolder is built around the same pinned view on each call, and bindHeader fills
     * it with the group now pinned at the top.
     */
    override fun configureHeader(headerView: View, groupPosition: Int) {
        bindHeader(groupPosition, GroupHolder(headerView))
    }

    /**
     * Expands only a collapsed group, so calling this for an already expanded group does nothing.
     */
    override fun ensureGroupExpanded(groupPosition: Int) {
        if (!listView.isGroupExpanded(groupPosition)) {
            listView.expandGroup(groupPosition)
        }
    }

    /**
     * Any subview other than the checked layout is ignored. Tapping the checked area inverts the
     * group flag, so a partially selected group whose flag is false becomes fully checked.
     */
    override fun onHeaderClick(subView: View, groupPosition: Int) {
        if (subView.id != getCheckedLayoutId()) return

        // The group flag is flipped first, then every child is forced to match it, on the UI
        // thread that binds the rows. The list refresh and the callback follow.
        val group = dataList[groupPosition]
        group.checked = !group.checked

        for (item in dataList[groupPosition].list) {
            if (item.checked != group.checked) {
                item.checked = group.checked
            }
        }

        // Rebinding is what makes every child checkbox and the header count show the flags just
        // written.
        notifyDataSetChanged()
        listener.onGroupChecked(group)
    }

    // --- row views ---

    override fun getRealChildView(
        groupPosition: Int,
        childPosition: Int,
        isLastChild: Boolean,
        convertView: View?,
        parent: ViewGroup
    ): View {
        val view: View
        val holder: ChildHolder
        if (convertView == null) {
            view = LayoutInflater.from(context)
                .inflate(R.layout.item_child_layout, parent, false)
            holder = ChildHolder(view)
            view.tag = holder
        } else {
            view = convertView
            holder = convertView.tag as ChildHolder
        }

        val item = dataList[groupPosition].list[childPosition]
        // The positions are rewritten on every bind, so a recycled row's clicks resolve to the
        // item it currently shows rather than the one it was created for.
        holder.iconView.tag = intArrayOf(groupPosition, childPosition)
        holder.iconView.setImageDrawable(item.icon)

        val group = dataList[groupPosition]
        if (group.type == MemoryBoostPresenter.TypeResult.TYPE_RUNNING_APPS) {
            holder.layoutRunningApp.visibility = View.VISIBLE
            holder.layoutRecommend.visibility = View.GONE
            // This is the same ScanItem as item above, since both index dataList[groupPosition]
            // with childPosition.
            val info = group.list[childPosition]
            holder.checkBox.isChecked = info.checked
            holder.iconView.setImageDrawable(info.icon)
            holder.nameView.text = info.name
            // On API 26 and up the size is hidden with INVISIBLE, which keeps its space in the
            // layout, rather than GONE.
            if (Build.VERSION.SDK_INT >= 26) {
                holder.sizeView.visibility = View.INVISIBLE
            } else {
                holder.sizeView.visibility = View.VISIBLE
                holder.sizeView.text = SizeFormatter.formatSize(info.size)
            }
        } else {
            holder.layoutRunningApp.visibility = View.GONE
            holder.layoutRecommend.visibility = View.VISIBLE
            // Replaces the icon set from item.icon above, so recommendation rows always show the
            // fixed boost icon.
            holder.iconView.setImageResource(R.mipmap.ic_powerboost)
            holder.powerDescView.text = Html.fromHtml(context.getString(R.string.power_desc))
        }

        return view
    }

    override fun getGroupView(
        groupPosition: Int,
        isExpanded: Boolean,
        convertView: View?,
        parent: ViewGroup?
    ): View {
        val view: View
        val holder: GroupHolder
        if (convertView == null) {
            view = LayoutInflater.from(context)
                .inflate(R.layout.item_group_layout, parent, false)
            holder = GroupHolder(view)
            view.tag = holder
        } else {
            view = convertView
            holder = convertView.tag as GroupHolder
        }
        // GroupHolder.onClick reads this tag to find which group a recycled group view belongs to.
        holder.checkBox.tag = groupPosition
        val group = dataList[groupPosition]
        if (group.type == MemoryBoostPresenter.TypeResult.TYPE_RUNNING_APPS) {
            holder.countView.visibility = View.VISIBLE
            holder.checkBox.visibility = View.VISIBLE
            holder.typeView.text = context.getString(R.string.running_apps)
            // For example, a group with three items, two of them checked, shows "2" here, and the
            // checkbox below is unchecked.
            holder.countView.text = countChecked(group.list).toString()
            // The group-row checkbox is derived from the children, while bindHeader uses the
            // stored group.checked flag.
            holder.checkBox.isChecked = isAllChecked(group)
        } else {
            holder.countView.visibility = View.INVISIBLE
            holder.checkBox.visibility = View.INVISIBLE
            holder.typeView.text = context.getString(R.string.recommendation)
        }
        return view
    }

    fun getGroupItem(groupPosition: Int): MemoryBoostPresenter.TypeResult =
        dataList[groupPosition]

    fun getChildItem(groupPosition: Int, childPosition: Int): ScanItem =
        dataList[groupPosition].list[childPosition]

    /**
     * Mirrors the type branches of getGroupView for the pinned header view.
     */
    private fun bindHeader(groupPosition: Int, holder: GroupHolder) {
        val group = dataList[groupPosition]
        if (group.type == MemoryBoostPresenter.TypeResult.TYPE_RUNNING_APPS) {
            holder.countView.visibility = View.VISIBLE
            holder.checkBox.visibility = View.VISIBLE
            holder.typeView.text = context.getString(R.string.running_apps)
            holder.checkBox.isChecked = group.checked
            holder.countView.text = countChecked(group.list).toString()
        } else {
            holder.countView.visibility = View.INVISIBLE
            holder.checkBox.visibility = View.INVISIBLE
            holder.typeView.text = context.getString(R.string.recommendation)
        }
    }

    /**
     * An empty list returns false, so an empty group never shows as all checked even though all()
     * on an empty list would be true.
     */
    private fun isAllChecked(typeResult: MemoryBoostPresenter.TypeResult): Boolean {
        if (typeResult.list.isEmpty()) return false
        return typeResult.list.all { it.checked }
    }

    private fun countChecked(list: ArrayList<ScanItem>): Int {
        return list.count { it.checked }
    }

    // --- GroupHolder ---

    inner class GroupHolder(val itemView: View) : View.OnClickListener {
        val checkBox: CheckBox = itemView.findViewById(R.id.cb_all_checked)
        val countView: TextView = itemView.findViewById(R.id.tv_count)
        val typeView: TextView = itemView.findViewById(R.id.tv_type)
        val layoutChecked: RelativeLayout = itemView.findViewById(R.id.layout_checked)

        init {
            itemView.setOnClickListener(this)
            layoutChecked.setOnClickListener(this)
        }

        /**
         * Taps on the row body arrive as itemView, and taps on the checked layout fall through to
         * the else branch.
         */
        override fun onClick(v: View?) {
            val groupPosition = checkBox.tag as Int
            when {
                this.itemView == v -> {
                    // A tap on an empty group does nothing: it neither expands the group nor
                    // notifies the listener.
                    if (dataList[groupPosition].list.isEmpty()) return
                    if (!listView.isGroupExpanded(groupPosition)) {
                        listView.expandGroup(groupPosition)
                    }
                    listener.onGroupToggled()
                }
                else -> {
                    // The visible checkbox state is flipped first and then copied to the group and
                    // every child, so the model follows what the user sees.
                    checkBox.isChecked = !checkBox.isChecked
                    val group = dataList[groupPosition]
                    group.checked = checkBox.isChecked
                    for (item in dataList[groupPosition].list) {
                        if (item.checked != group.checked) {
                            item.checked = group.checked
                        }
                    }
                    notifyDataSetChanged()
                    listener.onGroupChecked(group)
                }
            }
        }
    }

    // --- ChildHolder ---

    inner class ChildHolder(val itemView: View) : View.OnClickListener {
        val layoutRunningApp: RelativeLayout = itemView.findViewById(R.id.layout_running_app)
        val iconView: ImageView = itemView.findViewById(R.id.img_icon)
        val layoutChecked: RelativeLayout = itemView.findViewById(R.id.layout_checked)
        val checkBox: CheckBox = itemView.findViewById(R.id.cb_checked)
        val sizeView: TextView = itemView.findViewById(R.id.tv_size)
        val nameView: TextView = itemView.findViewById(R.id.tv_name)
        val layoutRecommend: RelativeLayout = itemView.findViewById(R.id.layout_recommend)
        val powerDescView: TextView = itemView.findViewById(R.id.tv_power_desc)
        val boostButton: Button = itemView.findViewById(R.id.btn_boost_now)

        init {
            itemView.setOnClickListener(this)
            layoutChecked.setOnClickListener(this)
            boostButton.setOnClickListener(this)
        }

        /**
         * The position pair written by getRealChildView is read back here; tag[0] is the group and
         * tag[1] is the child.
         */
        override fun onClick(v: View?) {
            val tag = iconView.tag as IntArray
            val groupResult = dataList[tag[0]]
            val item = groupResult.list[tag[1]]

            when {
                // This identity check runs first, and the id checks below separate the checkbox
                // area from the boost button.
                v == this.itemView -> {
                    listener.onChildClicked(item, groupResult)
                }
                v?.id == R.id.layout_checked -> {
                    checkBox.isChecked = !checkBox.isChecked
                    item.checked = checkBox.isChecked
                    // The group flag is recomputed from all children. Unchecking one child clears
                    // it, and checking the last unchecked child sets it.
                    groupResult.checked = isAllChecked(groupResult)
                    notifyDataSetChanged()
                    listener.onChildChecked(item)
                }
                v?.id == R.id.btn_boost_now -> {
                    listener.onBoostClicked()
                }
            }
        }
    }

    /**
     * Each callback runs after the model flags have been updated and notifyDataSetChanged has been
     * called, so a listener reads the new selection state.
     */
    interface ChildActionListener {
        fun onChildClicked(scanItem: ScanItem, typeResult: MemoryBoostPresenter.TypeResult)
        fun onGroupChecked(typeResult: MemoryBoostPresenter.TypeResult)
        fun onChildChecked(scanItem: ScanItem)
        fun onGroupToggled()
        fun onBoostClicked()
    }
}

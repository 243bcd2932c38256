/*
 * Adapts a mutable list of ScanGroup to the pinned expandable list. Group rows and the pinned
 * header are both filled by bindGroup, and item rows by getRealChildView; both holder kinds reuse
 * a recycled view through its tag. Check taps never change an item here: a child check goes to
 * Listener.onItemToggled, and a group check goes through toggleGroup, which asks the listener to
 * flip each item that differs from the new mark, then sets the group mark and redraws.
 * selectedItems and getSelected read the current checks, and getSelected turns them into one
 * non-forced CleanRequest per group. The groups list is the caller's own, so its changes show
 * after notifyDataSetChanged.
 */
package com.fenleno.yourcleaner.clean.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.fenleno.yourcleaner.R
import com.fenleno.yourcleaner.base.permission.SizeFormatter
import com.fenleno.yourcleaner.base.permission.StorageInfo
import com.fenleno.yourcleaner.boost.memory.view.PinnedExpandableListView
import com.fenleno.yourcleaner.clean.engine.group.ScanGroup
import com.fenleno.yourcleaner.clean.engine.model.ScanCategory
import com.fenleno.yourcleaner.clean.engine.model.ScanItem
import com.fenleno.yourcleaner.clean.engine.request.CleanRequest

/**
 * The Junk Clean result list: one group per category (its name, size and a check for the whole
 * group), one row per item (icon, name, size and a check). The rows and group rows are the ones the
 * Phone Boost list uses. Taps go to the Listener, which context must be.
 */
class ScanAdapter(
    private val context: Context,
    private val groups: MutableList<ScanGroup>,
    private val listView: PinnedExpandableListView
) : PinnedExpandableListView.ExpandableAdapter(), PinnedExpandableListView.PinnedHeaderAdapter {

    /**
     * What the list's taps ask for.
     */
    interface Listener {
        /** The group's check was tapped: its items now all carry the group's mark. */
        fun onGroupChanged(group: ScanGroup)

        /** The row itself was tapped. */
        fun onItemSelected(item: ScanItem, group: ScanGroup)

        /**
         * The item's check is to flip; group is true when the flip is part of a whole-group
         * check.
         */
        fun onItemToggled(group: Boolean, item: ScanItem)
    }

    /**
     * The cast throws ClassCastException when the adapter is built if the context does not
     * implement Listener.
     */
    private val listener: Listener = context as Listener

    override fun getGroupCount(): Int = groups.size

    override fun getGroup(groupPosition: Int): Any = groups[groupPosition]

    override fun getRealChildrenCount(groupPosition: Int): Int = groups[groupPosition].getChildren().size

    override fun getChild(groupPosition: Int, childPosition: Int): Any =
        groups[groupPosition].getChildren()[childPosition]

    override fun getGroupId(groupPosition: Int): Long = groupPosition.toLong()

    override fun getChildId(groupPosition: Int, childPosition: Int): Long = childPosition.toLong()

    /**
     * Ids are plain positions and change whenever groups or items move, so they are declared
     * unstable.
     */
    override fun hasStableIds(): Boolean = false

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean = true

    /**
     * The checked items of every group.
     */
    fun selectedItems(): List<ScanItem> {
        // Items are collected in group order, then item order: with groups [cache: a checked, b]
        // and [apk: c checked] the result is [a, c].
        val items = ArrayList<ScanItem>()
        for (group in groups) {
            for (item in group.getChildren()) {
                if (item.isChecked()) {
                    items.add(item)
                }
            }
        }
        return items
    }

    /**
     * One clean request per group that has checked items, holding those items.
     */
    fun getSelected(): List<CleanRequest> {
        // A group with no checked item adds no request, so an all-unchecked list returns an empty
        // list.
        val requests = ArrayList<CleanRequest>()
        for (group in groups) {
            val items = ArrayList<ScanItem>()
            for (item in group.getChildren()) {
                if (item.isChecked()) {
                    items.add(item)
                }
            }
            if (items.isNotEmpty()) {
                // force is false, so the engine still cleans only checked items and leaves ignored
                // apps alone; "clean" is the tag for the log.
                requests.add(CleanRequest("clean", group.getCategory(), items, false))
            }
        }
        return requests
    }

    // --- pinned header ---

    override fun getCheckedLayoutId(): Int = R.id.layout_checked

    override fun createHeaderView(): View {
        // Inflated without a parent, so the root's layout params from the XML are dropped; they
        // are set by hand to full width and 48 dp height.
        val view = LayoutInflater.from(context).inflate(R.layout.item_group_layout, null)
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            StorageInfo.dp2px(context, 48f))
        return view
    }

    override fun configureHeader(headerView: View, groupPosition: Int) {
        // A new holder is made on every configure call and not kept in the view's tag; it only
        // writes the group's name, size and check into the header.
        bindGroup(GroupHolder(headerView, false), groupPosition)
    }

    override fun ensureGroupExpanded(groupPosition: Int) {
        // Expands only when collapsed, so repeated calls for the same group do nothing.
        if (!listView.isGroupExpanded(groupPosition)) {
            listView.expandGroup(groupPosition)
        }
    }

    override fun onHeaderClick(subView: View, groupPosition: Int) {
        // Only a tap on the check area toggles the group; other taps on the header do nothing
        // here.
        if (subView.id == getCheckedLayoutId()) {
            toggleGroup(groupPosition)
        }
    }

    // --- rows ---

    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup?): View {
        val view: View
        val holder: GroupHolder
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_group_layout, parent, false)
            holder = GroupHolder(view, true)
            view.tag = holder
        } else {
            view = convertView
            // Reuse relies on the tag set when the view was inflated in the branch above.
            holder = convertView.tag as GroupHolder
        }
        bindGroup(holder, groupPosition)
        return view
    }

    override fun getRealChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean,
                                  convertView: View?, parent: ViewGroup): View {
        val view: View
        val holder: ChildHolder
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_child_layout, parent, false)
            holder = ChildHolder(view)
            view.tag = holder
        } else {
            view = convertView
            holder = convertView.tag as ChildHolder
        }
        val group = groups[groupPosition]
        val item = group.getChildren()[childPosition]
        // Positions are stored on every bind because a recycled row may now show another item, and
        // the click handler looks the item up by them.
        holder.groupPosition = groupPosition
        holder.childPosition = childPosition
        // The row layout is shared with Phone Boost and holds both blocks, so each bind shows the
        // running-app block and hides the recommend block.
        holder.layoutRunningApp.visibility = View.VISIBLE
        holder.layoutRecommend.visibility = View.GONE
        // Items without their own icon show their category's icon instead.
        if (item.getIcon() != null) {
            holder.iconView.setImageDrawable(item.getIcon())
        } else {
            holder.iconView.setImageResource(categoryIcon(group.getCategory()))
        }
        holder.nameView.text = item.getLabel()
        holder.sizeView.visibility = View.VISIBLE
        holder.sizeView.text = SizeFormatter.formatSize(item.getSize())
        // Set on every bind so a recycled row never keeps the previous item's mark.
        holder.checkBox.isChecked = item.isChecked()
        return view
    }

    private fun bindGroup(holder: GroupHolder, groupPosition: Int) {
        val group = groups[groupPosition]
        holder.groupPosition = groupPosition
        holder.typeView.text = context.getString(categoryName(group.getCategory()))
        holder.countView.visibility = View.VISIBLE
        holder.countView.text = SizeFormatter.formatSize(group.getSize())
        holder.checkBox.isChecked = group.isChecked()
    }

    /**
     * Checks every item of the group, or unchecks them all when the group is checked.
     */
    private fun toggleGroup(groupPosition: Int) {
        val group = groups[groupPosition]
        // The new mark is the opposite of the group's mark: a checked group unchecks all its
        // items, otherwise all become checked, even if some already were.
        val checked = !group.isChecked()
        // Iterates a copy so the listener may change the children without breaking the loop; with
        // items [checked, unchecked] and a new mark of true, only the second is passed.
        for (item in ArrayList(group.getChildren())) {
            if (item.isChecked() != checked) {
                listener.onItemToggled(true, item)
            }
        }
        // The group mark is set directly after the flips, then the list is redrawn before the
        // listener hears of the group change.
        group.setChecked(checked)
        notifyDataSetChanged()
        listener.onGroupChanged(group)
    }

    /**
     * CATEGORY_JUNK and CATEGORY_LARGE_FILE fall to the else branch and share the file-junk name;
     * categoryIcon maps them the same way.
     */
    private fun categoryName(category: ScanCategory): Int = when (category) {
        ScanCategory.CATEGORY_CACHE -> R.string.cache_junk
        ScanCategory.CATEGORY_APK -> R.string.apk_file
        ScanCategory.CATEGORY_PROCESS -> R.string.memory_junk
        ScanCategory.CATEGORY_RESIDUAL -> R.string.residual_junk
        else -> R.string.file_junk
    }

    private fun categoryIcon(category: ScanCategory): Int = when (category) {
        ScanCategory.CATEGORY_CACHE -> R.mipmap.scan_cache
        ScanCategory.CATEGORY_APK -> R.mipmap.scan_apk
        ScanCategory.CATEGORY_PROCESS -> R.mipmap.scan_memory
        ScanCategory.CATEGORY_RESIDUAL -> R.mipmap.scan_residual
        else -> R.mipmap.scan_file
    }

    /**
     * A group row (clickable) or the pinned header, whose taps the list view passes on itself.
     */
    inner class GroupHolder(itemView: View, clickable: Boolean) : View.OnClickListener {
        val checkBox: CheckBox = itemView.findViewById(R.id.cb_all_checked)
        val countView: TextView = itemView.findViewById(R.id.tv_count)
        val typeView: TextView = itemView.findViewById(R.id.tv_type)
        val layoutChecked: RelativeLayout = itemView.findViewById(R.id.layout_checked)
        /**
         * Rewritten by bindGroup on every bind, so a recycled row toggles the group it now shows.
         */
        var groupPosition = 0

        init {
            if (clickable) {
                // The pinned header's holder registers no listener; its taps arrive through
                // onHeaderClick.
                layoutChecked.setOnClickListener(this)
            }
        }

        override fun onClick(v: View?) {
            toggleGroup(groupPosition)
        }
    }

    inner class ChildHolder(val itemView: View) : View.OnClickListener {
        val layoutRunningApp: RelativeLayout = itemView.findViewById(R.id.layout_running_app)
        val iconView: ImageView = itemView.findViewById(R.id.img_icon)
        val layoutChecked: RelativeLayout = itemView.findViewById(R.id.layout_checked)
        val checkBox: CheckBox = itemView.findViewById(R.id.cb_checked)
        val sizeView: TextView = itemView.findViewById(R.id.tv_size)
        val nameView: TextView = itemView.findViewById(R.id.tv_name)
        val layoutRecommend: RelativeLayout = itemView.findViewById(R.id.layout_recommend)
        var groupPosition = 0
        var childPosition = 0

        init {
            // Both the whole row and its check area report here; onClick tells them apart by the
            // tapped view's id.
            itemView.setOnClickListener(this)
            layoutChecked.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            val group = groups[groupPosition]
            val item = group.getChildren()[childPosition]
            if (v?.id == R.id.layout_checked) {
                // The item is not changed here; the listener flips it, and the redraw then shows
                // the new mark.
                listener.onItemToggled(false, item)
                notifyDataSetChanged()
            } else {
                // Any redraw after a row tap is left to the listener.
                listener.onItemSelected(item, group)
            }
        }
    }
}

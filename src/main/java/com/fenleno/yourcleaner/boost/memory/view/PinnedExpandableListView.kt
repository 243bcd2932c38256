/*
 * Keeps one header view, built once by the PinnedHeaderAdapter, and draws it over the top rows in
 * dispatchDraw, moved up by headerOffset when the next group's row reaches it. updateHeader picks
 * the group, fills and measures the header and works out that offset; it runs after each layout
 * and scroll, after data changes and after a new header adapter. The list is its own scroll
 * listener and forwards to the one a caller sets. Touches starting on the pinned header are kept
 * from the rows beneath until they become a drag or a tap.
 */
package com.fenleno.yourcleaner.boost.memory.view

import android.content.Context
import android.database.DataSetObserver
import android.graphics.Canvas
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.BaseExpandableListAdapter
import android.widget.ExpandableListAdapter
import android.widget.ExpandableListView

/**
 * ExpandableListView that keeps the header of the first visible group pinned at its top. The next
 * group's row pushes the pinned header up as it scrolls in. Taps on the pinned header go to the
 * PinnedHeaderAdapter: the checked area (getCheckedLayoutId) as that sub-view, anything else as the
 * header itself after the group is made sure to be expanded.
 */
class PinnedExpandableListView : ExpandableListView, AbsListView.OnScrollListener {

    /**
     * Base for the adapters of this list: children are counted and built through the "real"
     * members, so subclasses state only their rows.
     */
    abstract class ExpandableAdapter : BaseExpandableListAdapter() {

        abstract fun getRealChildrenCount(groupPosition: Int): Int

        abstract fun getRealChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean,
                                      convertView: View?, parent: ViewGroup): View

        override fun getChildrenCount(groupPosition: Int): Int = getRealChildrenCount(groupPosition)

        override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean,
                                  convertView: View?, parent: ViewGroup?): View =
            getRealChildView(groupPosition, childPosition, isLastChild, convertView, parent!!)
    }

    /**
     * Supplies and fills the pinned header and takes its taps.
     */
    interface PinnedHeaderAdapter {
        /** Id of the header's sub-view whose taps are passed on as that sub-view. */
        fun getCheckedLayoutId(): Int

        /** Called once; the view is reused for every group. */
        fun createHeaderView(): View

        /** Fills the header for the group it stands for. */
        fun configureHeader(headerView: View, groupPosition: Int)

        /**
         * Called before onHeaderClick when a tap lands outside the checked area.
         */
        fun ensureGroupExpanded(groupPosition: Int)

        fun onHeaderClick(subView: View, groupPosition: Int)
    }

    private var headerAdapter: PinnedHeaderAdapter? = null
    private var headerView: View? = null
    /**
     * -1 while no group is pinned; set back to -1 when the adapter or header adapter changes, and
     * taps on the header are ignored until updateHeader picks a group.
     */
    private var headerGroup = -1
    private var headerVisible = false
    /**
     * Zero or negative: how far the header is drawn above the list top while the next group's row
     * pushes it; hit tests shift by the same amount.
     */
    private var headerOffset = 0
    private var userScrollListener: AbsListView.OnScrollListener? = null
    private var observedAdapter: ExpandableListAdapter? = null
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var downY = 0f
    /**
     * True from a DOWN on the header until that gesture ends or moves past the touch slop.
     */
    private var touchOnHeader = false

    private val dataObserver = object : DataSetObserver() {
        override fun onChanged() {
            // Posted so the header is worked out after the list has re-laid its rows for the new
            // data.
            post { updateHeader() }
        }

        override fun onInvalidated() {
            post { updateHeader() }
        }
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        // The super call is needed because the override below only stores the listener; this keeps
        // the list receiving scroll callbacks itself.
        super.setOnScrollListener(this)
    }

    override fun setOnScrollListener(listener: AbsListView.OnScrollListener?) {
        userScrollListener = listener
    }

    override fun setAdapter(adapter: ExpandableListAdapter?) {
        // The observer leaves the old adapter before joining the new one, so changes in a replaced
        // adapter no longer touch the header.
        observedAdapter?.unregisterDataSetObserver(dataObserver)
        observedAdapter = adapter
        adapter?.registerDataSetObserver(dataObserver)
        super.setAdapter(adapter)
        headerGroup = -1
        requestLayout()
    }

    /**
     * The header view is created here, from the adapter, and shown once a group is visible.
     */
    fun setOnHeaderUpdateListener(adapter: PinnedHeaderAdapter?) {
        headerAdapter = adapter
        headerView = adapter?.createHeaderView()
        headerGroup = -1
        requestLayout()
        // Posted so updateHeader runs once the requested layout has placed the rows.
        post { updateHeader() }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        measureHeader()
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        updateHeader()
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        val header = headerView ?: return
        if (!headerVisible) {
            return
        }
        canvas.save()
        canvas.translate(0f, headerOffset.toFloat())
        canvas.clipRect(0, 0, header.width, header.height)
        header.draw(canvas)
        canvas.restore()
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        val header = headerView
        if (header == null || !headerVisible) {
            return super.dispatchTouchEvent(ev)
        }
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
                // A DOWN on the header is consumed here and never reaches the rows beneath it.
                touchOnHeader = isOnHeader(ev.x, ev.y)
                if (touchOnHeader) {
                    return true
                }
            }
            MotionEvent.ACTION_MOVE -> {
                // A drag that starts on the header scrolls the list as usual.
                if (touchOnHeader && (Math.abs(ev.x - downX) > touchSlop || Math.abs(ev.y - downY) > touchSlop)) {
                    touchOnHeader = false
                    val down = MotionEvent.obtain(ev)
                    down.action = MotionEvent.ACTION_DOWN
                    down.setLocation(downX, downY)
                    super.dispatchTouchEvent(down)
                    down.recycle()
                }
                if (touchOnHeader) {
                    return true
                }
            }
            MotionEvent.ACTION_UP -> {
                if (touchOnHeader) {
                    touchOnHeader = false
                    if (isOnHeader(ev.x, ev.y)) {
                        // y is turned into header coordinates: with headerOffset -20, a tap at
                        // list y 10 lands at header y 30.
                        performHeaderClick(ev.x, ev.y - headerOffset)
                    }
                    return true
                }
            }
            MotionEvent.ACTION_CANCEL -> {
                // The list never saw this gesture's DOWN, so its CANCEL is consumed here too.
                if (touchOnHeader) {
                    touchOnHeader = false
                    return true
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
        userScrollListener?.onScrollStateChanged(view, scrollState)
    }

    override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
        updateHeader()
        userScrollListener?.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount)
    }

    private fun isOnHeader(x: Float, y: Float): Boolean {
        val header = headerView ?: return false
        // The header spans x from 0 and y from headerOffset, matching where dispatchDraw
        // translated it.
        return x >= 0 && x < header.width && y >= headerOffset && y < headerOffset + header.height
    }

    private fun performHeaderClick(x: Float, y: Float) {
        val adapter = headerAdapter ?: return
        val header = headerView ?: return
        if (headerGroup < 0) {
            return
        }
        val checkedView = header.findViewById<View>(adapter.getCheckedLayoutId())
        // The checked sub-view gets the tap only when it is visible and holds the point; any other
        // point counts as a tap on the whole header.
        if (checkedView != null && checkedView.visibility == View.VISIBLE && contains(header, checkedView, x, y)) {
            adapter.onHeaderClick(checkedView, headerGroup)
        } else {
            adapter.ensureGroupExpanded(headerGroup)
            adapter.onHeaderClick(header, headerGroup)
        }
        // The header is filled again so it shows whatever onHeaderClick changed.
        configureHeader(headerGroup)
        invalidate()
    }

    // Whether (x, y), in header coordinates, falls inside child, a descendant of header
    private fun contains(header: View, child: View, x: Float, y: Float): Boolean {
        val rect = Rect(0, 0, child.width, child.height)
        var current: View = child
        // Walks from child up to header adding each view's left and top; a child at left 10 in a
        // row at left 200 starts at 210. A chain that ends before reaching header gives false.
        while (current !== header) {
            rect.offset(current.left, current.top)
            current = current.parent as? View ?: return false
        }
        return rect.contains(x.toInt(), y.toInt())
    }

    private fun measureHeader() {
        val header = headerView ?: return
        val params = header.layoutParams
        val widthSpec = View.MeasureSpec.makeMeasureSpec(
                measuredWidth - paddingLeft - paddingRight, View.MeasureSpec.EXACTLY)
        // A positive height in the header's layout params is used as is; otherwise the header
        // takes whatever height it asks for.
        val heightSpec = if (params != null && params.height > 0) {
            View.MeasureSpec.makeMeasureSpec(params.height, View.MeasureSpec.EXACTLY)
        } else {
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        }
        header.measure(widthSpec, heightSpec)
        // Laid out at the origin; its place on screen comes only from the translate in
        // dispatchDraw.
        header.layout(0, 0, header.measuredWidth, header.measuredHeight)
    }

    private fun configureHeader(groupPosition: Int) {
        val header = headerView ?: return
        headerAdapter?.configureHeader(header, groupPosition)
        measureHeader()
    }

    /**
     * Picks the group of the first visible row, fills the header for it and works out how far the
     * next group's row pushes it up.
     */
    private fun updateHeader() {
        val header = headerView
        val adapter = expandableListAdapter
        // No header, no adapter, no groups or no rows on screen hides the header.
        if (header == null || adapter == null || adapter.groupCount == 0 || childCount == 0) {
            setHeaderVisible(false)
            return
        }
        val firstPosition = firstVisiblePosition
        // The first visible row may be a group or a child row; either way its group is the one
        // pinned.
        val packed = getExpandableListPosition(firstPosition)
        val group = ExpandableListView.getPackedPositionGroup(packed)
        if (group < 0 || group >= adapter.groupCount) {
            setHeaderVisible(false)
            return
        }
        headerGroup = group
        configureHeader(group)

        val headerHeight = header.measuredHeight
        var offset = 0
        val nextPacked = getExpandableListPosition(firstPosition + 1)
        if (ExpandableListView.getPackedPositionType(nextPacked) == ExpandableListView.PACKED_POSITION_TYPE_GROUP &&
                ExpandableListView.getPackedPositionGroup(nextPacked) != group) {
            val next = getChildAt(1)
            if (next != null && next.top < headerHeight) {
                // With a header 60 px tall and the next group's row at top 45, offset is -15, so
                // the header is drawn 15 px higher.
                offset = next.top - headerHeight
            }
        }
        headerOffset = offset
        setHeaderVisible(true)
        invalidate()
    }

    private fun setHeaderVisible(visible: Boolean) {
        if (headerVisible != visible) {
            headerVisible = visible
            invalidate()
        }
    }
}

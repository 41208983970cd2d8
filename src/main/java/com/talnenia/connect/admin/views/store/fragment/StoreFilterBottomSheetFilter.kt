/*
 * Shows a bottom sheet with a horizontal list of tags taken from the fragment arguments. Adapter
 * callbacks record the chosen tag and its position. Done or Clear All then sends that choice to
 * the StoreFilterListener and closes the sheet. Create the sheet with newInstance using both
 * argument keys, and call setFilterListener before either button can be tapped.
 */
package com.talnenia.connect.admin.views.store.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.connect.talnenia.R
import com.deishelon.roundedbottomsheet.RoundedBottomSheetDialogFragment
import com.talnenia.connect.admin.views.store.adapter.AdminStoreFilterAdapter

class StoreFilterBottomSheetFilter() : RoundedBottomSheetDialogFragment(),AdminStoreFilterAdapter.TagFilterListener {

    lateinit var layoutView: View
    private var tagList: ArrayList<String>? = null
    /**
     * -1 means no tag is chosen. Clear All and onTagCleared both restore this value.
     */
    private var selectedPosition = -1
    /**
     * Starts empty even when a position comes from the arguments. For example, with an argument
     * position of 2, tapping Done without choosing a tag calls applyFilter("", 2).
     */
    private var selectedTag = ""
    private var filterListener: StoreFilterListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        layoutView = inflater.inflate(R.layout.store_filter_bottom_sheet, container, false)
        // Throws if arguments were never set. Bundle.getInt returns 0 for a missing key, so
        // leaving out the position key preselects index 0, not -1.
        tagList = arguments!!.getStringArrayList(PARAM_TAG_LIST)
        selectedPosition = arguments!!.getInt(PARAM_SELECTED_POS_LIST)
        return layoutView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // Clear All resets both values and reports ("", -1) right away instead of waiting for
        // Done.
        view.findViewById<TextView>(R.id.bt_storeFilterClearAll).setOnClickListener {
            selectedPosition = -1
            selectedTag = ""
            // Throws a NullPointerException if setFilterListener was not called first.
            filterListener!!.applyFilter(selectedTag, selectedPosition)
            dismiss()
        }

        view.findViewById<TextView>(R.id.bt_storeFilterDone).setOnClickListener {
            filterListener!!.applyFilter(selectedTag, selectedPosition)
            dismiss()
        }

        setTagList()
    }

    /**
     * Needs layoutView and tagList, so it can only run after onCreateView. onViewCreated calls it.
     */
    fun setTagList() {
        layoutView.findViewById<RecyclerView>(R.id.rvStoreAllProductFilter).layoutManager =
            LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)

        val filterAdapter = AdminStoreFilterAdapter(
            context!!,
            tagList!!,this, selectedPosition)
        layoutView.findViewById<RecyclerView>(R.id.rvStoreAllProductFilter).adapter = filterAdapter
    }

    companion object{
        const val PARAM_TAG_LIST = "tag list"
        const val PARAM_SELECTED_POS_LIST = "Selected tag position"

        fun newInstance(bundle: Bundle): StoreFilterBottomSheetFilter{
            val fragment = StoreFilterBottomSheetFilter()
            fragment.arguments = bundle
            return fragment
        }
    }

    interface StoreFilterListener{
        fun applyFilter(list: String,positionList: Int)
    }

    fun setFilterListener(listener: StoreFilterListener){
        filterListener = listener
    }

    /**
     * Only records the choice. Nothing reaches filterListener until a button is tapped.
     */
    override fun onTagSelected(tag: String, pos: Int) {
        selectedTag = tag
        selectedPosition = pos
    }

    /**
     * Ignores its arguments and always returns to the no-selection state ("", -1).
     */
    override fun onTagCleared(tag: String, pos: Int) {
        selectedTag = ""
        selectedPosition = -1
    }
}

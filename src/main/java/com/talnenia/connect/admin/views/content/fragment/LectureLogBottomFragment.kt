/*
 * Bottom sheet that lists lecture log entries supplied by the caller. On view creation it either
 * shows the no-items panel or fills the RecyclerView with a VideoLectureLogAdapter over the given
 * list, toggling visibility so just one of the two is shown. The close icon dismisses the sheet.
 * The list is displayed as passed in, with no loading or refreshing in this class.
 */
package com.talnenia.connect.admin.views.content.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.connect.talnenia.R
import com.deishelon.roundedbottomsheet.RoundedBottomSheetDialogFragment
import com.talnenia.connect.admin.model.content.RespFetchLectureLogNew
import com.talnenia.connect.admin.views.content.adapter.VideoLectureLogAdapter

class LectureLogBottomFragment(private val logList :List<RespFetchLectureLogNew>,private val mContext: Context): RoundedBottomSheetDialogFragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_lecture_log_bottomsheet,container,false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismiss()
        }
        // An empty list shows llNoItemError and removes the RecyclerView from the layout with
        // GONE. A list of, say, three entries takes the other branch, and the adapter receives all
        // three.
        if (logList.isEmpty()){
            requireView().findViewById<LinearLayout>(R.id.llNoItemError).visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.rvLectureLog).visibility = View.GONE
        }else{
            requireView().findViewById<RecyclerView>(R.id.rvLectureLog)
                .apply {
                    // Both the layout manager and the adapter use the Context passed into the
                    // constructor, not the fragment's own context.
                    layoutManager = LinearLayoutManager(mContext)
                    adapter = VideoLectureLogAdapter(logList,mContext)
                    visibility = View.VISIBLE
                }
            requireView().findViewById<LinearLayout>(R.id.llNoItemError).visibility = View.GONE

        }

    }

}

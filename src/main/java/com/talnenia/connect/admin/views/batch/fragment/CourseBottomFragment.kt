/*
 * Bottom sheet that shows a batch name as its title and lists the courses passed in, through a
 * vertical RecyclerView driven by CourseAdapter. All of its data comes in through the constructor,
 * so the sheet only renders it, and the close icon dismisses it.
 */
package com.talnenia.connect.admin.views.batch.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.connect.talnenia.R
import com.deishelon.roundedbottomsheet.RoundedBottomSheetDialogFragment
import com.talnenia.connect.admin.model.enquiry.CourseOfferedItem
import com.talnenia.connect.admin.views.batch.adapter.CourseAdapter
import kotlinx.android.synthetic.main.fragment_course_bottomsheet.view.*

import java.util.ArrayList

class CourseBottomFragment(
    private val batchName: String?,
    private val courseList: ArrayList<CourseOfferedItem>,
    private val mContext: Context
) : RoundedBottomSheetDialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_course_bottomsheet, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().ivClose.setOnClickListener {
            dismiss()
        }

        // A null batchName leaves the title empty.
        requireView().tvBatchTitle.text = batchName

        // A LinearLayoutManager with default settings lays the courses out as a single vertical
        // list, and the list is built once here and never refreshed afterwards.
        requireView().rvAllCourses.layoutManager = LinearLayoutManager(mContext)
        requireView().rvAllCourses.adapter = CourseAdapter(courseList, mContext)
    }

}

/*
 * Bottom sheet that edits a doubt filter. The filter is stored in Prefs rather than in fields of
 * the sheet, so a choice survives closing the sheet and shows again the next time it opens.
 * Tapping a subject loads that subject's chapters through the view model, while chapter taps and
 * answer-type changes write straight to Prefs. Apply reads the three keys back into a DoubtFilter
 * for the listener. Clear blanks all three keys before telling the listener.
 */
package com.talnenia.connect.admin.views.doubts

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.deishelon.roundedbottomsheet.RoundedBottomSheetDialogFragment
import com.google.android.material.button.MaterialButton
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.model.doubts.FilterItem
import org.koin.android.ext.android.inject

/**
 * Picks a subject, one of its chapters and an answer type. The choice is kept in Prefs under the
 * KEY_* names and handed to the listener as a DoubtFilter.
 */
class FilterBottomSheet : RoundedBottomSheetDialogFragment(), BottomSheetFilterAdapter.FilterListener {

    interface FilterSheetListener {
        fun onFilterApplied(doubtFilter: DoubtFilter)
        fun onFilterCleared()
    }

    /**
     * subject is a subject id, chapter a chapter name, answType "0" (all), "1" (answered) or
     * "2" (unanswered); blank means not chosen.
     */
    class DoubtFilter(val subject: String, val chapter: String, val answType: String)

    companion object {
        const val KEY_SUBJECT_ID = "admin_doubt_filter_subject_id"
        const val KEY_CHAPTER_NAME = "admin_doubt_filter_chapter_name"
        const val KEY_ANSWER_TYPE = "admin_doubt_filter_answer_type"

        fun newInstance(): FilterBottomSheet = FilterBottomSheet()
    }

    private val viewModel: FilterFragmentViewModel by inject()
    /**
     * Nullable. With no listener set, Apply and Clear still dismiss the sheet, and Clear still
     * blanks the keys.
     */
    private var filterListener: FilterSheetListener? = null
    /**
     * Refilled by the chapterList observer each time a subject's chapters arrive.
     */
    private lateinit var chapterAdapter: BottomSheetFilterAdapter

    fun setFilterListener(listener: FilterSheetListener) {
        filterListener = listener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_doubt_filter, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val subjectAdapter = BottomSheetFilterAdapter(
            requireContext(), BottomSheetFilterAdapter.FILTER_TYPE_SUBJECT, mutableListOf(), this
        )
        chapterAdapter = BottomSheetFilterAdapter(
            requireContext(), BottomSheetFilterAdapter.FILTER_TYPE_CHAPTER, mutableListOf(), this
        )
        view.findViewById<RecyclerView>(R.id.rvFilterSubjects).adapter = subjectAdapter
        view.findViewById<RecyclerView>(R.id.rvFilterChapters).adapter = chapterAdapter

        viewModel.getAllSubjects().observe(viewLifecycleOwner, Observer {
            subjectAdapter.updateList(it)
        })
        viewModel.chapterList.observe(viewLifecycleOwner, Observer {
            // Emptied before each refill, so chapters of an earlier subject are dropped before the
            // new ones are passed in.
            chapterAdapter.itemList.clear()
            chapterAdapter.updateList(it)
        })
        viewModel.errorMessageLiveData.observe(viewLifecycleOwner, Observer {
            Toast.makeText(context, it, Toast.LENGTH_SHORT).show()
        })

        // Restores the chapters of a subject saved on an earlier visit. The subject list itself is
        // fetched on every open.
        val subjectId = Prefs.getString(KEY_SUBJECT_ID, "")
        if (subjectId.isNotBlank()) viewModel.getChaptersInASubject(subjectId)

        val rgAnswerType = view.findViewById<RadioGroup>(R.id.rgAnswerType)
        // Restores the saved answer type. An empty or unknown value leaves the group as the layout
        // sets it.
        when (Prefs.getString(KEY_ANSWER_TYPE, "")) {
            "0" -> rgAnswerType.check(R.id.rbAllDoubts)
            "1" -> rgAnswerType.check(R.id.rbAnswered)
            "2" -> rgAnswerType.check(R.id.rbUnanswered)
        }
        // The listener is attached after the restore above, so restoring the check does not write
        // back to Prefs.
        rgAnswerType.setOnCheckedChangeListener { _, checkedId ->
            val answType = when (checkedId) {
                R.id.rbAnswered -> "1"
                R.id.rbUnanswered -> "2"
                else -> "0"
            }
            Prefs.putString(KEY_ANSWER_TYPE, answType)
        }

        view.findViewById<ImageView>(R.id.ivClose).setOnClickListener { dismiss() }

        // All three values are read back from Prefs, so a choice made on an earlier visit and left
        // untouched is applied too. Unset values arrive as empty strings.
        view.findViewById<MaterialButton>(R.id.btnApplyFilter).setOnClickListener {
            filterListener?.onFilterApplied(
                DoubtFilter(
                    Prefs.getString(KEY_SUBJECT_ID, ""),
                    Prefs.getString(KEY_CHAPTER_NAME, ""),
                    Prefs.getString(KEY_ANSWER_TYPE, "")
                )
            )
            dismiss()
        }

        view.findViewById<MaterialButton>(R.id.btnClearFilter).setOnClickListener {
            // The keys are set to empty strings, the same value the reads above fall back to.
            Prefs.putString(KEY_SUBJECT_ID, "")
            Prefs.putString(KEY_CHAPTER_NAME, "")
            Prefs.putString(KEY_ANSWER_TYPE, "")
            filterListener?.onFilterCleared()
            dismiss()
        }
    }

    override fun onSubjectSelected(sub: FilterItem) {
        // A new subject blanks the chapter, so a chapter from another subject is never applied
        // together with it.
        Prefs.putString(KEY_SUBJECT_ID, sub.id)
        Prefs.putString(KEY_CHAPTER_NAME, "")
        viewModel.getChaptersInASubject(sub.id)
    }

    override fun onChapterSelected(chapter: FilterItem) {
        // Stores the chapter's name, while the subject is stored by its id.
        Prefs.putString(KEY_CHAPTER_NAME, chapter.name)
    }

    override fun onDestroy() {
        super.onDestroy()
        viewModel.disposeElements()
    }
}

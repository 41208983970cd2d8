/*
 * Shows an admin screen listing doubts. On each resume it asks AdminDoubtsViewModel to load all
 * doubts, and the observed list is handed to AdminDoubtsAdapter, which does the filtering. The
 * filter button opens a FilterBottomSheet with this activity as its listener. The sheet's apply
 * and clear callbacks go straight to the adapter, so filtering works on the already loaded list
 * without a new request. Errors from the view model appear as long toasts, and on destroy the
 * stored filter values are blanked.
 */
package com.talnenia.connect.admin.views.doubts

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.model.doubts.DoubtData
import com.talnenia.connect.ui.parent.doubts.DoubtsViewModel
import org.koin.android.ext.android.inject

class AdminDoubtsActivity : AppCompatActivity(), FilterBottomSheet.FilterSheetListener {

    lateinit var doubtAdapter: AdminDoubtsAdapter
    private val viewModel: AdminDoubtsViewModel by inject()
    /**
     * The same list object is passed to the adapter, which clears and refills it, so this field
     * and the adapter's doubtList always hold the same rows.
     */
    private val doubtList = ArrayList<DoubtData>()
    private val doubtsViewModel: DoubtsViewModel by inject()
    private lateinit var filterBtotomSheet: FilterBottomSheet

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_admin_doubts2)
        val title = findViewById<View>(R.id.toolbar_admin_doubts).findViewById<TextView>(R.id.tvAdminToolbarHeading)
        title.setText("Doubts")
        findViewById<View>(R.id.toolbar_admin_doubts).findViewById<ImageView>(R.id.button_back_toolbar).setOnClickListener { onBackPressed() }

        // Must run before the list observer is registered, because that observer calls the
        // lateinit doubtAdapter and would throw if it were not yet set.
        setupRecyclerView()

        viewModel.errorMessageLiveData.observe(this, Observer {
            showMessage(it)
        })


        // Each new list replaces both the adapter's rows and its unfiltered copy, so a reload
        // shows all doubts again even if a filter was applied.
        viewModel.doubtsListLiveData.observe(this, Observer {
            doubtAdapter.updateDoubtsList(it)
        })

        findViewById<TextView>(R.id.bt_adminDoubtFilter).setOnClickListener {

            // A new sheet is built on every tap, and its listener is set before show so that
            // onFilterApplied and onFilterCleared reach this activity.
            filterBtotomSheet = FilterBottomSheet.newInstance()
            filterBtotomSheet.setFilterListener(this@AdminDoubtsActivity)
            filterBtotomSheet.show(supportFragmentManager, "Filter")

        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not only the first, so the list is fetched again whenever the
        // screen comes back to the foreground.
        viewModel.getAllDoubts()
    }

    private fun showMessage(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }

    fun setupRecyclerView() {
        findViewById<RecyclerView>(R.id.rvAdminDoubts).layoutManager = LinearLayoutManager(this)
        doubtAdapter = AdminDoubtsAdapter(this, doubtList)
        findViewById<RecyclerView>(R.id.rvAdminDoubts).adapter = doubtAdapter
    }

    override fun onFilterApplied(doubtFilter: FilterBottomSheet.DoubtFilter) {
        doubtAdapter.applyFilter(doubtFilter)
    }

    override fun onFilterCleared() {
     doubtAdapter.clearFilter()
    }

    fun applyFilter(doubtFilter: FilterBottomSheet.DoubtFilter) {
        val subject = doubtFilter.subject
        val chapter = doubtFilter.chapter
        val answType = doubtFilter.answType

        if(subject.isBlank() && chapter.isBlank() && answType.isNotBlank()){
            doubtsViewModel.getDoubtsSorted(answType.toInt())
        }

        if(subject.isNotBlank() && chapter.isBlank() && answType.isNotBlank()){
            val map = HashMap<String, String>()
            map.apply {
                put("subjectId", subject)
            }

            doubtsViewModel.getAllDoubtsSorted(map, answType.toInt())
        }

        if(subject.isNotBlank() && chapter.isNotBlank() && answType.isNotBlank()){
            val map = HashMap<String, String>()
            map.apply {
                put("subjectId", subject)
                put("chapterId", chapter)
            }

            doubtsViewModel.getAllDoubtsSorted(map, answType.toInt())
        }

        if(subject.isNotBlank() && chapter.isBlank() && answType.isBlank()){
            val map = HashMap<String, String>()
            map.apply {
                put("subjectId", subject)
            }
            doubtsViewModel.getAllDoubtsSorted(map, 0)
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Sets the three values kept under FilterBottomSheet's keys to empty strings, so the
        // stored filter choices do not carry into the next visit to this screen.
        Prefs.putString(FilterBottomSheet.KEY_ANSWER_TYPE, "")
        Prefs.putString(FilterBottomSheet.KEY_CHAPTER_NAME, "")
        Prefs.putString(FilterBottomSheet.KEY_SUBJECT_ID, "")
        viewModel.disposeElements()
    }
}

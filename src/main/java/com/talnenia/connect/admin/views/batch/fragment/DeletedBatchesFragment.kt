/*
 * Shows the deleted batches taken from a list given at construction, with a search box that
 * filters them by name. Once the view exists, getDeletedBatchData keeps only the entries that have
 * a deletedAt value and hands them to setupRecyclerView. setupSearch then rebuilds filteredList
 * from deletedBatchesList on every keystroke. setupRecyclerView is the one place that installs a
 * new BatchAdapter and chooses between the list and the empty-state view, hiding the progress bar
 * in both cases.
 */
package com.talnenia.connect.admin.views.batch.fragment

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.connect.talnenia.R
import com.talnenia.connect.admin.model.batch.RespBatchesInOrganisation
import com.talnenia.connect.admin.views.batch.BatchType
import com.talnenia.connect.admin.views.batch.adapter.BatchAdapter
import kotlinx.android.synthetic.main.fragment_deleted_batches.view.*

import java.util.ArrayList

class DeletedBatchesFragment(private var batchList: List<RespBatchesInOrganisation.Batche>) : Fragment() {

    private var viewContext: Context? = null
    private var filteredList = ArrayList<RespBatchesInOrganisation.Batche>()
    /**
     * Holds the deleted subset that every search starts from, which is why it is filled before
     * setupSearch attaches the watcher.
     */
    private var deletedBatchesList = ArrayList<RespBatchesInOrganisation.Batche>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_deleted_batches, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewContext = view.context
        getDeletedBatchData()
        setupSearch()
    }

    private fun getDeletedBatchData() {
        // With an empty input list setupRecyclerView is never called, so the progress bar and the
        // empty-state view keep their layout defaults.
        if (batchList.isNotEmpty()) {
            // A batch counts as deleted when deletedAt is neither null nor blank, and entries with
            // a null or blank deletedAt are left out.
            batchList.forEach { batchData ->
                if (!batchData.deletedAt.isNullOrBlank()) {
                    deletedBatchesList.add(batchData)
                }
            }
            setupRecyclerView(deletedBatchesList)
        }

    }

    private fun setupSearch() {
        requireView().etSearchDeletedBatch.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {

            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(filterKey: CharSequence?, p1: Int, p2: Int, p3: Int) {
                filteredList = ArrayList<RespBatchesInOrganisation.Batche>()
                if (filterKey !== "") {
                    deletedBatchesList.forEach {
                        // The match is a case-insensitive substring test, so typing "mat" keeps a
                        // batch named "Maths 2B".
                        if (it.name!!.lowercase().contains(filterKey.toString().lowercase())) {
                            filteredList.add(it)
                        }
                    }
                    setupRecyclerView(filteredList)
                } else {
                    filteredList = deletedBatchesList
                    setupRecyclerView(filteredList)
                }
            }
        })
    }

    private fun setupRecyclerView(batchList: List<RespBatchesInOrganisation.Batche>) {
        requireView().pbDeletedBatches.visibility = View.GONE
        // An empty list, whether there are no deleted batches or no search match, shows
        // llNoItemError in place of the list.
        if (batchList.isEmpty()) {
            requireView().rvBatchesDeleted.visibility = View.GONE
            requireView().llNoItemError.visibility = View.VISIBLE
        } else {
            // A new adapter replaces the old one on every call, including each keystroke, instead
            // of updating the existing adapter's data.
            val batchStudentAdapter = BatchAdapter(batchList = batchList, BatchType.DELETED)

            requireView().rvBatchesDeleted.adapter = batchStudentAdapter
            requireView().rvBatchesDeleted.visibility = View.VISIBLE
            requireView().llNoItemError.visibility = View.GONE
        }
    }

}

/*
 * Shows the organisation's batches in a two-tab pager and offers a card that opens the batch
 * creation screen. In onCreate the fragment starts observing the view model's batch list and its
 * errors. Every onResume asks the view model to fetch batches for the organisation id stored in
 * Prefs. Each non-empty result rebuilds the pager adapter and re-links the tabs, and errors are
 * handed to utils.showError. onDestroy calls disposeElements on the view model.
 */
package com.talnenia.connect.admin.views.main.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2

import com.connect.talnenia.R
import com.google.android.material.card.MaterialCardView
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.model.batch.ReqBatchesInOrganisation
import com.talnenia.connect.admin.model.batch.RespBatchesInOrganisation
import com.talnenia.connect.admin.views.batch.activity.BatchCreateActivity
import com.talnenia.connect.admin.views.batch.adapter.BatchesViewPagerAdapter
import com.talnenia.connect.admin.views.batch.viewmodel.BatchViewModel
import com.talnenia.connect.utils.Utils

import org.koin.android.ext.android.inject

class AdminBatchFragment : Fragment() {
    private val batchViewModel: BatchViewModel by inject()
    private val utils:Utils by inject()
    /**
     * Keeps the current mediator so that a later result can detach the old one before the tabs are
     * linked again.
     */
    private var tabMediator: TabLayoutMediator? = null

    // List of tab titles for ViewPager2
    private val tabTitles = listOf("Registered", "Deleted")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_admin_batch, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<MaterialCardView>(R.id.cardView).setOnClickListener {
            // When the fragment is detached, context is null and the click does nothing.
            context?.apply {
                val intent = Intent(this, BatchCreateActivity::class.java)
                intent.putExtra("mode", "add")
                // Inside apply, this is the Context, so the label is needed to start the activity
                // from the fragment.
                this@AdminBatchFragment.startActivity(intent)
            }
        }
    }

    private fun setupViewPager(tiles: List<RespBatchesInOrganisation.Batche>) {
        val viewPager = requireView().findViewById<ViewPager2>(R.id.viewPagerBatchCreate)
        val tabLayout = requireView().findViewById<TabLayout>(R.id.tabLayoutBatchCreate)
        // A new adapter is built from the batch list on every result, replacing the pager's
        // previous content.
        val adapter = BatchesViewPagerAdapter(this, tiles)
        viewPager.adapter = adapter

        // Attach TabLayout with ViewPager2
        tabMediator?.detach()
        // TabLayoutMediator.attach needs the pager to have an adapter already, which is why the
        // adapter is set first; each tab's title is taken from tabTitles by position.
        tabMediator = TabLayoutMediator(tabLayout, viewPager) { tab, position ->
            tab.text = tabTitles[position]
        }.also { it.attach() }
    }

    private fun getBatchData() {
        // Falls back to an empty organisation id when "my_organization" has not been stored.
        val request = ReqBatchesInOrganisation(Prefs.getString("my_organization", ""))
        batchViewModel.fetchAllBatchesInOrganisation(request)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment, not its view, is the lifecycle owner, so these observers are registered
        // once per fragment instance.
        batchViewModel.batchesInOrganisation.observe(this) {
            val data = it.batches
            // A null or empty batch list leaves the pager as it was.
            if (data.isNullOrEmpty().not()) {
                setupViewPager(data!!)
            }
        }
        batchViewModel.batchError().observe(this) { error ->
            utils.showError(error)
        }
    }

    override fun onResume() {
        super.onResume()
        // Fetching on every resume reloads the list after returning from another screen, such as
        // the create screen.
        getBatchData()
    }

    override fun onDestroy() {
        super.onDestroy()
        batchViewModel.disposeElements()
    }
}

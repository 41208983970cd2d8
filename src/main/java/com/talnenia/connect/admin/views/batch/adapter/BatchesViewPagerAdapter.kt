/*
 * Supplies the two pages of a batch screen from one shared batch list: page 0 builds
 * RegisteredBatchesFragment and page 1 builds DeletedBatchesFragment, and both receive the same
 * list.
 */
package com.talnenia.connect.admin.views.batch.adapter

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.talnenia.connect.admin.model.batch.RespBatchesInOrganisation
import com.talnenia.connect.admin.views.batch.fragment.DeletedBatchesFragment
import com.talnenia.connect.admin.views.batch.fragment.RegisteredBatchesFragment

class BatchesViewPagerAdapter(fragment: Fragment, private val batchList: List<RespBatchesInOrganisation.Batche>) : FragmentStateAdapter(fragment) {

    override fun getItemCount(): Int = 2

    /**
     * Any other position falls back to the registered page; with a count of 2, only positions 0
     * and 1 are requested.
     */
    override fun createFragment(position: Int): Fragment {
        return when (position) {
            0 -> RegisteredBatchesFragment(batchList)
            1 -> DeletedBatchesFragment(batchList)
            else -> RegisteredBatchesFragment(batchList)
        }
    }
}

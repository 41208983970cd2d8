/*
 * Supplies a two-page pager: page 0 shows the paid list and page 1 the pending list, each in a
 * PaymentStatFragment built from the matching list in listData.
 */
package com.talnenia.connect.admin.views.feestats.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.talnenia.connect.admin.views.feestats.activity.FeeStatsActivity
import com.talnenia.connect.admin.views.feestats.fragments.PaymentStatFragment

class FeeStatPagerAdapter(
    fa: FragmentActivity,
    val listData: FeeStatsActivity.PaymentListData
) : FragmentStateAdapter(fa) {

    lateinit var paidFragment: PaymentStatFragment
    lateinit var pendingFragment: PaymentStatFragment

    override fun getItemCount(): Int = 2

    /**
     * Each call builds both fragments anew and stores them in the two fields, then returns the
     * pending one for position 1 and the paid one for any other position.
     */
    override fun createFragment(position: Int): Fragment {
        paidFragment = PaymentStatFragment.newInstance(listData.paidList)
        pendingFragment = PaymentStatFragment.newInstance(listData.pendingList)
        return if (position == 1) {
            pendingFragment
        } else {
            paidFragment
        }
    }
}

/*
 * Supplies two pages to a ViewPager2. Page 0 is AdminGlobalStoreFragment and page 1 is
 * AdminMyCoursesStoreFragment, both built with the same product response. The activity passed in
 * must be non-null.
 */
package com.talnenia.connect.admin.views.store.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.talnenia.connect.admin.model.store.RespAdminProducts
import com.talnenia.connect.admin.views.store.fragment.AdminGlobalStoreFragment
import com.talnenia.connect.admin.views.store.fragment.AdminMyCoursesStoreFragment

class AdminStorePager(fragmentActivity: FragmentActivity?, val resp: RespAdminProducts) : FragmentStateAdapter(fragmentActivity!!) {

    override fun createFragment(position: Int): Fragment {


        var fragment : Fragment? = null

        when(position){
            0 -> {
                fragment = AdminGlobalStoreFragment(resp)

            }
            1 -> {
                fragment = AdminMyCoursesStoreFragment(resp)
            }
        }

        // getItemCount returns 2, so only positions 0 and 1 reach here and fragment is always set.
        return fragment!!
    }

    override fun getItemCount(): Int {
        return 2
    }
}

package com.talnenia.connect.utils

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.connect.talnenia.R

object FragmentGenerator {

    /**
     * Shows the fragment in the admin home's container, replacing the tab shown before.
     */
    fun loadAdminHomepageFragment(transaction: FragmentTransaction, fragment: Fragment) {
        transaction.replace(R.id.flAdminHome, fragment).commit()
    }
}

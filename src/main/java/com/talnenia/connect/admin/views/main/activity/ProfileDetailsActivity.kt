/*
 * Hosts an edit-profile screen with two tabs over a pager whose pages come from
 * ProfilePagerAdapter. setProfileLayout must run after setContentView, because it uses the
 * synthetic views profileTab and profileViewPager. TabLayoutMediator titles the tabs by position,
 * so the adapter's page order must match 0 Coaching Info and 1 Personal Info.
 */
package com.talnenia.connect.admin.views.main.activity

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.connect.talnenia.R
import com.google.android.material.tabs.TabLayoutMediator
import com.talnenia.connect.admin.views.main.adapter.ProfilePagerAdapter

import kotlinx.android.synthetic.main.activity_profile_details.*

class ProfileDetailsActivity : AppCompatActivity() {

    var profilePagerAdapter: ProfilePagerAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile_details)
        tvAdminToolbarHeading.text = "Edit Profile"
        btAdminToolbarBack.setOnClickListener{
            super.onBackPressed()
        }

        setProfileLayout()
    }

    fun setProfileLayout()
    {
        profilePagerAdapter = ProfilePagerAdapter(this)
        profileViewPager.adapter = profilePagerAdapter
        // A position other than 0 or 1 falls through the when and gets a tab with no title.
        TabLayoutMediator(profileTab,profileViewPager){
                tab,position ->
            when(position)
            {
                0 -> tab.text = "Coaching Info"
                1 -> tab.text = "Personal Info"
            }
        }.attach()
    }
}

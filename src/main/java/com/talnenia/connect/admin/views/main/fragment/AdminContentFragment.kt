/*
 * Shows two cards that each open an admin content screen through RouteManager. One card opens
 * AdminContentActivity and the other opens AdminVideoContentActivity, and both calls pass null as
 * the second argument to startRoute.
 */
package com.talnenia.connect.admin.views.main.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.connect.talnenia.R
import com.google.android.material.card.MaterialCardView
import com.talnenia.connect.admin.views.content.activity.AdminContentActivity
import com.talnenia.connect.admin.views.content.activity.AdminVideoContentActivity
import com.talnenia.connect.data.route.RouteManager

import org.koin.android.ext.android.inject

class AdminContentFragment : Fragment() {
    private val routeManager: RouteManager by inject()
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_admin_content, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<MaterialCardView>(R.id.cdContent).setOnClickListener {
            // The route starts only while the fragment is attached, because context is null
            // otherwise.
            context?.apply {
                routeManager.startRoute(this,null,AdminContentActivity::class.java)
            }
        }
        // The video card follows the same null-context guard and passes the same null argument.
        requireView().findViewById<MaterialCardView>(R.id.cdVideo).setOnClickListener {
            context?.apply {
                routeManager.startRoute(this, null,AdminVideoContentActivity::class.java)
            }
        }

    }
}

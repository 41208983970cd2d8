/*
 * Store tab that lists the public products carried in resp through AdminPopularProductAdapter.
 * resp travels as a Serializable fragment argument and is read back each time it is used. The add
 * and remove callbacks are empty, so taps on those controls change nothing here.
 */
package com.talnenia.connect.admin.views.store.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.connect.talnenia.R
import com.talnenia.connect.admin.model.store.JsonMemberPrivateItem
import com.talnenia.connect.admin.model.store.RespAdminProducts
import com.talnenia.connect.admin.views.store.adapter.AdminPopularProductAdapter

/**
 * AdminStorePager tab listing platform (public) products of resp.
 */
class AdminGlobalStoreFragment(resp: RespAdminProducts = RespAdminProducts()) : Fragment(), AdminPopularProductAdapter.RecommendedProductsListener {
    // Kept in the arguments, which the system hands back to the page that it recreates after a
    // rotation or a restart.
    init { arguments = Bundle().apply { putSerializable("resp", resp) } }
    /**
     * Read from the arguments on each access, so both the value set in init and the one the system
     * restores are used the same way.
     */
    val resp get() = requireArguments().getSerializable("resp") as RespAdminProducts

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_admin_store_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Passes jsonMemberPublic to the same adapter the private tab uses, typed as a list of
        // JsonMemberPrivateItem.
        view.findViewById<RecyclerView>(R.id.rvStoreProducts).adapter = AdminPopularProductAdapter(
            requireContext(), resp.product!!.jsonMemberPublic as List<JsonMemberPrivateItem>, this
        )
    }

    override fun onProductAdded(productId: String) {
    }

    override fun onProductRemoved(productId: String) {
    }
}

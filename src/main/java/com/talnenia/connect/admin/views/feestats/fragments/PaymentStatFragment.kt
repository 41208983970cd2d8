/*
 * Shows one list of PaymentStatusData in a RecyclerView, or an empty-state layout when the list
 * has no items. newInstance stores the list in the arguments under PAYMENT_LIST, onCreate copies
 * it back into paymentList, and onViewCreated sets up a vertical linear layout with dividers and
 * attaches a PaymentDataAdapter. Because the adapter receives paymentList itself, any later
 * updateList call on it also grows this fragment's list.
 */
package com.talnenia.connect.admin.views.feestats.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.connect.talnenia.R
import com.talnenia.connect.admin.model.fees.PaymentStatusData
import com.talnenia.connect.admin.views.feestats.adapter.PaymentDataAdapter

/**
 * Bundle key shared by newInstance and onCreate; both must use the same key for the list to
 * arrive.
 */
private const val PAYMENT_LIST = "Payment Data"

class PaymentStatFragment : Fragment() {

    private var paymentList: ArrayList<PaymentStatusData> = ArrayList()
    private lateinit var listadapter: PaymentDataAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments the list stays empty, and the empty-state layout is shown.
        arguments?.let {
            paymentList.addAll(it.getSerializable(PAYMENT_LIST) as ArrayList<PaymentStatusData>)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_payment_stat, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<RecyclerView>(R.id.rv_admin_payment_statFrag_data).layoutManager =
            LinearLayoutManager(activity)
        var divider = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        (view.findViewById<RecyclerView>(R.id.rv_admin_payment_statFrag_data)).addItemDecoration(
            divider
        )
        // On an empty list the adapter is never created, so listadapter stays uninitialised and
        // must not be read in that case.
        if (paymentList.isEmpty()) {
            view.findViewById<LinearLayout>(R.id.llnoFeesData).visibility = View.VISIBLE
        }else{
            view.findViewById<LinearLayout>(R.id.llnoFeesData).visibility = View.GONE
            // context!! throws if the fragment has no context when this runs.
            listadapter = PaymentDataAdapter(context!!, paymentList)
            view.findViewById<RecyclerView>(R.id.rv_admin_payment_statFrag_data).adapter =
                listadapter
        }

    }

    companion object {
        @JvmStatic
        fun newInstance(list: ArrayList<PaymentStatusData>) =
            PaymentStatFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(PAYMENT_LIST, list)
                }
            }
    }
}

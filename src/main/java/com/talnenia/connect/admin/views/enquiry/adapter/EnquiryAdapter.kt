/*
 * Shows a fixed list of enquiries in a RecyclerView. onCreateViewHolder inflates an item_enquiry
 * row, and onBindViewHolder passes the entry at the bound position to bindData, which fills in the
 * text and gives both buttons listeners built from that entry. The list is kept as it was passed
 * in, and the adapter sends no change notifications itself.
 */
package com.talnenia.connect.admin.views.enquiry.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.connect.talnenia.R
import com.google.android.material.button.MaterialButton
import com.talnenia.connect.admin.model.enquiry.RespFetchEnquiry

class EnquiryAdapter(private val enquiryList: List<RespFetchEnquiry>,
                     private val context: Context) : RecyclerView.Adapter<EnquiryAdapter.EnquiryVH>() {

    inner class EnquiryVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindData(enquiry: RespFetchEnquiry) {
            // details is nullable; when it is null, the name view is given null and shows empty
            // text.
            itemView.findViewById<TextView>(R.id.tvStudentName).text = enquiry.details?.name
            itemView.findViewById<TextView>(R.id.tvEnquiry).text = enquiry.enquiry
            // Each bind sets new listeners, so a recycled row drops the ones it held for its
            // previous enquiry.
            itemView.findViewById<MaterialButton>(R.id.btnViewEnquiry).setOnClickListener(
                ViewEnquiryClickListener(itemView, enquiry))
            itemView.findViewById<MaterialButton>(R.id.btnSendMessage).setOnClickListener(
                SendMessageClickListener(enquiry))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EnquiryVH {
        // attachToRoot is false because the RecyclerView adds the row itself; parent only supplies
        // the layout params.
        val view = LayoutInflater.from(context).inflate(R.layout.item_enquiry, parent, false)
        return EnquiryVH(view)
    }

    override fun onBindViewHolder(holder: EnquiryVH, position: Int) {
        holder.bindData(enquiryList[position])
    }

    override fun getItemCount(): Int = enquiryList.size
}

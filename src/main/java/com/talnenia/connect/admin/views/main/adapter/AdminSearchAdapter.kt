/*
 * Shows student search results in a RecyclerView, one row per RespStudentDetailByPh entry:
 * onCreateViewHolder inflates the row layout, VieHolder caches its four text views, and
 * onBindViewHolder fills them from the entry at that position.
 */
package com.talnenia.connect.admin.views.main.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.connect.talnenia.R
import com.talnenia.connect.admin.model.search.RespStudentDetailByPh

class AdminSearchAdapter(
    val context: Context,
    val list: List<RespStudentDetailByPh>
) :
    RecyclerView.Adapter<AdminSearchAdapter.VieHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VieHolder {
        val viewHolder =
            LayoutInflater.from(context).inflate(R.layout.admin_search_adapter_layout, parent, false)
        return VieHolder(viewHolder)
    }

    override fun getItemCount(): Int = list.size

    /**
     * Every entry must carry a non-null user and batch; the !! operators throw a
     * NullPointerException during binding otherwise.
     */
    override fun onBindViewHolder(holder: VieHolder, position: Int) {
        holder.tvName.text = list[position].user!!.name
        val user = list[position].user!!
        // A null deletedAt shows the user as ACTIVE, and any non-null value, whatever it holds,
        // shows INACTIVE.
        if (user.deletedAt == null) {
            holder.tvBatch.text = "Status : ACTIVE"
        } else {
            holder.tvBatch.text = "Status : INACTIVE"
        }
        holder.tvStatus.text = list[position].batch!!.name
        holder.tvView.setOnClickListener {

        }
    }

    class VieHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvName: TextView = itemView.findViewById(R.id.tvName)
        val tvBatch: TextView = itemView.findViewById(R.id.tvBatch)
        val tvStatus: TextView = itemView.findViewById(R.id.tvStatus)
        val tvView: TextView = itemView.findViewById(R.id.tvView)
    }
}

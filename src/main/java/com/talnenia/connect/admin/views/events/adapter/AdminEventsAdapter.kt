/*
 * Binds each event to a row showing its title and its start and end times, each passed through
 * TimeUtility.getLocalFromUTC and joined with " to ". A row tap passes only the adapter position
 * to the EventListeners callback, so the caller must resolve it against the same list. The row
 * views are looked up once per holder in VieHolder.
 */
package com.talnenia.connect.admin.views.events.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.connect.talnenia.R
import com.talnenia.connect.admin.model.event.RespViewEvents
import com.talnenia.connect.admin.utility.EventListeners
import com.talnenia.connect.utils.TimeUtility

class AdminEventsAdapter(
    val context: Context,
    val list: List<RespViewEvents>,
    val mListeners: EventListeners

):RecyclerView.Adapter<AdminEventsAdapter.VieHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VieHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.admin_events_adapter,parent,false)
        return VieHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: VieHolder, position: Int) {
        holder.tvEvent.text = list[position].title
        // scheduleStart and scheduleEnd must both be non-null, or !! throws NullPointerException
        // during binding.
        holder.tvDate.text = TimeUtility.getLocalFromUTC(list[position].scheduleStart!!) + " to "+ TimeUtility.getLocalFromUTC(list[position].scheduleEnd!!)

        holder.rlEvent.setOnClickListener {
            // This passes the position captured when the row was bound, not a position re-read at
            // tap time.
            mListeners.click(position)
        }
    }

    class VieHolder(itemView:View):RecyclerView.ViewHolder(itemView){
        val rlEvent = itemView.findViewById<RelativeLayout>(R.id.rlEvent)

        val tvView = itemView.findViewById<TextView>(R.id.tvView)
        val tvEvent = itemView.findViewById<TextView>(R.id.tvEvent)
        val tvDate = itemView.findViewById<TextView>(R.id.tvDate)

    }


}

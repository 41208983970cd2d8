/*
 * Shows dashboard events in a RecyclerView, one row per element of list, reusing the
 * live_classes_adapter row layout. Each row shows the event title, its start time converted from
 * UTC to local time, and a "View Details" label. Tapping that label opens EventDetailsActivity
 * with the event's description, title and student joining link passed as extras.
 */
package com.talnenia.connect.views.dashboard

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.connect.talnenia.R
import com.talnenia.connect.model.dashboard.RespDashboardEvents
import com.talnenia.connect.utils.TimeUtility
import com.talnenia.connect.views.events.EventDetailsActivity

class MyEventsAdapter(
  val context: Context,
  val list: List<RespDashboardEvents>
) :
  RecyclerView.Adapter<MyEventsAdapter.ViewHolder>() {

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
    return ViewHolder(
      LayoutInflater.from(context).inflate(R.layout.live_classes_adapter, parent, false)
    )
  }

  class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * The row's views are looked up once per holder, so binding a recycled row skips findViewById.
     */
    val tvStream = itemView.findViewById<TextView>(R.id.tvStream)
    val tvLName = itemView.findViewById<TextView>(R.id.tvLName)
    val tvByName = itemView.findViewById<TextView>(R.id.tvByName)
  }

  override fun getItemCount(): Int {
    return list.size
  }

  override fun onBindViewHolder(holder: ViewHolder, position: Int) {
    holder.tvStream.text = "View Details"
    holder.tvLName.text = list[position].title
    // The !! throws if an event has no scheduleStart, so every event in list must carry one.
    holder.tvByName.text = TimeUtility.getLocalFromUTC(list[position].scheduleStart!!)

    // The click handler reads list at the position captured when this row was bound.
    holder.tvStream.setOnClickListener {
      val intent = Intent(context, EventDetailsActivity::class.java)
      intent.putExtra("type", "Event")
      intent.putExtra("desc", list[position].description)
      intent.putExtra("title", list[position].title)
      // If descriptionLink is null, the safe call yields null and the "joininglink" extra is
      // stored as null.
      intent.putExtra("joininglink", list[position].descriptionLink?.forStudent)
      context.startActivity(intent)
    }
  }
}

/*
 * Shows a list of OngoingItem assignments as rows with a title, a description and one date, and
 * opens an assignment screen when a row's tvView is tapped. The integer flag picks both the date
 * and the screen. Flags 0 and 2 show endDate and open AssignmentSubmissionActivity. Flag 1 shows
 * startDate and opens AssignmentDetailsActivity.
 */
package com.talnenia.connect.admin.views.assignment.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.connect.talnenia.R
import com.talnenia.connect.admin.model.assignment.OngoingItem
import com.talnenia.connect.admin.views.assignment.activity.AssignmentDetailsActivity
import com.talnenia.connect.admin.views.assignment.activity.AssignmentSubmissionActivity
import com.talnenia.connect.utils.TimeUtility

import java.io.Serializable

class AssignmentListAdapter(
    val context: Context,
    val list: List<OngoingItem>,
    var flag: Int
) : RecyclerView.Adapter<AssignmentListAdapter.VieHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VieHolder {
        // Inflates with attachToRoot false, because RecyclerView attaches the row itself.
        val view: View = LayoutInflater.from(context)
            .inflate(R.layout.assignments_adapter_layout, parent, false)
        return VieHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: VieHolder, position: Int) {
        holder.tvName.setText(list[position].title)
        holder.tvDesc.setText(list[position].description)

        // Flag 0 labels endDate as a due date, flag 2 labels the same endDate as an end date, and
        // flag 1 shows startDate. The !! throws if the chosen date is null, and any other flag
        // sets no date text.
        when (flag) {
            0 -> {
                holder.tvDueDate.setText(
                    "Due Date:- " + TimeUtility.getLocalFromUTC(
                        list[position].endDate!!
                    )
                )
            }

            1 -> {
                holder.tvDueDate.setText(
                    "Start Date:- " + TimeUtility.getLocalFromUTC(
                        list[position].startDate!!
                    )
                )
            }

            2 -> {
                holder.tvDueDate.setText(
                    "End Date:- " + TimeUtility.getLocalFromUTC(
                        list[position].endDate!!
                    )
                )
            }
        }

        // The listener keeps the position from this bind but reads flag only when tapped, so
        // changing flag later changes the target screen without a rebind.
        holder.tvView.setOnClickListener(View.OnClickListener {
            when (flag) {
                0 -> {
                    val i: Intent =
                        Intent(context, AssignmentSubmissionActivity::class.java)
                    // The cast throws ClassCastException at runtime unless OngoingItem implements
                    // Serializable.
                    i.putExtra("assignment_details", list[position] as Serializable)
                    context.startActivity(i)
                }

                1 -> {
                    val i: Intent =
                        Intent(context, AssignmentDetailsActivity::class.java)
                    i.putExtra("assignment_details", list[position] as Serializable)
                    // Only the flag 1 case adds a type extra, with the value upcoming.
                    i.putExtra("type", "upcoming")
                    context.startActivity(i)
                }

                2 -> {
                    val i: Intent =
                        Intent(context, AssignmentSubmissionActivity::class.java)
                    i.putExtra("assignment_details", list[position] as Serializable)
                    context.startActivity(i)
                }
            }
        })
    }

    /**
     * Looks up the four row views once per holder, so each bind reuses them.
     */
    class VieHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvView: TextView = itemView.findViewById(R.id.tvView)
        val tvName: TextView = itemView.findViewById(R.id.tvName)
        val tvDesc: TextView = itemView.findViewById(R.id.tvDesc)
        val tvDueDate: TextView = itemView.findViewById(R.id.tvDueDate)
    }
}

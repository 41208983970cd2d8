/*
 * Shows each live-tracking record as a student row with the user's name, its first letter in a
 * coloured circle and a button labelled Resume. RecyclerView calls onCreateViewHolder to inflate
 * item_student rows, getItemCount to size the list and onBindViewHolder to fill each row from
 * list. Tapping a row's button hands that row's position to the EventListeners given at
 * construction.
 */
package com.talnenia.connect.admin.views.quiz.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.connect.talnenia.R
import com.google.android.material.button.MaterialButton
import com.talnenia.connect.admin.model.content.RespLiveTracking
import com.talnenia.connect.admin.utility.EventListeners

class ResumeAttemptsAdapter(
    val context: Context,
    val list: List<RespLiveTracking>,
    val mListener: EventListeners
) :
    RecyclerView.Adapter<ResumeAttemptsAdapter.VieHolder>() {

    /**
     * Four circle backgrounds paired by index with letterColors below, and both lists are indexed
     * by position modulo 4, so each must keep at least four entries.
     */
    private val bgColors = listOf(
        R.drawable.admin_red_circle_bg,
        R.drawable.admin_blue_circle_bg,
        R.drawable.admin_green_circle_bg,
        R.drawable.admin_yellow_circle_bg
    )
    private val letterColors = listOf(
        "#991938",
        "#1C3385",
        "#084307",
        "#875100"
    )
    class VieHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvStudentLetter   = itemView.findViewById<TextView>(R.id.tvStudentLetter)
        val tvStudentTitle  = itemView.findViewById<TextView>(R.id.tvStudentTitle)
        val btnViewStudent  = itemView.findViewById<MaterialButton>(R.id.btnViewStudent)


    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VieHolder {
        return VieHolder(
            LayoutInflater.from(context).inflate(R.layout.item_student, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: VieHolder, position: Int) {


        holder.btnViewStudent.text="Resume"
        holder.tvStudentTitle.text=list[position].users?.name
        // Example: position 6 gives index 2, so the third text colour is drawn over the third
        // background.
        holder.tvStudentLetter.setTextColor(Color.parseColor(letterColors[position%4]))
        holder.tvStudentLetter.background= context.resources.getDrawable(bgColors[position%4])

        // An empty string is used when the user or the name is null or the name is empty, so the
        // circle shows no letter.
        holder.tvStudentLetter.text = list[position].users?.name?.firstOrNull()?.toString() ?: ""
        // Only the index is passed, so the listener must look up the record itself.
        holder.btnViewStudent.setOnClickListener {
            mListener.click(position)
        }
    }
}

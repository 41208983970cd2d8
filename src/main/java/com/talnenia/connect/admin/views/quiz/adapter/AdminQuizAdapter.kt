/*
 * Shows quizzes as rows with a quiz name, a start-to-end time range and one action button. The
 * type string sets the button label, "Delete" for upcoming and "Clone" for completed. Tapping the
 * button reports the row index through EventListeners.click, so the caller can act on the matching
 * OngoingItem.
 */
package com.talnenia.connect.admin.views.quiz.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.google.android.material.button.MaterialButton
import com.talnenia.connect.admin.model.quiz.OngoingItem
import com.talnenia.connect.admin.utility.EventListeners
import com.talnenia.connect.utils.TimeUtility

class AdminQuizAdapter(
    val context: Context,
    val list: List<OngoingItem>?,
    val type: String,
    val mListener: EventListeners
) : RecyclerView.Adapter<AdminQuizAdapter.VieHolder>() {
    class VieHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvQuizTitle: TextView = itemView.findViewById(R.id.tvQuizTitle)
        val btnViewQuiz: MaterialButton = itemView.findViewById(R.id.btnViewQuiz)
        val tvQuizTime: TextView = itemView.findViewById(R.id.tvQuizTime)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VieHolder {
        val itemView =
            LayoutInflater.from(context).inflate(R.layout.admin_quiz_adapter_layout, parent, false)
        return VieHolder(itemView)
    }

    /**
     * The list is declared nullable but must be set, since a null list throws as soon as the
     * RecyclerView asks for the count.
     */
    override fun getItemCount(): Int = list!!.size

    override fun onBindViewHolder(holder: VieHolder, position: Int) {
        when (type) {
            "upcoming" -> holder.btnViewQuiz.text = "Delete"
            "completed" -> holder.btnViewQuiz.text = "Clone"
        }

        // Rows without quizDetails show an empty title and time.
        if (list!![position].quizDetails != null) {
            holder.tvQuizTitle.text = list[position].quizDetails!!.name
            // scheduleStart and scheduleEnd must both be non-null whenever quizDetails is present;
            // each is passed through TimeUtility.getLocalFromUTC and the two results are joined
            // with " - ".
            holder.tvQuizTime.text =
                "${TimeUtility.getLocalFromUTC(list[position].scheduleStart!!)} - ${
                    TimeUtility.getLocalFromUTC(
                        list[position].scheduleEnd!!
                    )
                }"
        } else {
            // Holders are reused, so without this clearing a row lacking details would keep an
            // earlier row's text.
            holder.tvQuizTitle.text = ""
            holder.tvQuizTime.text = ""
        }

        holder.btnViewQuiz.setOnClickListener {
            mListener.click(position)
        }
    }
}

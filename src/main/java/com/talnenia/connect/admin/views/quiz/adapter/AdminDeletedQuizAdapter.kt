/*
 * Shows deleted or draft quizzes as rows, one per DeletedItem, each with a title and a single
 * action button. The type string given at construction sets the button label for every row. A tap
 * on that button hands the row's index back through EventListeners.click, so the caller decides
 * what restoring or deleting means.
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
import com.talnenia.connect.admin.model.quiz.DeletedItem
import com.talnenia.connect.admin.utility.EventListeners

class AdminDeletedQuizAdapter(
    val context: Context,
    val list: List<DeletedItem>,
    val type: String,
    val mListener: EventListeners
) :
    RecyclerView.Adapter<AdminDeletedQuizAdapter.VieHolder>() {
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

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: VieHolder, position: Int) {
        // Only "deleted" and "draft" set a label; any other type leaves the button with whatever
        // text the layout gives it.
        when (type) {
            "deleted" -> holder.btnViewQuiz.text = "Restore"
            "draft" -> holder.btnViewQuiz.text = "Delete"
        }

        holder.tvQuizTitle.text = list[position].name
        holder.tvQuizTime.visibility = View.GONE

        // The index passed is the position captured when the row was bound.
        holder.btnViewQuiz.setOnClickListener {
            mListener.click(position)
        }

    }
}

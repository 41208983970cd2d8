/*
 * Adapts a fixed quiz list to rows that show each title. Each row's Start label passes the bound
 * position back to the listener, and the owner maps that position back to its own list.
 */
package com.talnenia.connect.views.quiz

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.connect.talnenia.R
import com.talnenia.connect.admin.utility.EventListeners
import com.talnenia.connect.model.quizmodel.RespQuizStatus

/**
 * One row per quiz; a tap on "Start" reports the row's position to mListener.
 */
class QuizListAdapter(
    val context: Context,
    val list: List<RespQuizStatus.Quiz>,
    val mListener: EventListeners
) : RecyclerView.Adapter<QuizListAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvQuizTitle: TextView = view.findViewById(R.id.tvQuizTitle)
        val tvStartQuiz: TextView = view.findViewById(R.id.tvStartQuiz)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only for layout parameters.
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_quiz, parent, false))
    }

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvQuizTitle.text = list[position].title
        // The position is captured at bind time; the list never changes, so it stays valid for the
        // tap.
        holder.tvStartQuiz.setOnClickListener {
            mListener.click(position)
        }
    }
}

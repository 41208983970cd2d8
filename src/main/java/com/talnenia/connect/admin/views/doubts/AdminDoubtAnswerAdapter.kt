/*
 * Shows a doubt's answers in a RecyclerView, binding each Solution's author avatar, name, answer
 * text and optional image into the item layout. The adapter works directly on the list passed to
 * its constructor. updateList and addAnswer change that list in place and raise the matching
 * change notifications.
 */
package com.talnenia.connect.admin.views.doubts

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.connect.talnenia.R
import com.squareup.picasso.Picasso
import com.talnenia.connect.admin.model.doubts.Solution

import de.hdodenhof.circleimageview.CircleImageView

class AdminDoubtAnswerAdapter(
    val context: Context,
    val solutionList: MutableList<Solution>
) :
    RecyclerView.Adapter<AdminDoubtAnswerAdapter.ViewHolder>() {

    companion object {
        /**
         * Exposed only through getKEY_DOUBT_ID, and nothing in this class reassigns it.
         */
        private var KEY_DOUBT_ID: String = "doubt_id"

        fun getKEY_DOUBT_ID(): String {
            return KEY_DOUBT_ID
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.adapter_answer_layout, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount() = solutionList.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val solution = solutionList[position]
        // Both branches load an image, so a recycled holder never keeps the previous row's avatar.
        if (!solution.answeredBy.avatar.isNullOrBlank())
            Picasso.get().load(solution.answeredBy.avatar).into(holder.profile)
        else
            // default avatar when the user has none
            Picasso.get()
                .load("https://assets.example/1553536502721.png")
                .into(holder.profile)
        holder.userName.text = solution.answeredBy.name
        holder.answerText.text = solution.solution
        // Visibility is set in both branches because holders are reused, and without the GONE
        // branch a row with no image could show a stale one.
        if (!solution.image.isNullOrBlank()) {
            Picasso.get().load(solution.image).into(holder.answerImage)
            holder.answerImage.visibility = View.VISIBLE
        } else
            holder.answerImage.visibility = View.GONE

    }

    fun updateList(list: List<Solution>) {
        // Clears before adding, so passing this adapter's own solutionList would leave it empty.
        solutionList.clear()
        solutionList.addAll(list)
        notifyDataSetChanged()
    }

    fun addAnswer(solution: Solution) {
        solutionList.add(solution)
        // This is the index of the appended item, for example 3 when the list grew from three
        // entries to four.
        notifyItemInserted(solutionList.size - 1)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val profile: CircleImageView = view.findViewById(R.id.imgUserImageTwo)
        val userName: TextView = view.findViewById(R.id.tvUserNameTwo)
        val answerText: TextView = view.findViewById(R.id.tvAnswerText)
        val answerImage: ImageView = view.findViewById(R.id.imgAnswer)
    }
}

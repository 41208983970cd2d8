/*
 * Lists the students tracked during a live quiz, showing each name, a Finished or Unfinished
 * status on the button, and a coloured circle holding the name's first character. Row colours
 * cycle through four fixed pairs of circle background and letter colour, chosen by the row's
 * position, so neighbouring rows differ.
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
import com.talnenia.connect.admin.model.quiz.StudentLive

class AdminLiveTrackAdapter(
    val context: Context,
    val list: List<StudentLive>
) : RecyclerView.Adapter<AdminLiveTrackAdapter.VieHolder>() {

    /**
     * Read together with letterColors, so entry i of each list forms one pair; both are indexed
     * with position % 4, so each must hold at least four entries.
     */
    private val bgColors = listOf(
        R.drawable.admin_red_circle_bg,
        R.drawable.admin_blue_circle_bg,
        R.drawable.admin_green_circle_bg,
        R.drawable.admin_yellow_circle_bg
    )

    private val letterColors = listOf("#991938", "#1C3385", "#084307", "#875100")

    class VieHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvStudentLetter: TextView = itemView.findViewById(R.id.tvStudentLetter)
        val tvStudentTitle: TextView = itemView.findViewById(R.id.tvStudentTitle)
        val btnViewStudent: MaterialButton = itemView.findViewById(R.id.btnViewStudent)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VieHolder {
        val itemView =
            LayoutInflater.from(context).inflate(R.layout.item_student, parent, false)
        return VieHolder(itemView)
    }

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: VieHolder, position: Int) {
        holder.tvStudentTitle.text = list[position].name
        // finished must be non-null; a null value throws here.
        if (list[position].finished!!) {
            holder.btnViewStudent.text = "Finished"
            holder.btnViewStudent.setTextColor(Color.parseColor("#27B171"))
        } else {
            holder.btnViewStudent.text = "Unfinished"
            holder.btnViewStudent.setTextColor(Color.parseColor("#DC644A"))
        }
        // Row 5 gives 5 % 4 = 1, so it gets the blue background and the #1C3385 letter colour,
        // while row 4 wraps back to the red pair.
        holder.tvStudentLetter.setTextColor(Color.parseColor(letterColors[position % 4]))
        holder.tvStudentLetter.background = context.resources.getDrawable(bgColors[position % 4])

        // name must be non-null. A blank name clears the letter text.
        if (!list[position].name!!.isNullOrBlank())
            holder.tvStudentLetter.text = list[position].name!![0].toString()
        else
            holder.tvStudentLetter.text = ""
    }
}

/*
 * RecyclerView adapter that lists chat users as rows showing their name and an initials badge.
 * Each row's badge cycles through four background drawables and four matching letter colours,
 * chosen by the row's position.
 */
package com.talnenia.connect.admin.views.chat

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.connect.talnenia.R
import com.google.android.material.button.MaterialButton
import com.talnenia.connect.model.chat.RespChatUsers
import com.talnenia.connect.utils.TextUtils
import com.talnenia.connect.utils.VideoClickListner

class AdminChatPeopleAdapter(
    val context: Context,
    val list: List<RespChatUsers>,
    val listner: VideoClickListner
) :
    RecyclerView.Adapter<AdminChatPeopleAdapter.VieHolder>() {

    /**
     * Paired by index with letterColors; both lists need the same four entries because binding
     * indexes them with position % 4.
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

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VieHolder {
        val java = LayoutInflater.from(context)
            .inflate(R.layout.item_student, parent, false)
        return VieHolder(java)
    }

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: VieHolder, position: Int) {
        holder.tvStudentTitle.text = list[position].name
        // A null name is passed as an empty string.
        holder.tvStudentLetter.text = TextUtils.getInitials(list[position].name ?: "")
        // Position 5 gives index 1, so that row uses the blue circle with text colour #1C3385;
        // every fourth row repeats the same colour.
        holder.tvStudentLetter.setTextColor(Color.parseColor(letterColors[position % 4]))
        holder.tvStudentLetter.background = context.resources.getDrawable(bgColors[position % 4])
    }

    /**
     * Looks up the views once per inflated row, so binding reuses them.
     */
    class VieHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvStudentLetter: TextView = itemView.findViewById(R.id.tvStudentLetter)
        val tvStudentTitle: TextView = itemView.findViewById(R.id.tvStudentTitle)
        val btnViewStudent: MaterialButton = itemView.findViewById(R.id.btnViewStudent)

    }
}

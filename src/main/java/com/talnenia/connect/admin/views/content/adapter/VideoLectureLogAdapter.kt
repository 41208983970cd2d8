/*
 * Lists the visitors of a lecture, reusing the item_student row layout. Each row shows the
 * visitor's name, an initials badge and how many times they visited, all taken from a
 * RespFetchLectureLogNew entry. The badge cycles through four background and text colour pairs by
 * row position, and the row's view-student button is hidden in this list.
 */
package com.talnenia.connect.admin.views.content.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.google.android.material.button.MaterialButton
import com.talnenia.connect.admin.model.content.RespFetchLectureLogNew
import com.talnenia.connect.utils.TextUtils

class VideoLectureLogAdapter(
    private val logList: List<RespFetchLectureLogNew>,
    private val context: Context
) : RecyclerView.Adapter<VideoLectureLogAdapter.LogVH>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LogVH {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.item_student, parent, false)
        return LogVH(view)
    }

    override fun onBindViewHolder(holder: LogVH, position: Int) {
        holder.bindData(logList[position], position)
    }

    override fun getItemCount(): Int {
        return logList.size
    }

    inner class LogVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * bgColors and letterColors are parallel four-item lists, both indexed by position % 4.
         * This keeps each badge's background and letter colour from the same slot; for example,
         * position 5 picks index 1 of each list.
         */
        private val bgColors = listOf(
            R.drawable.admin_red_circle_bg,
            R.drawable.admin_blue_circle_bg,
            R.drawable.admin_green_circle_bg,
            R.drawable.admin_yellow_circle_bg
        )
        private val letterColors = listOf("#991938","#1C3385","#084307","#875100")

        @SuppressLint("SetTextI18n")
        fun bindData(log: RespFetchLectureLogNew, position: Int) {
            with(itemView) {
                // visitBy may be null. The name text is then set to null, which a TextView shows
                // as empty, and the initials fall back to an empty string.
                findViewById<TextView>(R.id.tvStudentTitle).text = log.visitBy?.name
                findViewById<TextView>(R.id.tvStudentLetter).setTextColor(
                    Color.parseColor(letterColors[position % 4])
                )
                findViewById<TextView>(R.id.tvStudentLetter)
                    .setBackground(resources.getDrawable(bgColors[position % 4]))

                findViewById<TextView>(R.id.tvStudentLetter).text =
                    log.visitBy?.name?.let { TextUtils.getInitials(it) } ?: ""

                // The count is set to VISIBLE and the button to GONE on every bind. This way each
                // item_student row shows the count and hides the button whatever the layout's
                // defaults are.
                findViewById<TextView>(R.id.tvViewCount).visibility = View.VISIBLE
                // count is inserted unchanged, so a count of 1 reads "Visited: 1 times".
                findViewById<TextView>(R.id.tvViewCount).text =
                    "Visited: ${log.count} times"

                findViewById<MaterialButton>(R.id.btnViewStudent).visibility = View.GONE
            }
        }
    }
}

package com.talnenia.connect.admin.views.attendance.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.google.android.material.checkbox.MaterialCheckBox
import com.talnenia.connect.admin.model.batch.RespStudentsInBatch

/**
 * Lists a batch's students, each with an attendance checkbox.
 */
class AttendanceStoreAdapter(
    private val studentsList: List<RespStudentsInBatch.User>,
    private val context: Context,
    val batchId: String,
) : RecyclerView.Adapter<AttendanceStoreAdapter.StudentVH>() {

    /**
     * Shared by every row. Each bind sets the checkbox only from this flag, so no per-row checked
     * state is kept here.
     */
    private var isSelectedAll = false

    inner class StudentVH(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val bgColors =
            listOf(R.drawable.admin_red_circle_bg, R.drawable.admin_blue_circle_bg, R.drawable.admin_green_circle_bg, R.drawable.admin_yellow_circle_bg)
        private val letterColors = listOf("#991938", "#1C3385", "#084307", "#875100")

        fun bindData(user: RespStudentsInBatch.User, position: Int) {
            with(itemView) {
                findViewById<TextView>(R.id.tvStudentTitle).text = user.users?.name
                findViewById<TextView>(R.id.tvStudentLetter).setTextColor(Color.parseColor(letterColors[position % 4]))
                findViewById<TextView>(R.id.tvStudentLetter).background = resources.getDrawable(bgColors[position % 4])
                // The student's name must be non-null. The !! throws otherwise.
                findViewById<TextView>(R.id.tvStudentLetter).text = getInitials(user.users?.name!!)

                // Set before this bind's listener replaces the recycled one. The old listener only
                // acts on unchecking, which can happen here only when the flag is already false.
                findViewById<MaterialCheckBox>(R.id.cbMarkAttendance).isChecked = isSelectedAll

                // Unchecking a single student clears the select-all state
                findViewById<MaterialCheckBox>(R.id.cbMarkAttendance).setOnCheckedChangeListener { _, isChecked ->
                    if (!isChecked) isSelectedAll = false
                }

            }
        }

    }

    /**
     * notifyDataSetChanged rebinds the visible rows so they pick up the new flag.
     */
    fun selectAll() {
        isSelectedAll = true
        notifyDataSetChanged()
    }

    fun deselectAll() {
        isSelectedAll = false
        notifyDataSetChanged()
    }

    /**
     * Uses the first two space-separated words: "ada lovelace" gives "AL", "ada" gives "A". The
     * string and both words must be non-empty, or indexing throws.
     */
    fun getInitials(s: String) =
        if (s.contains(" ")) {
            s.split(" ").let {
                "${it[0][0].toString().uppercase()}${it[1][0].toString().uppercase()}"
            }
        } else s[0].toString().uppercase()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StudentVH {
        val view = LayoutInflater.from(context).inflate(R.layout.item_student_attendance, parent, false)
        return StudentVH(view)
    }

    override fun onBindViewHolder(holder: StudentVH, position: Int) {
        holder.bindData(studentsList[position], position)
    }

    override fun getItemCount() = studentsList.size

}

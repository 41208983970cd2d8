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
import com.talnenia.connect.admin.model.attendance.ReqStoreBatchAttendance
import com.talnenia.connect.admin.model.batch.RespStudentsInBatch
import com.talnenia.connect.admin.views.attendance.activity.AttendanceMarkActivity
import com.talnenia.connect.utils.TextUtils

/**
 * Lists a batch's students, each with an attendance checkbox.
 */
class AttendanceStoreAdapter(
    private val studentsList: List<RespStudentsInBatch.User>,
    private val context: Context,
    val batchId: String,
) : RecyclerView.Adapter<AttendanceStoreAdapter.StudentVH>() {

    /**
     * Shared by every row: the state of a row the user has not ticked since the last select all
     * or reset. The user's own ticks are kept per student in [ticked].
     */
    private var isSelectedAll = false
    private val ticked = HashMap<String?, Boolean>()

    inner class StudentVH(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val bgColors =
            listOf(R.drawable.admin_red_circle_bg, R.drawable.admin_blue_circle_bg, R.drawable.admin_green_circle_bg, R.drawable.admin_yellow_circle_bg)
        private val letterColors = listOf("#991938", "#1C3385", "#084307", "#875100")

        fun bindData(user: RespStudentsInBatch.User, position: Int) {
            with(itemView) {
                findViewById<TextView>(R.id.tvStudentTitle).text = user.users?.name
                findViewById<TextView>(R.id.tvStudentLetter).setTextColor(Color.parseColor(letterColors[position % 4]))
                findViewById<TextView>(R.id.tvStudentLetter).background = resources.getDrawable(bgColors[position % 4])
                // A student without a name gets no letters.
                findViewById<TextView>(R.id.tvStudentLetter).text = user.users?.name?.let { TextUtils.getInitials(it) } ?: ""

                // The recycled row's listener is removed first, so setting this row's state does not
                // report it for the student the row showed before.
                findViewById<MaterialCheckBox>(R.id.cbMarkAttendance).setOnCheckedChangeListener(null)
                findViewById<MaterialCheckBox>(R.id.cbMarkAttendance).isChecked = ticked[user.users?._id] ?: isSelectedAll

                // Each tick is kept for the row and reported to the screen, which sends it
                findViewById<MaterialCheckBox>(R.id.cbMarkAttendance).setOnCheckedChangeListener { _, isChecked ->
                    ticked[user.users?._id] = isChecked
                    AttendanceMarkActivity.attendanceMarkInterface.onChecked(
                        ReqStoreBatchAttendance.UserDetail(user.users?.name, isChecked, user.users?._id), isChecked
                    )
                }

            }
        }

    }

    /**
     * notifyDataSetChanged rebinds the visible rows so they pick up the new flag.
     */
    fun selectAll() {
        isSelectedAll = true
        ticked.clear()
        notifyDataSetChanged()
    }

    fun deselectAll() {
        isSelectedAll = false
        ticked.clear()
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StudentVH {
        val view = LayoutInflater.from(context).inflate(R.layout.item_student_attendance, parent, false)
        return StudentVH(view)
    }

    override fun onBindViewHolder(holder: StudentVH, position: Int) {
        holder.bindData(studentsList[position], position)
    }

    override fun getItemCount() = studentsList.size

}

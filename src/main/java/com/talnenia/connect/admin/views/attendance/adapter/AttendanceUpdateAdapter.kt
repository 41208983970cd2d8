/*
 * Shows each student in a batch as a row with a coloured initials badge and a present/absent
 * button, used to update attendance that already exists. onCreateViewHolder inflates a row, and
 * onBindViewHolder passes the student and its position to StudentVH.bindData, which fills the
 * views. Tapping the status button opens a popup menu, and the choice goes to
 * AttendanceMarkActivity.attendanceMarkInterface.onUpdate. The adapter only reads userList and
 * never calls a notify method, so a row's shown status changes only when the adapter is given new
 * data.
 */
package com.talnenia.connect.admin.views.attendance.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.google.android.material.button.MaterialButton
import com.google.android.material.checkbox.MaterialCheckBox
import com.talnenia.connect.admin.model.attendance.RespFetchBatchAttendance
import com.talnenia.connect.admin.views.attendance.activity.AttendanceMarkActivity

class AttendanceUpdateAdapter(
    private val userList: List<RespFetchBatchAttendance.UserDetail>,
    private val context: Context
) :
    RecyclerView.Adapter<AttendanceUpdateAdapter.StudentVH>() {


    inner class StudentVH(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * bgColors and letterColors are paired by index, because the same position % 4 picks from
         * both. For example, position 5 takes index 1 from each list. Both lists must keep four
         * entries to match that hard-coded modulus.
         */
        private val bgColors = listOf(
            R.drawable.admin_red_circle_bg,
            R.drawable.admin_blue_circle_bg,
            R.drawable.admin_green_circle_bg,
            R.drawable.admin_yellow_circle_bg,
        )

        private val letterColors = listOf(
            "#991938",
            "#1C3385",
            "#084307",
            "#875100",
        )

        /**
         * The position only chooses the badge colours, so the colours repeat every four rows
         * whatever the student.
         */
        fun bindData(user: RespFetchBatchAttendance.UserDetail?, position: Int) {

            itemView.findViewById<TextView>(R.id.tvStudentTitle).text = user?.name
            itemView.findViewById<TextView>(R.id.tvStudentLetter)
                .setTextColor(Color.parseColor(letterColors[position % 4]))
            itemView.findViewById<TextView>(R.id.tvStudentLetter)
                .setBackground(itemView.resources.getDrawable(bgColors[position % 4]))
            itemView.findViewById<TextView>(R.id.tvStudentLetter).text = getInitials(user?.name)

            // A null user or a null present value is shown as present.
            val present = user?.present ?: true

            //for marking attendance has to be excluded
            itemView.findViewById<MaterialCheckBox>(R.id.cbMarkAttendance).visibility = View.GONE

            //for updating attendance has to make visible
            itemView.findViewById<MaterialButton>(R.id.btnAttStatus).visibility = View.VISIBLE

            // Rows are recycled, so both branches set the same four properties. If one branch left
            // a property out, a reused row would keep the previous student's styling.
            if (present) {
                itemView.findViewById<MaterialButton>(R.id.btnAttStatus)
                    .setText(itemView.resources.getString(R.string.present))
                itemView.findViewById<MaterialButton>(R.id.btnAttStatus)
                    .setIconTintResource(R.color.progress_color)
                itemView.findViewById<MaterialButton>(R.id.btnAttStatus)
                    .setTextColor(itemView.resources.getColor(R.color.progress_color))
                itemView.findViewById<MaterialButton>(R.id.btnAttStatus)
                    .setRippleColorResource(R.color.admin_light_green)
            } else {
                itemView.findViewById<MaterialButton>(R.id.btnAttStatus)
                    .setText(itemView.resources.getString(R.string.absent))
                itemView.findViewById<MaterialButton>(R.id.btnAttStatus)
                    .setIconTintResource(R.color.admin_red_color)
                itemView.findViewById<MaterialButton>(R.id.btnAttStatus)
                    .setTextColor(itemView.resources.getColor(R.color.admin_red_color))
                itemView.findViewById<MaterialButton>(R.id.btnAttStatus)
                    .setRippleColorResource(R.color.admin_light_red)
            }

            // The listener is replaced on every bind, so a recycled row reports its current
            // student. The two arguments are user._id and user.userId, each asserted non-null with
            // !!. A tap on a row missing either value throws NullPointerException at click time,
            // not at bind time.
            itemView.findViewById<MaterialButton>(R.id.btnAttStatus).setOnClickListener {
                showPopupMenu((user?._id)!!, user?.userId!!, it);
            }

        }

        /**
         * A new popup is built on each tap, anchored to the tapped view. The choice is reported
         * through the activity's static interface, and the row's own display is left unchanged.
         */
        fun showPopupMenu(userId:String,name: String,view: View){
            val popUp = PopupMenu(context, view)

            popUp.inflate(
                R.menu.menu_attendance_update
            )

            // Returning true marks the click as handled, and any unknown item id returns false.
            popUp.setOnMenuItemClickListener { item ->
                when (item?.itemId) {
                    R.id.item_present -> {
                        AttendanceMarkActivity.attendanceMarkInterface.onUpdate(userId,name,true)
                        true
                    }
                    R.id.item_absent -> {
                        AttendanceMarkActivity.attendanceMarkInterface.onUpdate(userId, name, false)
                        true
                    }
                    else -> false
                }
            }

            popUp.show()

        }

    }

    /**
     * attachToRoot is false because RecyclerView attaches the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StudentVH {
        val itemView: View =
            LayoutInflater.from(context).inflate(R.layout.item_student_attendance, parent, false)
        return StudentVH(itemView)
    }

    override fun onBindViewHolder(holder: StudentVH, position: Int) {
        holder.bindData(userList.get(position), position)
    }

    override fun getItemCount(): Int {
        return userList.size
    }




    /**
     * Takes the first letters of the first two space-separated words and upper-cases them. "ada
     * lovelace king" gives "AL", and a null or blank name gives "". Only the space character
     * splits words, so tabs stay inside a word.
     */
    fun getInitials(name: String?): String {
        if (name.isNullOrBlank()) return ""

        return if (name.contains(" ")) {
            // skip empty pieces from leading, trailing or repeated spaces
            val parts = name.split(" ").filter { it.isNotEmpty() }
            // A name such as "ann " contains a space but filters down to one part, so it gets a
            // single initial, "A".
            if (parts.size > 1) {
                "${parts[0][0].toString().uppercase()}${parts[1][0].toString().uppercase()}"
            } else {
                parts[0][0].toString().uppercase()
            }
        } else {
            name[0].toString().uppercase()
        }
    }


}

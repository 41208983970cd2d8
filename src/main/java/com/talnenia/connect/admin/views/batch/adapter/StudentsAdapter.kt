/*
 * Shows each student of a batch as an item_student row with their name and a coloured initial
 * badge. Tapping the row's view button opens BatchStudentProfileActivity. The intent carries the
 * student's id, name and phone, the adapter's batchId and the whole user object, so the profile
 * screen gets both the separate fields and the full record.
 */
package com.talnenia.connect.admin.views.batch.adapter

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.connect.talnenia.R
import com.google.android.material.button.MaterialButton
import com.talnenia.connect.admin.model.batch.RespStudentsInBatch
import com.talnenia.connect.admin.views.batch.activity.BatchStudentProfileActivity
import com.talnenia.connect.utils.TextUtils

class StudentsAdapter(
    private val studentsList: List<RespStudentsInBatch.User>, private val context: Context,
    val batchId: String
):RecyclerView.Adapter<StudentsAdapter.StudentVH>() {
    inner class StudentVH(itemView: View): RecyclerView.ViewHolder(itemView) {
        fun bindData(user:RespStudentsInBatch.User, position: Int) {
            itemView.findViewById<TextView>(R.id.tvStudentTitle).text = user.users?.name

            val bgColors = listOf(
                R.drawable.admin_red_circle_bg,
                R.drawable.admin_blue_circle_bg,
                R.drawable.admin_green_circle_bg,
                R.drawable.admin_yellow_circle_bg
            )

            val letterColors = listOf(
                "#991938",
                "#1C3385",
                "#084307",
                "#875100"
            )
            // The badge colour repeats every four rows, and one index picks both the text colour
            // and the drawable. For example, position 6 gives index 2, which is the green circle
            // with the third letter colour.
            itemView.findViewById<TextView>(R.id.tvStudentLetter).setTextColor(Color.parseColor(letterColors[position % 4]))
            itemView.findViewById<TextView>(R.id.tvStudentLetter).background = itemView.resources.getDrawable(bgColors[position % 4])
            // A missing name is passed as an empty string, so getInitials always gets a non-null
            // value. The title above is simply left blank in that case.
            itemView.findViewById<TextView>(R.id.tvStudentLetter).text = TextUtils.getInitials(user.users?.name ?: "")

            itemView.findViewById<MaterialButton>(R.id.btnViewStudent).setOnClickListener {
                val intent = Intent(itemView.context,BatchStudentProfileActivity::class.java)
                // These extra keys, including the differently cased "batchID", must match exactly
                // what the profile screen reads. If users is null, the id, name and phone extras
                // are stored as null.
                intent.putExtra("student_id", user.users?._id)
                intent.putExtra("student_name", user.users?.name)
                intent.putExtra("student_phone", user.users?.phone)
                intent.putExtra("batchID",batchId)
                // Passing the user as a single extra compiles only because
                // RespStudentsInBatch.User is Parcelable or Serializable.
                intent.putExtra("user",user)
                itemView.context.startActivity(intent)
            }

        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StudentVH {
        val view = LayoutInflater.from(context).inflate(R.layout.item_student, parent, false)
        return StudentVH(view)
    }

    override fun onBindViewHolder(holder: StudentVH, position: Int) {
        holder.bindData(studentsList[position],position)
    }

    override fun getItemCount() = studentsList.size
}

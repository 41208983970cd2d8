/*
 * Shows each student in a list as an item_pending_student row with their name, a coloured initial
 * badge and action buttons chosen by flag. When flag is 0, the approve and reject buttons pass the
 * student's users._id to the static PendingStudentsActivity.pendingStudentsInterface. Any other
 * flag hides those two buttons and shows a restore button that calls onRestore instead. Each click
 * reads pendingStudentsInterface when it fires, so the activity must have set it before any button
 * is tapped.
 */
package com.talnenia.connect.admin.views.batch.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.connect.talnenia.R
import com.talnenia.connect.admin.model.batch.RespStudentsInBatch
import com.talnenia.connect.admin.views.batch.activity.PendingStudentsActivity
import com.talnenia.connect.utils.TextUtils

class PendingStudentAdapter(private val studentList: List<RespStudentsInBatch.User>, private val context: Context,private val flag:Int):RecyclerView.Adapter<PendingStudentAdapter.PendingVH>() {
    inner class PendingVH(itemView: View): RecyclerView.ViewHolder(itemView) {
        fun bindData(user:RespStudentsInBatch.User,position: Int) {
            // flag is fixed when the adapter is built, so every row takes the same branch. The
            // flag 0 branch sets no visibility and leaves the buttons as the layout inflated them.
            if (flag==0){
                itemView.findViewById<ImageButton>(R.id.ibApprove).setOnClickListener {
                    // The listener captures the user from this bind. Rebinding a recycled row
                    // replaces the listener, so a click reports the student the row currently
                    // shows.
                    PendingStudentsActivity.pendingStudentsInterface.onApprove(user.users?._id!!)

                }
                itemView.findViewById<ImageButton>(R.id.ibReject).setOnClickListener {
                    PendingStudentsActivity.pendingStudentsInterface.onReject(user.users?._id!!)
                }
            }else{
                itemView.findViewById<ImageButton>(R.id.ibRestore).visibility = View.VISIBLE
                itemView.findViewById<ImageButton>(R.id.ibApprove).visibility = View.GONE
                itemView.findViewById<ImageButton>(R.id.ibReject).visibility = View.GONE
                itemView.findViewById<ImageButton>(R.id.ibRestore).setOnClickListener {
                    PendingStudentsActivity.pendingStudentsInterface.onRestore(user.users?._id!!)
                }
            }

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
            // position % 4 cycles through four badge styles, and the same index picks the text
            // colour and the circle drawable so the two stay paired. For example, position 5 gives
            // index 1, which is the blue circle with the second letter colour.
            itemView.findViewById<TextView>(R.id.tvStudentLetter).setTextColor(Color.parseColor(letterColors[position % 4]))
            itemView.findViewById<TextView>(R.id.tvStudentLetter).background = itemView.resources.getDrawable(bgColors[position % 4])
            // Like the title above, a missing name is shown as blank.
            itemView.findViewById<TextView>(R.id.tvStudentLetter).text = TextUtils.getInitials(user.users?.name ?: "")
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PendingVH {
        val view = LayoutInflater.from(context).inflate(R.layout.item_pending_student, parent, false)
        return PendingVH(view)
    }

    override fun onBindViewHolder(holder: PendingVH, position: Int) {
        holder.bindData(studentList[position],position)
    }

    override fun getItemCount() = studentList.size
}

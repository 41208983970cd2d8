/*
 * Displays lectures in a RecyclerView, inflating item_lecture for each row and filling in the
 * title, duration and formatted creation date from the matching RespLecturesList entry. Tapping a
 * row's options icon hands that lecture to the listener stored on VideoLectureListActivity.
 */
package com.talnenia.connect.admin.views.content.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.talnenia.connect.admin.views.content.activity.VideoLectureListActivity
import com.talnenia.connect.admin.model.content.RespLecturesList
import com.talnenia.connect.utils.TimeUtility

class VideoContentLectureAdapter(
    private val lecturesList: List<RespLecturesList>,
    private val context: Context
) : RecyclerView.Adapter<VideoContentLectureAdapter.LectureVH>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LectureVH {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.item_lecture, parent, false)
        return LectureVH(view)
    }

    override fun onBindViewHolder(holder: LectureVH, position: Int) {
        holder.bindData(lecturesList[position])
    }

    override fun getItemCount(): Int {
        return lecturesList.size
    }

    inner class LectureVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindData(lecture: RespLecturesList) {
            with(itemView) {
                findViewById<TextView>(R.id.tvLectureTitle).text = lecture.name
                findViewById<TextView>(R.id.tvLectureDuration).text = "${lecture.duration} mins"

                // created_at must be non-null here, because the !! throws if an entry lacks it.
                // TimeUtility.getDate turns the value into the text shown after "Added on".
                findViewById<TextView>(R.id.tvLectureDate).text = "Added on ${TimeUtility.getDate(lecture.created_at!!)}"


                findViewById<ImageView>(R.id.ivOptions).setOnClickListener {
                    // The listener is looked up on VideoLectureListActivity when the user taps,
                    // not when the row is bound. Whichever listener is stored there at tap time
                    // receives the lecture.
                    VideoLectureListActivity.lectureListInterface.onOptions(lecture)
                }
            }
        }
    }
}

/*
 * Shows the sections of a class as folder rows, each with a book icon and the section name from
 * RespVideoDetails. Tapping a row opens VideoLectureListActivity for that section, passing the
 * adapter's class ID and the section's ID and name as extras. Tapping the options icon instead
 * forwards the section to the listener held on VideoSectionListActivity.
 */
package com.talnenia.connect.admin.views.content.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.talnenia.connect.admin.views.content.activity.VideoLectureListActivity
import com.talnenia.connect.admin.views.content.activity.VideoSectionListActivity
import com.talnenia.connect.model.liveclasses.RespVideoDetails

/**
 * classID is the same for every row and is only forwarded in the launch intent, tying each opened
 * section back to its class.
 */
class VideoContentSectionAdapter(
    private val sectionsList: List<RespVideoDetails>,
    val classID: String,
    private val context: Context
) : RecyclerView.Adapter<VideoContentSectionAdapter.SectionVH>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SectionVH {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.content_folder_adapter, parent, false)
        return SectionVH(view)
    }

    override fun onBindViewHolder(holder: SectionVH, position: Int) {
        holder.bindData(sectionsList[position])
    }

    override fun getItemCount(): Int {
        return sectionsList.size
    }

    inner class SectionVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindData(section: RespVideoDetails) {
            with(itemView) {
                findViewById<ImageView>(R.id.imgContentLib).setImageDrawable(
                    resources.getDrawable(R.drawable.ic_book)
                )
                findViewById<TextView>(R.id.tvContentName).text = section.name
                // This listener covers the whole row, but the options icon has its own click
                // listener. A tap on the icon therefore goes to that handler rather than opening
                // the lecture list.
                setOnClickListener {
                    val intent = Intent(context, VideoLectureListActivity::class.java)
                    // These extra keys (class_id, section_id, section_name) must match the keys
                    // the receiving activity looks up.
                    intent.putExtra("class_id", classID)
                    intent.putExtra("section_id", section._id)
                    intent.putExtra("section_name", section.name)
                    context.startActivity(intent)
                }
                findViewById<ImageView>(R.id.ivOptions)
                    .setOnClickListener {
                        VideoSectionListActivity.videoSectionInterface.onOption(section)
                    }
            }
        }
    }
}

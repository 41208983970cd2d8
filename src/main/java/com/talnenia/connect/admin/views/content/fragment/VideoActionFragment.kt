/*
 * Action sheet for video content, sections and lectures. The ActionType given at construction
 * decides which entries of the shared action layout are shown and where each tap goes. Taps are
 * sent either to static listeners held on AdminContentListActivity, VideoSectionListActivity or
 * VideoLectureListActivity, or as events on the default EventBus. commonId identifies the item for
 * edit, delete and stats, while videoURL is used only for download and play. Every handled tap
 * closes the sheet after forwarding its action.
 */
package com.talnenia.connect.admin.views.content.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.DrawableRes

import com.connect.talnenia.R
import com.deishelon.roundedbottomsheet.RoundedBottomSheetDialogFragment
import com.talnenia.connect.admin.views.content.ActionType
import com.talnenia.connect.admin.views.content.activity.AdminContentListActivity
import com.talnenia.connect.admin.views.content.activity.VideoLectureListActivity
import com.talnenia.connect.admin.views.content.activity.VideoSectionListActivity
import com.talnenia.connect.utils.events.LectureDeleteEvent
import com.talnenia.connect.utils.events.LecturePlayEvent

import org.greenrobot.eventbus.EventBus

class VideoActionFragment(private val type:ActionType, private val commonId:String,private val videoURL:String): RoundedBottomSheetDialogFragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_action_content,container,false)


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Listeners are set per branch, so an entry not wired in the chosen branch does nothing
        // when tapped. The close icon is wired after the when, for every type.
        when(type){
            ActionType.CONTENT -> {
                // For CONTENT the play entry is reused as a download entry. Its text becomes the
                // download string, and it is made visible along with its divider view2.
                requireView().findViewById<TextView>(R.id.tvPlayAction).also {
                    it.text = getString(R.string.download)
                    it.visibility = View.VISIBLE
                }

                requireView().findViewById<View>(R.id.view2).visibility = View.VISIBLE
                // Puts a 32 by 32 pixel download icon to the left of the text, replacing whatever
                // left drawable the layout gave it.
                requireView().findViewById<TextView>(R.id.tvPlayAction).leftDrawable(R.drawable.ic_download,32)

                requireView().findViewById<TextView>(R.id.tvPlayAction).setOnClickListener {

                    // Download receives the video URL rather than the item ID.
                    AdminContentListActivity.adminContentListInterface.onDownload(videoURL)
                    dismiss()

                }
                requireView().findViewById<TextView>(R.id.tvEditAction).setOnClickListener {
                    AdminContentListActivity.adminContentListInterface.onEdit(commonId)
                    dismiss()
                }
                requireView().findViewById<TextView>(R.id.tvDeleteAction).setOnClickListener {
                    AdminContentListActivity.adminContentListInterface.onDelete(commonId)
                    dismiss()
                }
            }
            // Sections get only edit and delete. Play, stats and their dividers stay as the layout
            // leaves them.
            ActionType.SECTION ->{
                requireView().findViewById<TextView>(R.id.tvEditAction).setOnClickListener {
                    VideoSectionListActivity.videoSectionInterface.onEdit(commonId)
                    dismiss()
                }
                requireView().findViewById<TextView>(R.id.tvDeleteAction).setOnClickListener {
                    VideoSectionListActivity.videoSectionInterface.onDelete(commonId)
                    dismiss()
                }

            }
            // Lectures show all four entries. Play and stats are made visible together with their
            // dividers view2 and view4, and play keeps its layout text because only CONTENT
            // changes it.
            ActionType.LECTURE ->{
                requireView().findViewById<TextView>(R.id.tvPlayAction).apply {
                    visibility = View.VISIBLE
                }
                requireView().findViewById<View>(R.id.view2).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvStatsAction).visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.view4).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvPlayAction).setOnClickListener {
                    // Play and delete go out as EventBus events, while stats and edit call
                    // VideoLectureListActivity.lectureListInterface directly, so the receiver gets
                    // lecture actions by two different routes.
                    EventBus.getDefault().post(LecturePlayEvent(videoURL))
                    dismiss()
                }
                requireView().findViewById<TextView>(R.id.tvStatsAction).setOnClickListener {
                    VideoLectureListActivity.lectureListInterface.onVisitStats(commonId)
                    dismiss()
                }
                requireView().findViewById<TextView>(R.id.tvEditAction).setOnClickListener {
                    VideoLectureListActivity.lectureListInterface.onEdit(commonId)
                    dismiss()
                }
                requireView().findViewById<TextView>(R.id.tvDeleteAction).setOnClickListener {
                    EventBus.getDefault().post(LectureDeleteEvent(commonId))
                    dismiss()

                }
            }
            else -> {}
        }

        requireView().findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismiss()
        }
    }

    /**
     * The bounds are set explicitly because setCompoundDrawables draws a drawable at its existing
     * bounds and does not set them itself. size is in pixels and is used for both width and
     * height.
     */
    private fun TextView.leftDrawable(@DrawableRes id: Int = 0,size:Int) {
        val drawable = resources.getDrawable(id)
        drawable?.setBounds(0, 0, size, size)
        this.setCompoundDrawables(drawable, null, null, null)

    }
}

/*
 * Shows video classes in a RecyclerView by reusing the content folder row layout. Each bind swaps
 * the row image for a book icon and shows the class name. A tap on the row goes to
 * VideoClassClickListener with the row view and the class. A tap on the options icon goes to
 * VideoClassOptionsListener with the class only. Both listeners are rebuilt on each bind so that
 * recycled rows act on their current item.
 */
package com.talnenia.connect.admin.views.content.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.talnenia.connect.admin.model.content.RespFetchVideoBatch
import kotlinx.android.synthetic.main.content_folder_adapter.view.*

class VideoContentFolderAdapter (private val classList:List<RespFetchVideoBatch>, private val context: Context):RecyclerView.Adapter<VideoContentFolderAdapter.VideoVH>(){
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoVH {
        // The same layout as the folder adapter is used, which is why bindData must overwrite its
        // image.
        val view = LayoutInflater.from(context).inflate(R.layout.content_folder_adapter,parent,false)
        return VideoVH(view)
    }

    override fun onBindViewHolder(holder: VideoVH, position: Int) {
        holder.bindData(classList[position])
    }

    override fun getItemCount(): Int {
        return classList.size
    }

    inner class VideoVH(itemView: View):RecyclerView.ViewHolder(itemView){
        fun bindData(videoClass:RespFetchVideoBatch){
            itemView.apply {

                // The image is set on every bind because the shared layout has its own image, and
                // recycled rows must show the book icon. The drawable comes from the row view's
                // resources without a theme.
                imgContentLib.setImageDrawable(resources.getDrawable(R.drawable.ic_book))

                tvContentName.text = videoClass.name

                // Inside apply, this is the itemView, so the click listener gets the row view and
                // not the holder.
                setOnClickListener(
                    VideoClassClickListener(
                        this,
                        videoClass
                    )
                )

                ivOptions.setOnClickListener(
                    VideoClassOptionsListener(
                        videoClass
                    )
                )

            }
        }
    }
}

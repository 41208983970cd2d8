/*
 * A RecyclerView adapter for a list of batch-wise content folders. Each row shows the folder name
 * and wires two taps. A tap on the whole row goes to ContentFolderClickListener with the row view
 * and the folder. A tap on the options icon goes to ContentFolderOptionsListener with the folder
 * only. Both listeners are rebuilt on every bind so that recycled rows act on their current
 * folder.
 */
package com.talnenia.connect.admin.views.content.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.talnenia.connect.model.content.RespBatchWiseContent
import kotlinx.android.synthetic.main.content_folder_adapter.view.*

class ContentFolderAdapter (private val folderList:List<RespBatchWiseContent>, private val context: Context):RecyclerView.Adapter<ContentFolderAdapter.VieHolder>(){
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VieHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.content_folder_adapter,parent,false)
        return VieHolder(view)
    }

    override fun getItemCount(): Int {
        return folderList.size
    }

    override fun onBindViewHolder(holder: VieHolder, position: Int) {
        holder.bindData(folderList[position])
    }

    // The holder needs nothing else from the adapter. It reads only the folder passed to bindData.
    inner class VieHolder(itemView: View):RecyclerView.ViewHolder(itemView){
        fun bindData(folder:RespBatchWiseContent){
            itemView.apply {
                tvContentName.text = folder.name

                // Inside apply, this is the row's itemView, so the listener gets the view itself
                // and not the holder.
                setOnClickListener(ContentFolderClickListener(this,folder))

                ivOptions.setOnClickListener(
                    ContentFolderOptionsListener(
                        folder
                    )
                )
        }
    }
  }
}

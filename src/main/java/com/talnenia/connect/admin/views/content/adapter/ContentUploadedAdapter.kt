/*
 * Lists uploaded files by name in a RecyclerView. The adapter does not handle options itself. A
 * tap on a row's options icon passes that file's id and url to the interface held on
 * AdminContentListActivity. The list is kept as given, so its size decides the row count.
 */
package com.talnenia.connect.admin.views.content.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.talnenia.connect.admin.views.content.activity.AdminContentListActivity
import com.talnenia.connect.model.content.FilesItem
import kotlinx.android.synthetic.main.item_uploaded_content.view.*

class ContentUploadedAdapter( private val filesList:List<FilesItem>,private val context: Context):RecyclerView.Adapter<ContentUploadedAdapter.FileVH>(){

    inner class FileVH(itemView: View):RecyclerView.ViewHolder(itemView){
        fun bindData(fileContent:FilesItem){
            itemView.apply {
                tvContentName.text = fileContent.name

                ivOptions.setOnClickListener {
                    // Both _id and url are forced non-null here. A file that lacks either one
                    // binds without trouble but throws a NullPointerException when its options
                    // icon is tapped. The interface is read at tap time, so the instance assigned
                    // on AdminContentListActivity at that moment gets the call.
                    AdminContentListActivity.adminContentListInterface.onOptions(fileContent._id!!,fileContent.url!!)
                }
            }
        }
    }

    // Rows are inflated with the parent for layout params but are not attached, because
    // RecyclerView attaches them.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FileVH {
        val view = LayoutInflater.from(context).inflate(R.layout.item_uploaded_content,parent,false)
        return FileVH(view)
    }

    override fun onBindViewHolder(holder: FileVH, position: Int) {
        holder.bindData(filesList[position])
    }

    override fun getItemCount(): Int {
        return filesList.size
    }
}

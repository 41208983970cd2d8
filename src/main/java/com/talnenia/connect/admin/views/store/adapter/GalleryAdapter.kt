/*
 * Shows one image per string in the list, loaded by Picasso, and gives each row a delete icon.
 * Tapping the icon reports that row's index to the listener.
 */
package com.talnenia.connect.admin.views.store.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.connect.talnenia.R
import com.squareup.picasso.Picasso
import com.talnenia.connect.admin.utility.EventListeners

class GalleryAdapter(val context: Context, val list: List<String>, val mListener: EventListeners) :
    RecyclerView.Adapter<GalleryAdapter.VieHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VieHolder {
        val v: View = LayoutInflater.from(context).inflate(R.layout.gallery_adpater, parent, false)
        return VieHolder(v)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * The click lambda captures the index at bind time, so the listener gets an index into list
     * rather than the image string.
     */
    override fun onBindViewHolder(holder: VieHolder, position: Int) {

        // Each string is handed to Picasso as the image source, and Picasso fills the row's image
        // view with it.
        Picasso.get()
            .load(list[position])
            .into(holder.imgGallery);

        holder.imgDelete.setOnClickListener {
            mListener.click(position)
        }

    }

    /**
     * Both image views are looked up once when the row is inflated, so binding does not search the
     * row again.
     */
    class VieHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imgDelete = itemView.findViewById<ImageView>(R.id.imgDelete)
        val imgGallery = itemView.findViewById<ImageView>(R.id.imgGallery)

    }

}

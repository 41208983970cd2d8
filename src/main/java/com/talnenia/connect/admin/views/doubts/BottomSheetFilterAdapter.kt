/*
 * Shows filter choices, either subjects or chapters depending on filterType, as tappable labels in
 * a list and reports taps to a FilterListener. A label is drawn as selected when its position is
 * the last tapped one, or when it matches the subject id or chapter name saved in Prefs under
 * FilterBottomSheet's keys. Each tap stores the position, calls the listener method for the
 * adapter's filter type and rebinds every row, so the previous tap's highlight is reset.
 */
package com.talnenia.connect.admin.views.doubts

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.connect.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.model.doubts.FilterItem

class BottomSheetFilterAdapter(val context: Context,
                               val filterType:String,
                               val itemList:MutableList<FilterItem>,
                               val filterListener: FilterListener):
    RecyclerView.Adapter<BottomSheetFilterAdapter.ViewHolder>(){

    companion object{
        val FILTER_TYPE_SUBJECT = "subject"
        val FILTER_TYPE_CHAPTER = "chapter"
    }

    /**
     * -1 means no row has been tapped since the adapter was created.
     */
    private var selectedPos = -1
    private var previousFilterState:FilterBottomSheet.DoubtFilter? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.adpter_item_admin_filter,parent,false)
        return  ViewHolder(view)
    }

    override fun getItemCount(): Int = itemList.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val currentItem  = itemList[position]
        val subjectId = Prefs.getString(FilterBottomSheet.KEY_SUBJECT_ID,"")
        val chapterName = Prefs.getString(FilterBottomSheet.KEY_CHAPTER_NAME,"")
        // The Prefs checks below run after this block and can only switch a row to the selected
        // look. For example, with selectedPos 2 and the saved subject id equal to row 0's id, rows
        // 0 and 2 both appear selected.
        if (position != selectedPos){
            holder.itemName.setBackgroundResource(R.drawable.filter_item_normal_bg)
            holder.itemName.setTextColor(ContextCompat.getColor(context,R.color.mainblue))
        }else{
            holder.itemName.setBackgroundResource(R.drawable.filter_item_selected_bg)
            holder.itemName.setTextColor(ContextCompat.getColor(context,R.color.white))
        }
        if (filterType == FILTER_TYPE_SUBJECT && subjectId == currentItem.id){
            holder.itemName.setBackgroundResource(R.drawable.filter_item_selected_bg)
            holder.itemName.setTextColor(ContextCompat.getColor(context,R.color.white))
        }
        if (filterType == FILTER_TYPE_CHAPTER && chapterName == currentItem.name){
            holder.itemName.setBackgroundResource(R.drawable.filter_item_selected_bg)
            holder.itemName.setTextColor(ContextCompat.getColor(context,R.color.white))
        }
        holder.itemName.text = currentItem.name
        holder.itemName.setOnClickListener {
            holder.itemName.setBackgroundResource(R.drawable.filter_item_selected_bg)
            holder.itemName.setTextColor(ContextCompat.getColor(context,R.color.white))
            // position is the value captured when this row was bound; notifyDataSetChanged below
            // rebinds all rows against it.
            selectedPos = position
            if (filterType == FILTER_TYPE_SUBJECT){
                filterListener.onSubjectSelected(currentItem)
            }
            if (filterType == FILTER_TYPE_CHAPTER){
                filterListener.onChapterSelected(currentItem)
            }
            notifyDataSetChanged()

        }

    }

    /**
     * Appends to itemList instead of replacing it, so the existing items stay ahead of the new
     * ones.
     */
    fun updateList(list: List<FilterItem>){
        itemList.addAll(list)
        notifyDataSetChanged()
    }

    class ViewHolder(view:View):RecyclerView.ViewHolder(view){
        val itemName :TextView = view.findViewById(R.id.bt_filter_name)
    }

    interface FilterListener{
        fun onSubjectSelected(sub:FilterItem)
        fun onChapterSelected(chapter:FilterItem)
    }
}

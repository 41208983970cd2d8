/*
 * Binds doubts to list rows and filters them in memory. doubtList holds what the rows show, and
 * originalList is an unfiltered snapshot taken on each updateDoubtsList. applyFilter and
 * clearFilter both rebuild doubtList from that snapshot, so each filter replaces the previous one
 * instead of stacking on it. Each row shows the asker, the relative post time, the text, an
 * optional image, and the view and answer counts. A row opens BigImageActivity for its image or
 * AnswerDoubtActivity with the doubt id.
 */
package com.talnenia.connect.admin.views.doubts

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.github.curioustechizen.ago.RelativeTimeTextView
import com.squareup.picasso.Picasso
import com.talnenia.connect.admin.model.doubts.DoubtData
import com.talnenia.connect.ui.parent.doubts.answerdoubt.BigImageActivity
import com.talnenia.connect.utils.TimeUtility
import de.hdodenhof.circleimageview.CircleImageView

class AdminDoubtsAdapter(val context: Context, val doubtList: MutableList<DoubtData>) : RecyclerView.Adapter<AdminDoubtsAdapter.ViewHolder>(){

    // Unfiltered copy of the doubts, used to re-apply or clear filters
    private val originalList = ArrayList<DoubtData>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.admin_doubt_adpater_layout, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return doubtList.size
    }

    /**
     * This is the only place originalList is refreshed, so new data must come through here for
     * later filters to see it.
     */
    fun updateDoubtsList(list: List<DoubtData>) {
        doubtList.clear()
        doubtList.addAll(list)
        originalList.clear()
        originalList.addAll(doubtList)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val doubt = doubtList[position]

        holder.userName.text = doubt.askedBy.name
        // A null or blank avatar falls back to a fixed default picture.
        if(doubt.askedBy.avatar.isNullOrBlank())
            Picasso.get().load("https://files.example/1553536502721.png").into(holder.profileImage)
        else
            Picasso.get().load(doubt.askedBy.avatar).into(holder.profileImage)

        holder.postedTime.setReferenceTime(TimeUtility.convertTimeToMillisec(doubt.created_at))
        holder.questionText.text = doubt.description
        // For example, visits 12 gives "12 Views" and totalSolution 0 gives "0 Answered".
        holder.questionViews.text = doubt.visits.toString() + " Views"
        holder.replyCount.text = doubt.totalSolution.toString() + " Answered"

        // Both branches set visibility because holders are recycled. Otherwise a row without an
        // image could keep an earlier row's picture, and a row with one could stay hidden.
        if (doubt.image.isNullOrBlank()) {
            holder.questionImage.visibility = View.GONE
        } else {
            Picasso.get().load(doubt.image).into(holder.questionImage)
            holder.questionImage.visibility = View.VISIBLE
        }

        holder.questionImage.setOnClickListener {
            if (doubt.image != null && doubt.image!!.isNotEmpty()) {
                val intent = Intent(context, BigImageActivity::class.java)
                intent.putExtra("imgurl", doubt.image)
                context.startActivity(intent)
            }
        }

        holder.btnAnswer.setOnClickListener {
            val intent = Intent(context, AnswerDoubtActivity::class.java)
            intent.putExtra(AdminDoubtAnswerAdapter.getKEY_DOUBT_ID(), doubt.id)
            context.startActivity(intent)
        }
    }

    /**
     * Looks up each row view once per holder, so binding makes no findViewById calls.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val userName = itemView.findViewById<TextView>(R.id.tvUserNameTwo)
        val profileImage = itemView.findViewById<CircleImageView>(R.id.imgUserImageTwo)
        val postedTime = itemView.findViewById<RelativeTimeTextView>(R.id.timestamp)
        val questionText = itemView.findViewById<TextView>(R.id.tvQueAskedTwo)
        val questionImage = itemView.findViewById<ImageView>(R.id.imgDoubt)
        val replyCount = itemView.findViewById<TextView>(R.id.tvReplyCount)
        val questionViews = itemView.findViewById<TextView>(R.id.tv_viewCount)
        val btnAnswer = itemView.findViewById<TextView>(R.id.tv_bt_answer)
    }

    fun applyFilter(doubtFilter: FilterBottomSheet.DoubtFilter) {
        doubtList.clear()

        // Starts from the snapshot, so a new filter is applied to all loaded doubts and not to the
        // previous filter's result.
        doubtList.addAll(originalList)

        val listOne = ArrayList<DoubtData>()
        val listTwo = ArrayList<DoubtData>()

        if(doubtList.isNotEmpty()){

            for(doub in doubtList){

                // First pass by answer type: "1" keeps doubts with at least one solution, "2"
                // keeps those with none, and "0" or blank keeps all. Any other non-blank value
                // keeps none.
                if(doubtFilter.answType.isNotBlank()){
                    if(doubtFilter.answType == "1" && doub.totalSolution > 0){
                        listOne.add(doub)
                    }

                    if(doubtFilter.answType == "2" && doub.totalSolution ==  0){
                        listOne.add(doub)
                    }

                    if(doubtFilter.answType == "0"){
                        listOne.add(doub)
                    }
                }else{
                    listOne.add(doub)
                }
            }

            // Second pass matches the subject, plus the chapter when one is given; the chapter is
            // ignored when the subject is blank. Example: doubts with 0, 2 and 5 solutions and
            // answType "1" leave two doubts. If only the one with 2 solutions has the chosen
            // subject, one row remains.
            if(doubtFilter.subject.isNotBlank()){
                for(doubt in listOne){
                    if(doubtFilter.chapter.isNotBlank()){

                        if(doubt.subject == doubtFilter.subject && doubt.chapter == doubtFilter.chapter){
                            listTwo.add(doubt)
                        }
                    }else{
                        if(doubt.subject == doubtFilter.subject){
                            listTwo.add(doubt)
                        }
                    }
                }
            }else{
                listTwo.addAll(listOne)
            }
        }else{
            // With no loaded doubts a toast is shown and listTwo stays empty, so the shown list
            // ends up empty.
            Toast.makeText(context,"No doubts available in the list!", Toast.LENGTH_SHORT).show()
        }

        doubtList.clear()
        doubtList.addAll(listTwo)

        notifyDataSetChanged()
    }

    fun clearFilter() {
        // Restores the full snapshot, and works the same whether or not a filter was applied.
        doubtList.clear()
        doubtList.addAll(originalList)
        notifyDataSetChanged()
    }

}

/*
 * Drives a card slider of promotional carousel items: each card loads its image with Picasso and,
 * when tapped, routes by the item's type and destinationType to a web page, another activity, or a
 * callback on the supplied EventListeners. PromoViewHolder holds the image and the clickable card,
 * onCreateViewHolder inflates it, and bindVH fills it.
 */
package com.talnenia.connect.admin.views.main.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.connect.talnenia.R
import com.github.islamkhsh.CardSliderAdapter
import com.squareup.picasso.Picasso
import com.talnenia.connect.admin.model.main.RespCarousel
import com.talnenia.connect.admin.utility.EventListeners
import com.talnenia.connect.admin.views.fees.activity.InstallmentBatchActivity
import com.talnenia.connect.admin.views.main.activity.CarouselWebActivity
import com.talnenia.connect.admin.views.quiz.activity.AdminQuizActivity
import com.talnenia.connect.admin.views.store.activity.RecommendedProductsActivity

class PromoAdapter(
    val context: Context,
    val list: List<RespCarousel>,
    val mListener: EventListeners
) : CardSliderAdapter<PromoAdapter.PromoViewHolder>() {

    override fun getItemCount(): Int = list.size

    /**
     * Picasso fetches the image asynchronously, so the card may appear before its picture does.
     */
    override fun bindVH(holder: PromoViewHolder, position: Int) {
        Picasso.get().load(list[position].imageUrl).into(holder.imgPromo)
        holder.cdCarousel.setOnClickListener {
            // Types other than Web and App, and App destinations not listed below, fall through
            // with no action.
            when (list[position].type) {
                "Web" -> {
                    // The web activity receives the item's webUrl under the extra key url.
                    context.startActivity(Intent(context, CarouselWebActivity::class.java).apply {
                        putExtra("url", list[position].webUrl)
                    })
                }
                "App" -> {
                    // RECOMMENDEDSTORE and AdminStore open the same product screen; matching is
                    // case-sensitive, so a value differing only in case does nothing.
                    when (list[position].destinationType) {
                        "RECOMMENDEDSTORE", "AdminStore" -> {
                            context.startActivity(
                                Intent(
                                    context,
                                    RecommendedProductsActivity::class.java
                                )
                            )
                        }
                        "Quiz" -> {
                            context.startActivity(
                                Intent(
                                    context,
                                    AdminQuizActivity::class.java
                                )
                            )
                        }
                        "InviteStudents" -> {
                            // Rather than starting an activity, this hands the fixed value 4 to
                            // the listener, leaving the action to whatever implements click.
                            mListener.click(4)
                        }
                        "CollectFee" -> {
                            context.startActivity(
                                Intent(
                                    context,
                                    InstallmentBatchActivity::class.java
                                )
                            )
                        }
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PromoViewHolder {
        // Inflates from the parent's context rather than the constructor's; attachToRoot is false
        // because the RecyclerView attaches the view itself.
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.promo_adapter, parent, false)
        return PromoViewHolder(view)
    }

    class PromoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imgPromo: ImageView = itemView.findViewById(R.id.imgPromo)
        val cdCarousel: CardView = itemView.findViewById(R.id.cdCarousel)
    }
}

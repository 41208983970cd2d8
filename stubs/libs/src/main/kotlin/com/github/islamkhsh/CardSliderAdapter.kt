// Stand-in for CardSlider's com.github.islamkhsh.CardSliderAdapter: a RecyclerView adapter whose binding goes to bindVH.
package com.github.islamkhsh

import androidx.recyclerview.widget.RecyclerView

abstract class CardSliderAdapter<VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>() {

    abstract fun bindVH(holder: VH, position: Int)

    final override fun onBindViewHolder(holder: VH, position: Int) = bindVH(holder, position)
}

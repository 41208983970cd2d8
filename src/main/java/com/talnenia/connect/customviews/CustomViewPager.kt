/*
 * ViewPager that ignores all touch input and, through reflection, installs a Scroller that
 * shortens every page scroll to 1 ms. Both constructors install the scroller. If the reflection
 * fails, the stack trace is printed and the default scroller stays, so pages still change but with
 * the normal animation.
 */
package com.talnenia.connect.customviews

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.animation.DecelerateInterpolator
import android.widget.Scroller
import androidx.viewpager.widget.ViewPager

class CustomViewPager : ViewPager{
    constructor(context: Context) :super(context){
        setMyScroller()
    }
    constructor(context: Context,attributeSet: AttributeSet) :super(context, attributeSet){
        setMyScroller()
    }

    // Replaces ViewPager's private scroller so page changes finish almost instantly
    private fun setMyScroller(){
        try {
            val viewpager = ViewPager::class.java
            // The name must match ViewPager's private field exactly, or getDeclaredField throws
            // and the catch below runs.
            val scroller = viewpager.getDeclaredField("mScroller")
            scroller.setAccessible(true)
                scroller.set(this,MyScroller(context))
        }catch (e : Exception){
            // Paging still works after a failure, with the stock scroll timing.
            e.printStackTrace()
        }
    }

    // Swiping is disabled; pages only change from code
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return false
    }
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return false
    }

    /**
     * Uses the passed-in context for the Scroller; the DecelerateInterpolator hardly matters at
     * this duration.
     */
    inner class MyScroller(context: Context) : Scroller(context, DecelerateInterpolator()) {

        override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int, duration: Int) {
            // Keeps the start and distance but replaces the duration, so a scroll asked to take
            // 600 ms finishes in 1 ms.
            super.startScroll(startX, startY, dx, dy,1)
        }

    }



}

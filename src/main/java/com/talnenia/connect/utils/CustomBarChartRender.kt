package com.talnenia.connect.utils

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF

import com.github.mikephil.charting.animation.ChartAnimator
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.renderer.BarChartRenderer
import com.github.mikephil.charting.utils.ViewPortHandler

/**
 * Bar renderer of the revenue charts: each bar is drawn with rounded corners of the given radius.
 */
class CustomBarChartRender(
    chart: BarChart,
    animator: ChartAnimator,
    viewPortHandler: ViewPortHandler
) : BarChartRenderer(chart, animator, viewPortHandler) {

    private var radius = 0

    fun setRadius(radius: Int) {
        this.radius = radius
    }

    override fun drawBar(c: Canvas, bar: RectF, paint: Paint) {
        c.drawRoundRect(bar, radius.toFloat(), radius.toFloat(), paint)
    }
}

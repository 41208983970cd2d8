/*
 * Shows one day of revenue. On view creation it fixes a time window from now to one day later,
 * stores it in start and end, and sends five MainViewModel requests with that window. Each
 * response is observed and written into views looked up by id with requireView(). The hourly bar
 * chart is drawn from placeholder data at once and redrawn by setupBarChart when the date-wise
 * response arrives. The recent-transactions list opens a details dialog for a tapped row, and its
 * "view all" button passes the same window on to TransactionsListActivity.
 */
package com.talnenia.connect.admin.views.main.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import com.google.android.material.button.MaterialButton
import com.talnenia.connect.admin.model.main.RespDateWiseRevenue
import com.talnenia.connect.admin.model.main.RespFetchStudentTransactionHistory
import com.talnenia.connect.admin.utility.EventListeners
import com.talnenia.connect.admin.views.main.activity.TransactionsListActivity
import com.talnenia.connect.admin.views.main.adapter.RecentTransactionAdpater
import com.talnenia.connect.admin.views.main.viewmodel.MainViewModel
import com.talnenia.connect.utils.CustomBarChartRender
import com.talnenia.connect.utils.TextUtils
import com.talnenia.connect.utils.TextUtils.leftDrawable
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.getUTCdate
import org.koin.android.ext.android.inject
import java.util.Calendar

class RevenueDayFragment : Fragment() {

    /**
     * Stay empty until callFetchProductHistoryAPI fills them. They are reused later as the
     * "start"/"end" extras for TransactionsListActivity, so the full list covers the same window
     * as this screen.
     */
    private var start = ""
    private var end = ""

    /**
     * Resolved lazily from Koin the first time it is used, which is the request call in
     * onViewCreated.
     */
    private val mainViewModel by inject<MainViewModel>()
    private val utils by inject<Utils>()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_day_revenue, container, false)
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Sets start and end and sends every request before any observer below is attached.
        callFetchProductHistoryAPI()

        // Gives the chart 24 placeholder hourly values, so it is not blank while the date-wise
        // request is pending.
        setupBarChart(getDayDummyData())

        requireView().findViewById<TextView>(R.id.tvNotifyStudents).setOnClickListener {
            callNotifyStudentsAPI()
        }

        // The formatted total is split on "." and only the part before the first dot is kept, so
        // decimals are dropped. If the formatter returned "1,234.50", the view shows "1,234". A
        // null response is formatted as 0.
        mainViewModel.fetchProductPurchaseTotalsResponse().observe(this) {
            requireView().findViewById<TextView>(R.id.tvTotalRevenue).text =
                TextUtils.getIndianCurrencyFormat(it?.totalAmount ?: 0).split(".")[0]
            requireView().findViewById<TextView>(R.id.tvProductSold).text =
                it?.totalProductCount.toString()
            requireView().findViewById<TextView>(R.id.tvNumCartItems).text =
                it?.totalItemsInStudentCart.toString()
        }

        // A null emission is ignored, and a null studentHistory counts as an empty list.
        mainViewModel.fetchStudentTransactionHistoryResponse().observe(this) {
            it?.let {
                val studentList: List<RespFetchStudentTransactionHistory.StudentHistory> =
                    it.studentHistory ?: listOf()
                // With no rows, the empty-state layout is shown and "view all" is hidden. The list
                // and its click listener are only set up when there is at least one row.
                if (studentList.isEmpty()) {
                    requireView().findViewById<LinearLayout>(R.id.llNoItemError).visibility =
                        View.VISIBLE
                    requireView().findViewById<MaterialButton>(R.id.btnViewAll).visibility =
                        View.GONE
                } else {
                    requireView().findViewById<LinearLayout>(R.id.llNoItemError).visibility =
                        View.GONE
                    requireView().findViewById<MaterialButton>(R.id.btnViewAll).visibility =
                        View.VISIBLE
                    setupRV(studentList)
                    // The listener is set again on every non-empty emission. It reads start and
                    // end when tapped, not when it is set.
                    requireView().findViewById<MaterialButton>(R.id.btnViewAll).setOnClickListener {
                        startActivity(Intent(activity, TransactionsListActivity::class.java).putExtra("start", start).putExtra("end", end))
                    }
                }
            }
        }

        // A null dailyCount is treated as empty. For an empty list, the heading, chart container
        // and download button are hidden, and the chart is still redrawn with placeholder data
        // behind them. For a non-empty list, all three are shown and the real data is drawn.
        mainViewModel.dateWiseRevenueResponse().observe(this) {
            it?.let {
                (it.dailyCount ?: listOf()).also {
                    if (it.isEmpty()) {
                        requireView().findViewById<TextView>(R.id.textView7).visibility = View.GONE
                        requireView().findViewById<LinearLayout>(R.id.llChart).visibility =
                            View.GONE
                        requireView().findViewById<MaterialButton>(R.id.btnDownloadStatement).visibility =
                            View.GONE
                        setupBarChart(getDayDummyData())
                    } else {
                        requireView().findViewById<TextView>(R.id.textView7).visibility =
                            View.VISIBLE
                        requireView().findViewById<LinearLayout>(R.id.llChart).visibility =
                            View.VISIBLE
                        requireView().findViewById<MaterialButton>(R.id.btnDownloadStatement).visibility =
                            View.VISIBLE
                        setupBarChart(it)
                    }
                }
            }
        }

        // The loader value is a Boolean that maps directly to the progress bar's visibility.
        mainViewModel.revenueLoader().observe(this) {
            requireView().findViewById<ProgressBar>(R.id.pbTransactions).visibility =
                if (it) View.VISIBLE else View.GONE
        }

        // The payload is never inspected, so every emission shows the same message.
        mainViewModel.sendPushNotificationResponse().observe(this) {
            utils.showMessage("Notification sent")
        }

        mainViewModel.fetchLastWeekRevenueAmountResponse().observe(this) { resp ->
            resp?.let {
                // A missing value counts as 0.0. Zero falls in the positive branch and shows green
                // "+0%". toInt() truncates toward zero, so 12.7 shows "+12%" and -3.9 shows "-3%".
                // A value like -0.4 takes the negative branch but prints "0%" in red.
                val revenueProftPersent = resp.totalRevenueProft ?: 0.0

                if (revenueProftPersent >= 0) {
                    requireView().findViewById<TextView>(R.id.tvRevenueCompare)
                        .setTextColor(resources.getColor(R.color.progress_color))
                    requireView().findViewById<TextView>(R.id.tvRevenueCompare).text =
                        "+${revenueProftPersent.toInt()}%"
                    requireView().findViewById<TextView>(R.id.tvRevenueCompare)
                        .leftDrawable(R.drawable.ic_statistics_positive, 24)
                } else {
                    requireView().findViewById<TextView>(R.id.tvRevenueCompare)
                        .setTextColor(resources.getColor(R.color.admin_red_color))
                    requireView().findViewById<TextView>(R.id.tvRevenueCompare).text =
                        "${revenueProftPersent.toInt()}%"
                    requireView().findViewById<TextView>(R.id.tvRevenueCompare)
                        .leftDrawable(R.drawable.ic_statistics_negative, 24)
                }
            }
        }

        mainViewModel.fetchLastWeekProductSoldResponse().observe(this) { resp ->
            resp?.let {
                // An integer, so it is printed without rounding. 5 becomes green "+5%" and -2
                // becomes red "-2%". A missing value gives "+0%".
                val productSoldPersent = resp.totalProductSold ?: 0

                if (productSoldPersent >= 0) {
                    requireView().findViewById<TextView>(R.id.tvSellCompare)
                        .setTextColor(resources.getColor(R.color.progress_color))
                    requireView().findViewById<TextView>(R.id.tvSellCompare).text =
                        "+${productSoldPersent}%"
                    requireView().findViewById<TextView>(R.id.tvSellCompare)
                        .leftDrawable(R.drawable.ic_statistics_positive, 24)
                } else {
                    requireView().findViewById<TextView>(R.id.tvSellCompare)
                        .setTextColor(resources.getColor(R.color.admin_red_color))
                    requireView().findViewById<TextView>(R.id.tvSellCompare).text =
                        "${productSoldPersent}%"
                    requireView().findViewById<TextView>(R.id.tvSellCompare)
                        .leftDrawable(R.drawable.ic_statistics_negative, 24)
                }
            }
        }

        // Every error emission is passed straight to utils.showError.
        mainViewModel.revenueError().observe(this) {
            utils.showError(it)
        }

    }

    /**
     * Draws 24 hourly bars from the given list. Duplicate hours are summed first, then each slot
     * "0".."23" is looked up by exact string. A slot with no data gets a zero-height bar. Hour
     * keys that match no slot, such as "05" or a null hour stored under "", are silently left out.
     * A new renderer and a 500 ms Y animation are applied on every call, so the chart animates
     * again whenever new data arrives.
     */
    private fun setupBarChart(respDateWiseRevenueList: List<RespDateWiseRevenue.DailyCount?>) {
        // Use a renderer with rounded bars
        val customRenderer: CustomBarChartRender = CustomBarChartRender(
            requireView().findViewById(R.id.barChartRevenueDay),
            requireView().findViewById<BarChart>(R.id.barChartRevenueDay).animator,
            requireView().findViewById<BarChart>(R.id.barChartRevenueDay).viewPortHandler
        )
        // Sets the corner radius used by the rounded-bar renderer.
        customRenderer.setRadius(8)
        requireView().findViewById<BarChart>(R.id.barChartRevenueDay)
            .setRenderer(customRenderer)
        requireView().findViewById<BarChart>(R.id.barChartRevenueDay).animateY(
            500,
            Easing.EaseInOutCubic
        )
        // These strings are the lookup keys into hourToAmountMap, so the response's hour values
        // must match them exactly.
        val xAxisValues0 = arrayListOf(
            "0", "1", "2", "3", "4", "5",
            "6", "7", "8", "9", "10", "11",
            "12", "13", "14", "15",
            "16", "17", "18", "19",
            "20", "21", "22", "23"
        )
        // define the mapping of hours to their amounts
        val hourToAmountMap =
            mutableMapOf<String, Float?>()

        // iterate over the list of daily counts, summing amounts of the same hour
        for (dailyCount in respDateWiseRevenueList) {
            val hour = dailyCount?.hour ?: ""
            // Amounts for the same hour are added together. Two entries for hour "3" with 100 and
            // 250 give a single bar of 350. The first value stored for a key is never null,
            // because a missing amount becomes 0f, so the ?.plus always runs.
            if (hourToAmountMap.containsKey(hour)) {
                hourToAmountMap[dailyCount?.hour ?: ""] =
                    hourToAmountMap[dailyCount?.hour ?: ""]?.plus(dailyCount?.amount ?: 0)
            } else {
                hourToAmountMap[dailyCount?.hour ?: ""] = dailyCount?.amount?.toFloat() ?: 0f
            }
        }

        // Create a list of BarEntry objects with x and y values
        val yAxisValues: ArrayList<BarEntry> = ArrayList()
        // Builds one entry per hour slot, in slot order.
        for (i in xAxisValues0.indices) {
            // Each bar sits half a unit to the right of its index, so it falls between integer
            // ticks. Hour 0 is at x=0.5 and hour 23 at x=23.5, which lines up with the centered
            // axis labels set below.
            val x = i.toFloat() + 0.5f
            val y: Float = hourToAmountMap[xAxisValues0[i]] ?: 0f
            yAxisValues.add(BarEntry(x, y))
        }

        // One label per slot, with text only every six hours. IndexAxisValueFormatter maps each
        // axis index to the label at that position.
        val xLabel = arrayListOf(
            "12 AM", "", "", "", "", "",
            "6 AM", "", "", "", "", "",
            "12 PM", "", "", "", "", "",
            "6 PM", "", "", "", "", ""
        )

        // Create a BarDataSet object with the entries
        val dataSet = BarDataSet(yAxisValues, "")

        // Create a BarData object and add the dataset to it
        val barData = BarData(dataSet)
        // Has no visible effect, because values are switched off for every data set further down.
        barData.setValueTextSize(12f)
        // Set the data for the chart
        requireView().findViewById<BarChart>(R.id.barChartRevenueDay).data = barData
        // The library's description label is turned off.
        requireView().findViewById<BarChart>(R.id.barChartRevenueDay).description.isEnabled = false
        // Set the chart to be interactive and allow scrolling
        requireView().findViewById<BarChart>(R.id.barChartRevenueDay).isDragEnabled = true
        // Turns off the chart border, so the border color set further down does not show.
        requireView().findViewById<BarChart>(R.id.barChartRevenueDay).setDrawBorders(false)
        // Disable the highlight effect for the bars
        requireView().findViewById<BarChart>(R.id.barChartRevenueDay).data.isHighlightEnabled = false

        // Enable pinch-to-zoom on the chart
        requireView().findViewById<BarChart>(R.id.barChartRevenueDay).setPinchZoom(true)
        // Turns off the grid background fill.
        requireView().findViewById<BarChart>(R.id.barChartRevenueDay).setDrawGridBackground(false)

        // Affects only value placement, and values are hidden anyway.
        requireView().findViewById<BarChart>(R.id.barChartRevenueDay).setDrawValueAboveBar(false)

        // Show all 24 hours at once
        requireView().findViewById<BarChart>(R.id.barChartRevenueDay)
            .setVisibleXRange(24f, 24f)
        // Sets the border color, which has no visible effect while borders are off.
        requireView().findViewById<BarChart>(R.id.barChartRevenueDay)
            .setBorderColor(resources.getColor(R.color.border_color_chart))
        // Configures the bottom axis so each label sits centered under its bar.
        requireView().findViewById<BarChart>(R.id.barChartRevenueDay).xAxis.apply {
            valueFormatter = IndexAxisValueFormatter(xLabel)
            position = XAxis.XAxisPosition.BOTTOM
            // A granularity of 1 keeps one label per hour index, even when zoomed.
            granularity = 1f
            isGranularityEnabled = true
            setCenterAxisLabels(true)
            // Requests all 24 label slots, so the empty strings keep the six-hour spacing.
            labelCount = xLabel.size
            // Starting the axis at 0 leaves half a slot of space before the first bar at 0.5.
            axisMinimum = 0f
            textColor = resources.getColor(R.color.text_color_chart)
            setDrawGridLines(false)
            setDrawGridLinesBehindData(false)
            // Sets a grid color that is not drawn, because grid lines are off on this axis.
            gridColor = resources.getColor(R.color.revenue_bar_chart_color)
            setDrawAxisLine(false)
        }
        // Hide the values on each bar
        requireView().findViewById<BarChart>(R.id.barChartRevenueDay).data.dataSets.forEach {
            // Hides the number printed on each bar.
            it.setDrawValues(false)
        }

        // Hide the right y-axis
        requireView().findViewById<BarChart>(R.id.barChartRevenueDay).axisRight.isEnabled = false
        // Show the left y-axis
        requireView().findViewById<BarChart>(R.id.barChartRevenueDay).axisLeft.apply {
            // The left axis gets dashed horizontal grid lines drawn behind the bars, and no axis
            // line.
            isEnabled = true
            gridColor = resources.getColor(R.color.border_color_chart)
            setDrawGridLinesBehindData(true)
            setDrawGridLines(true)
            // Leaves a little space below the lowest value on the left axis.
            spaceBottom = 0.1f
            textColor = resources.getColor(R.color.text_color_chart)
            // Dashes of 10 with gaps of 10 and no phase offset.
            enableGridDashedLine(10f, 10f, 0f)
            setDrawAxisLine(false)
        }
        // Disable the legend of the chart
        requireView().findViewById<BarChart>(R.id.barChartRevenueDay).legend.isEnabled = false
        // Set after the data is attached, and picked up by the invalidate() call that follows.
        dataSet.color = resources.getColor(R.color.mainblue)
        // Refresh the chart to display the new data
        requireView().findViewById<BarChart>(R.id.barChartRevenueDay).invalidate()
    }

    /**
     * Returns 24 entries of hour and amount, one for each hour "0".."23". setupBarChart draws
     * these before real data arrives and whenever the response has no daily counts.
     */
    private fun getDayDummyData(): ArrayList<RespDateWiseRevenue.DailyCount> {
        val array = ArrayList<RespDateWiseRevenue.DailyCount>()
        array.add(RespDateWiseRevenue.DailyCount("0", 5000))
        array.add(RespDateWiseRevenue.DailyCount("1", 15000))
        array.add(RespDateWiseRevenue.DailyCount("2", 18000))
        array.add(RespDateWiseRevenue.DailyCount("3", 500))
        array.add(RespDateWiseRevenue.DailyCount("4", 20100))
        array.add(RespDateWiseRevenue.DailyCount("5", 19000))
        array.add(RespDateWiseRevenue.DailyCount("6", 8000))
        array.add(RespDateWiseRevenue.DailyCount("7", 5000))
        array.add(RespDateWiseRevenue.DailyCount("8", 15000))
        array.add(RespDateWiseRevenue.DailyCount("9", 18000))
        array.add(RespDateWiseRevenue.DailyCount("10", 500))
        array.add(RespDateWiseRevenue.DailyCount("11", 20100))
        array.add(RespDateWiseRevenue.DailyCount("12", 19000))
        array.add(RespDateWiseRevenue.DailyCount("13", 8000))
        array.add(RespDateWiseRevenue.DailyCount("14", 5000))
        array.add(RespDateWiseRevenue.DailyCount("15", 15000))
        array.add(RespDateWiseRevenue.DailyCount("16", 18000))
        array.add(RespDateWiseRevenue.DailyCount("17", 500))
        array.add(RespDateWiseRevenue.DailyCount("18", 20100))
        array.add(RespDateWiseRevenue.DailyCount("19", 19000))
        array.add(RespDateWiseRevenue.DailyCount("20", 8000))
        array.add(RespDateWiseRevenue.DailyCount("21", 5000))
        array.add(RespDateWiseRevenue.DailyCount("22", 15000))
        array.add(RespDateWiseRevenue.DailyCount("23", 18000))

        return array
    }

    /**
     * The adapter is null if the fragment has no context, and then the list stays empty.
     */
    internal fun setupRV(list: List<RespFetchStudentTransactionHistory.StudentHistory>) {
        requireView().findViewById<RecyclerView>(R.id.rvRecentTransactions).layoutManager =
            LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rvRecentTransactions).adapter =
            context?.let {
                RecentTransactionAdpater(it,
                    list,
                    object : EventListeners {
                        // pos indexes the same list that was given to the adapter. The tapped row
                        // and its position are shown in a TransactionDetailsFragment dialog, but
                        // only while an activity is attached.
                        override fun click(pos: Int) {
                            val fragment = TransactionDetailsFragment(list[pos], pos)
                            activity?.supportFragmentManager?.let { manager ->
                                fragment.show(manager, "Transaction details")
                            }
                        }
                    }
                )
            }
    }


    /**
     * The window starts at the current instant, not at midnight. If this runs at 15:30, it covers
     * 15:30 today to 15:30 tomorrow.
     */
    private fun callFetchProductHistoryAPI() {

        val calendar = Calendar.getInstance()
        val startTimeInMillis: Long = calendar.timeInMillis
        // Adding 1 to DAY_OF_WEEK moves the date forward by one day, and rolls over into the next
        // month or year when needed.
        calendar.add(Calendar.DAY_OF_WEEK, 1)
        val endTimeInMillis = calendar.timeInMillis

        start = getUTCdate(startTimeInMillis)
        end = getUTCdate(endTimeInMillis)

        // All five requests get the same one-day window, including the two week-comparison calls.
        // Their results come back through the observers set up in onViewCreated.
        mainViewModel.fetchProductPurchaseTotals(start, end, false)
        mainViewModel.fetchTransactionHistory(start, end, false)
        mainViewModel.fetchDateWiseDataForChart(start, end)
        mainViewModel.fetchLastWeekRevenueAmount(start,end)
        mainViewModel.fetchLastWeekProductSold(start,end)

    }

    /**
     * The result is handled by the sendPushNotificationResponse observer, which shows a
     * confirmation message.
     */
    private fun callNotifyStudentsAPI() {
        mainViewModel.sendPushNotificationForCart()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs only when the fragment itself is destroyed, not when just its view is. What gets
        // disposed is up to MainViewModel.
        mainViewModel.disposeElements()
    }
}

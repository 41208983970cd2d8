/*
 * Shows an admin's revenue summary for a seven-day window: totals, comparison percentages, a
 * per-weekday bar chart and the recent transactions list. On view creation the fragment computes
 * the date range, asks MainViewModel for five data sets, and then observes the matching LiveData
 * streams, so each widget fills in as its response arrives. The chart is drawn first with built-in
 * placeholder values and redrawn when real weekly data comes back. The start and end strings are
 * kept in fields so the full transaction list can be opened later with the same range.
 */
package com.talnenia.connect.admin.views.main.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.connect.talnenia.R
import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import com.talnenia.connect.admin.model.main.RespDateWiseRevenue
import com.talnenia.connect.admin.model.main.RespFetchStudentTransactionHistory
import com.talnenia.connect.admin.utility.EventListeners
import com.talnenia.connect.admin.views.main.activity.TransactionsListActivity
import com.talnenia.connect.admin.views.main.adapter.RecentTransactionAdpater
import com.talnenia.connect.admin.views.main.viewmodel.MainViewModel
import com.talnenia.connect.utils.CustomBarChartRender
import com.talnenia.connect.utils.TextUtils
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.getUTCdate
import kotlinx.android.synthetic.main.fragment_week_revenue.*
import org.koin.android.ext.android.inject
import java.util.Calendar

class RevenueWeekFragment : Fragment() {
    private val mainViewModel: MainViewModel by inject()
    private val utils: Utils by inject()
    /**
     * Filled by callFetchProductHistoryAPI before any request is sent, and read later when the
     * view-all button passes the range to TransactionsListActivity.
     */
    private var start :String = ""
    private var end :String= ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_week_revenue, container, false)
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The fetch runs before the observers are attached; this is harmless because LiveData
        // delivers its latest value to an observer as soon as one is registered.
        callFetchProductHistoryAPI()
        // Draws the chart from placeholder values so it is not empty while the date-wise request
        // is still running.
        setupBarChart(getWeekDummyData())

        tvNotifyStudents.setOnClickListener {
            callNotifyStudentsAPI()
        }
        mainViewModel.fetchProductPurchaseTotalsResponse().observe(this, {
            // Only the text before the first "." of the formatted amount is kept, so the
            // fractional part is dropped; a null total is formatted as 0.
            tvTotalRevenue.text = TextUtils.getIndianCurrencyFormat(it?.totalAmount?:0).split(".")[0]
            tvProductSold.text = it?.totalProductCount.toString()
            tvNumCartItems.text = it?.totalItemsInStudentCart.toString()
        })
        mainViewModel.fetchStudentTransactionHistoryResponse().observe(this, object :
            Observer<RespFetchStudentTransactionHistory> {
            override fun onChanged(it: RespFetchStudentTransactionHistory?) {
                // A null response is ignored, so the list and error views keep whatever state they
                // already had.
                it?.let {
                    val studentHistory = it.studentHistory?: listOf()
                    if (studentHistory.isEmpty()) {
                        llNoItemError.visibility = View.VISIBLE
                        btnViewAll.visibility = View.GONE
                    } else {
                        llNoItemError.visibility = View.GONE
                        btnViewAll.visibility = View.VISIBLE
                        setupRV(studentHistory)
                        // The click listener is set again on each non-empty emission, and each one
                        // replaces the last; it reads start and end when clicked, so the range it
                        // sends is the one stored by the last fetch.
                        btnViewAll.setOnClickListener {
                            val intent =
                                Intent(activity, TransactionsListActivity::class.java)
                            intent.putExtra("start", start)
                            intent.putExtra("end", end)
                            startActivity(intent)
                        }

                    }
                }
            }
        })
        mainViewModel.dateWiseRevenueResponse().observe(this, {
            it?.let {
                val weekData = it.weeklyCount?: listOf()
                // With no weekly data, the heading, chart container and download button are
                // hidden, and the chart is reset to placeholder values so it still holds data
                // while hidden.
                if (weekData.isNullOrEmpty()){
                    textView7.visibility = View.GONE
                    llChart.visibility = View.GONE
                    btnDownloadStatement.visibility = View.GONE
                    setupBarChart(getWeekDummyData())
                } else {
                    textView7.visibility = View.VISIBLE
                    llChart.visibility = View.VISIBLE
                    btnDownloadStatement.visibility = View.VISIBLE
                    setupBarChart(weekData)
                }
            }
        })
        mainViewModel.revenueLoader().observe(this, {
            pbTransactions.visibility = if (it) View.VISIBLE else View.GONE
        })
        mainViewModel.sendPushNotificationResponse().observe(this, {
            utils.showMessage("Notification sent")
        })
        mainViewModel.fetchLastWeekRevenueAmountResponse().observe(this, {
            it?.let {
                val revenueProfit = it.totalRevenueProft ?: 0.0
                // Zero counts as growth, so it shows as "+0%". toInt truncates toward zero, so
                // 12.7 is shown as "+12%" and -3.9 as "-3%".
                if (revenueProfit >= 0) {
                tvRevenueCompare.setTextColor(resources.getColor(R.color.progress_color))
                tvRevenueCompare.text = "+"+revenueProfit.toInt()+"%"
                TextUtils.leftDrawable(tvRevenueCompare, R.drawable.ic_statistics_positive, 24)
            } else {
                tvRevenueCompare.setTextColor(resources.getColor(R.color.admin_red_color))
                tvRevenueCompare.text = "${revenueProfit.toInt()}%"
                TextUtils.leftDrawable(tvRevenueCompare, R.drawable.ic_statistics_negative, 24)
            }
        }
        })
        mainViewModel.fetchLastWeekProductSoldResponse().observe(this, {
            it?.let {
                val productSold = it.totalProductSold ?: 0
                // Same rule as the revenue comparison, except the value is already whole and is
                // shown as it is, e.g. 5 becomes "+5%" and -2 becomes "-2%".
                if (productSold >= 0) {
                tvSellCompare.setTextColor(resources.getColor(R.color.progress_color))
                tvSellCompare.text = "+"+productSold+"%"
                TextUtils.leftDrawable(tvSellCompare, R.drawable.ic_statistics_positive, 24) }
            else{
                tvSellCompare.setTextColor(resources.getColor(R.color.admin_red_color))
                tvSellCompare.text = "${productSold}%"
                TextUtils.leftDrawable(tvSellCompare, R.drawable.ic_statistics_negative, 24)
            }
        }
        })
        mainViewModel.revenueError().observe(this, {
            utils.showError(it)
        })
    }

    /**
     * Rebuilds the whole chart on each call: a new rounded-bar renderer and a new data set,
     * followed by axis styling and a final invalidate. Amounts are grouped by the week field, and
     * bars are placed by their position in weekList, not by the order of dataList.
     */
    private fun setupBarChart(dataList: List<RespDateWiseRevenue.WeeklyCount>) {

        val barChart = barChartRevenueWeek
        val barRenderer = CustomBarChartRender(barChart,barChart.animator, barChart.viewPortHandler)
        barRenderer.setRadius(8)
        barChartRevenueWeek.setRenderer(barRenderer)
        // The Y animation runs over 500 ms and is started again on every redraw, including the
        // redraw from placeholder data.
        barChartRevenueWeek.animateY(500, Easing.EaseInOutCubic)


        val weekList = arrayListOf("SUN", "MON", "TUE", "WED", "THU", "FRI", "SAT")
        // Sums the amounts per week day
        val dataMap = HashMap<String, Float?>()
        for (count in dataList) {
            val week = count?.week?: ""
            if (dataMap.containsKey(week)) {
                // Repeated weekdays add up: "MON" 500 followed by "MON" 300 gives 800 on Monday's
                // bar. A null week is stored under the empty key, which matches no weekday.
                dataMap[count?.week?: ""] = dataMap[count?.week?: ""]?.plus(count?.amount?: 0)
            } else {
                dataMap[count?.week?: ""] = (count?.amount?: 0).toFloat()
            }
        }

        val entries = ArrayList<BarEntry>()
        for (i in 0 until weekList.size) {
            // Each bar is centred at i + 0.5, so Sunday sits at 0.5 and Saturday at 6.5. With
            // axisMinimum 0 and centred labels, each label falls under its bar. A weekday missing
            // from the map gets a zero-height bar.
            entries.add(BarEntry(i.toFloat()  + 0.5f, dataMap[weekList[i]] ?: 0.0f))
        }

        // Display labels for the X axis, indexed in the same order as weekList; keys in the data
        // must still use the upper-case weekList spelling.
        val yLabel = arrayListOf("Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat")

        val barDataSet = BarDataSet(entries, "")
        val data = BarData(barDataSet)
        data.setValueTextSize(12f)
        barChartRevenueWeek.data = data

        barChartRevenueWeek.description.isEnabled = false
        barChartRevenueWeek.isDragEnabled = true
        barChartRevenueWeek.setDrawBorders(false)
        barChartRevenueWeek.data.isHighlightEnabled = false
        barChartRevenueWeek.setPinchZoom(true)
        barChartRevenueWeek.setDrawGridBackground(false)
        barChartRevenueWeek.setDrawValueAboveBar(false)
        // Fixes the visible range at exactly seven X units, so all seven bars fit and zoom cannot
        // widen the view. It is set after the data is assigned, because the visible range is
        // computed from the loaded data.
        barChartRevenueWeek.setVisibleXRange(7f, 7f)
        barChartRevenueWeek.setBorderColor(resources.getColor(R.color.border_color_chart))

        val xAxis = barChartRevenueWeek.xAxis
        xAxis.valueFormatter = IndexAxisValueFormatter(yLabel)
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.granularity = 1f
        xAxis.isGranularityEnabled = true
        xAxis.setCenterAxisLabels(true)
        xAxis.labelCount = yLabel.size
        xAxis.axisMinimum = 0f
        xAxis.textColor = resources.getColor(R.color.text_color_chart)
        xAxis.setDrawGridLines(false)
        xAxis.setDrawGridLinesBehindData(false)
        xAxis.gridColor = resources.getColor(R.color.revenue_bar_chart_color)
        xAxis.setDrawAxisLine(false)

        // Values are hidden on every data set, so no numbers are drawn on the bars.
        for (set in barChartRevenueWeek.data.dataSets) {
            set.setDrawValues(false)
        }
        val yright = barChartRevenueWeek.axisRight
        yright.isEnabled = false

        val yLeft = barChartRevenueWeek.axisLeft
        yLeft.isEnabled = true
        yLeft.gridColor = resources.getColor(R.color.border_color_chart)
        yLeft.setDrawGridLinesBehindData(true)
        yLeft.setDrawGridLines(true)
        yLeft.spaceBottom = 0.1f
        yLeft.textColor = resources.getColor(R.color.text_color_chart)
        yLeft.enableGridDashedLine(10f, 10f, 0f)
        yLeft.setDrawAxisLine(false)

        val l = barChartRevenueWeek.legend
        l.isEnabled = false

        // The colour is set on the data set after it is attached, and the invalidate below redraws
        // the chart with it.
        barDataSet.color = resources.getColor(R.color.mainblue)

        barChartRevenueWeek.invalidate()
        }

    /**
     * Fixed sample amounts used only to fill the chart before or instead of real data. The entries
     * are listed out of weekday order, but setupBarChart places each bar by its key, not by list
     * position.
     */
    private fun getWeekDummyData(): ArrayList<RespDateWiseRevenue.WeeklyCount> {
        return ArrayList<RespDateWiseRevenue.WeeklyCount>().apply {
            add(RespDateWiseRevenue.WeeklyCount("SUN",15000))
            add(RespDateWiseRevenue.WeeklyCount("TUE",18000))
            add(RespDateWiseRevenue.WeeklyCount("MON",500))
            add(RespDateWiseRevenue.WeeklyCount("WED",20100))
            add(RespDateWiseRevenue.WeeklyCount("FRI",5000))
            add(RespDateWiseRevenue.WeeklyCount("THUR",0))
            add(RespDateWiseRevenue.WeeklyCount("SAT",8000))

        }
    }

    /**
     * A null context leaves the adapter null, so the list shows nothing. A tapped row opens
     * TransactionDetailsFragment with that row's item and its index, looked up in the same list
     * that was passed to the adapter.
     */
    internal fun setupRV(studentHistory: List<RespFetchStudentTransactionHistory.StudentHistory>) {
        rvRecentTransactions.layoutManager = LinearLayoutManager(context)
        rvRecentTransactions.adapter = context?.let {
            RecentTransactionAdpater(
                it,
                studentHistory,
                object : EventListeners {
                    override fun click(pos: Int) {
                        val detailsFragment = TransactionDetailsFragment(
                            studentHistory[pos],
                            pos
                        )
                        // The details view is shown only while the fragment is attached to an
                        // activity; otherwise the tap does nothing.
                        activity?.supportFragmentManager?.let { manager ->
                            detailsFragment.show(
                                manager,
                                "Transaction details"
                            )
                        }
                    }
                }
            )
        }
    }

    /**
     * Builds one date range and sends it to all five view-model requests, so every widget
     * describes the same period. Calendar.add on DAY_OF_WEEK moves by whole days: the end point is
     * today plus one day and the start is today minus six days. On day 10, for example, end is day
     * 11 and start is day 4.
     */
    private fun callFetchProductHistoryAPI() {
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.DAY_OF_WEEK, 1)
        val todayMillis = calendar.timeInMillis
        calendar.add(Calendar.DAY_OF_WEEK, -7)
        val tmrwMillis = calendar.timeInMillis

         // Despite the local variable names, start is the earlier instant and end is the later
         // one; both are converted with getUTCdate before being stored.
         start = getUTCdate(tmrwMillis)
         end = getUTCdate(todayMillis)
        mainViewModel.fetchProductPurchaseTotals(start, end, false)
        mainViewModel.fetchTransactionHistory(start, end, false)
        mainViewModel.fetchDateWiseDataForChart(start, end)
        mainViewModel.fetchLastWeekRevenueAmount(start, end)
        mainViewModel.fetchLastWeekProductSold(start, end)
    }

    private fun callNotifyStudentsAPI() {
        mainViewModel.sendPushNotificationForCart()
    }

    /**
     * Asks the shared view model to dispose its elements when the fragment itself is destroyed,
     * not when its view is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        mainViewModel.disposeElements()
    }
}

/*
 * Shows the current month's sales on one screen: revenue and product totals, two signed percentage
 * badges, a per-day revenue bar chart and a list of recent transactions. When the view is created,
 * one start/end range is computed, kept in start and end, and sent to five view-model requests.
 * Each result comes back through its own LiveData observer, which fills or hides the matching
 * views. The chart is drawn first from a fixed sample list, then redrawn from the server's daily
 * totals. The stored range is later handed to the full transaction list screen, and the view
 * model's elements are disposed of in onDestroy.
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
import androidx.lifecycle.Observer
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
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.google.android.material.button.MaterialButton
import com.talnenia.connect.admin.model.main.RespDateWiseRevenue
import com.talnenia.connect.admin.model.main.RespFetchStudentTransactionHistory
import com.talnenia.connect.admin.utility.EventListeners
import com.talnenia.connect.admin.views.main.activity.TransactionsListActivity
import com.talnenia.connect.admin.views.main.adapter.RecentTransactionAdpater
import com.talnenia.connect.admin.views.main.viewmodel.MainViewModel
import com.talnenia.connect.utils.CustomBarChartRender
import com.talnenia.connect.utils.TextUtils
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.getMonthName
import com.talnenia.connect.utils.getUTCdate
import com.talnenia.connect.utils.getYear
import org.koin.android.ext.android.inject
import java.util.ArrayList
import java.util.Calendar

/**
 * Has no state beyond the two injected objects and the start and end strings, so every redraw
 * works only from the latest response.
 */
class RevenueMonthFragment : Fragment() {
    /**
     * Koin's inject() resolves lazily, so the view model is looked up on first use inside
     * onViewCreated rather than at construction.
     */
    private val mainViewModel: MainViewModel by inject()
    private val utils: Utils by inject()
    /**
     * Both hold strings from getUTCdate. They stay empty until callFetchProductHistoryAPI runs in
     * onViewCreated, and the View all listener reads them at click time.
     */
    var start: String = ""
    var end: String = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_month_revenue, container, false)
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Issues all five requests and fills start and end. The observers registered below receive
        // the results, all bound to this fragment's lifecycle.
        callFetchProductHistoryAPI()

        // Draws sample bars at once so the chart area is populated before the daily totals arrive.
        setupBarChart(getMonthDummyData())

        // The tap only sends the request; its result is handled by the
        // sendPushNotificationResponse observer below.
        requireView().findViewById<TextView>(R.id.tvNotifyStudents).setOnClickListener {
            callNotifyStudentsAPI()
        }

        // A null result shows revenue as 0. split('.')[0] keeps only the text before the first
        // dot, so any fractional part the formatted string carries is dropped.
        mainViewModel.fetchProductPurchaseTotalsResponse().observe(this, Observer { result->
            requireView().findViewById<TextView>(R.id.tvTotalRevenue).text = TextUtils.getIndianCurrencyFormat(result?.totalAmount ?: 0).split('.')[0]
            requireView().findViewById<TextView>(R.id.tvProductSold).text = "${result?.totalProductCount}"
            requireView().findViewById<TextView>(R.id.tvNumCartItems).text = "${result?.totalItemsInStudentCart}"
        })

        // A null response leaves the views as they were. A null or empty history shows the
        // empty-state layout and hides View all. Otherwise the list is rebuilt and the button
        // shown.
        mainViewModel.fetchStudentTransactionHistoryResponse().observe(this, Observer { response ->
            if (response != null) {
                val studentHistory = response.studentHistory ?: listOf()
                if(studentHistory.isEmpty()){
                    requireView().findViewById<LinearLayout>(R.id.llNoItemError).visibility = View.VISIBLE
                    requireView().findViewById<MaterialButton>(R.id.btnViewAll).visibility = View.GONE
                }else{
                    requireView().findViewById<LinearLayout>(R.id.llNoItemError).visibility = View.GONE
                    requireView().findViewById<MaterialButton>(R.id.btnViewAll).visibility = View.VISIBLE
                    setupRV(studentHistory)
                    // The listener is replaced on every response, so the list screen always gets the
                    // current start and end.
                    requireView().findViewById<MaterialButton>(R.id.btnViewAll).setOnClickListener {
                        val intent = Intent(activity, TransactionsListActivity::class.java)
                        intent.putExtra("start", start)
                        intent.putExtra("end", end)
                        startActivity(intent)
                    }
                }
            }
        })
        // A null or empty monthlyCount hides the chart title, the chart container and the download
        // button, then redraws the sample data behind the hidden container. A non-empty list
        // replaces the chart with the real daily totals.
        mainViewModel.dateWiseRevenueResponse().observe(this, Observer { response ->
            if (response != null) {
                val monthlyCount = response.monthlyCount ?: listOf()
                if(monthlyCount.isEmpty()){
                    requireView().findViewById<TextView>(R.id.textView7).visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.llChart).visibility = View.GONE
                    requireView().findViewById<MaterialButton>(R.id.btnDownloadStatement).visibility = View.GONE
                    setupBarChart(getMonthDummyData())
                }else {
                    requireView().findViewById<TextView>(R.id.textView7).visibility = View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.llChart).visibility = View.VISIBLE
                    requireView().findViewById<MaterialButton>(R.id.btnDownloadStatement).visibility = View.VISIBLE
                    setupBarChart(monthlyCount)

                }
            }
        })
        // The progress bar tracks the revenue loader flag.
        mainViewModel.revenueLoader().observe(this, Observer { it ->
            if (it){
                requireView().findViewById<ProgressBar>(R.id.pbTransactions).visibility = View.VISIBLE
            }else{
                requireView().findViewById<ProgressBar>(R.id.pbTransactions).visibility = View.GONE
            }
        })
        // The message is shown for each emission, whatever value it carries.
        mainViewModel.sendPushNotificationResponse().observe(this, Observer {
            utils.showMessage("Notification sent")

        })
        mainViewModel.fetchLastWeekRevenueAmountResponse().observe(this, Observer {
            if (it != null) {
                // A null profit counts as 0.0 and takes the positive branch, showing +0%. toInt
                // truncates toward zero: 12.7 shows +12% in the positive colour, and -3.9 shows
                // -3% in red.
                val totalRevenueProft = it.totalRevenueProft ?: 0.0
                if (totalRevenueProft >= 0){
                    requireView().findViewById<TextView>(R.id.tvRevenueCompare).setTextColor(resources.getColor(R.color.progress_color))
                    requireView().findViewById<TextView>(R.id.tvRevenueCompare).text = "+${totalRevenueProft.toInt()}%"
                    TextUtils.leftDrawable(requireView().findViewById<TextView>(R.id.tvRevenueCompare), R.drawable.ic_statistics_positive, 24)
                }
                else{
                    requireView().findViewById<TextView>(R.id.tvRevenueCompare).setTextColor(resources.getColor(R.color.admin_red_color))
                    requireView().findViewById<TextView>(R.id.tvRevenueCompare).text = "${totalRevenueProft.toInt()}%"
                    TextUtils.leftDrawable(requireView().findViewById<TextView>(R.id.tvRevenueCompare), R.drawable.ic_statistics_negative, 24)
                }
            }
        })
        mainViewModel.fetchLastWeekProductSoldResponse().observe(this, Observer {
            if (it != null) {
                // Same layout as the revenue badge but with an integer taken as is: 5 shows +5%,
                // -2 shows -2%, and null becomes +0%.
                val totalProductSold = it.totalProductSold ?: 0
                if (totalProductSold >= 0){
                    requireView().findViewById<TextView>(R.id.tvSellCompare).setTextColor(resources.getColor(R.color.progress_color))
                    requireView().findViewById<TextView>(R.id.tvSellCompare).text = "+${totalProductSold}%"
                    TextUtils.leftDrawable(requireView().findViewById<TextView>(R.id.tvSellCompare), R.drawable.ic_statistics_positive, 24)
                }
                else{
                    requireView().findViewById<TextView>(R.id.tvSellCompare).setTextColor(resources.getColor(R.color.admin_red_color))
                    requireView().findViewById<TextView>(R.id.tvSellCompare).text = "${totalProductSold}%"
                    TextUtils.leftDrawable(requireView().findViewById<TextView>(R.id.tvSellCompare), R.drawable.ic_statistics_negative, 24)
                }
            }
        })
        // Each error value is handed to utils.showError as it arrives.
        mainViewModel.revenueError().observe(this, Observer {
            utils.showError(it)
        })
    }

    /**
     * Rebuilds the whole chart on every call. It installs a fresh renderer, sizes the x axis to
     * the days of the month taken from the device clock, sums amounts per day, and plots one bar
     * per day. A day with no entry gets a bar of height 0.
     */
    private fun setupBarChart(dataList:List<RespDateWiseRevenue.MonthlyCount>){

        // Custom Rendrer
        val renderer = CustomBarChartRender(
            requireView().findViewById(R.id.barChartRevenueMonth),
            requireView().findViewById<BarChart>(R.id.barChartRevenueMonth).animator,
            requireView().findViewById<BarChart>(R.id.barChartRevenueMonth).viewPortHandler
        )
        renderer.setRadius(8)
        // A new renderer is created and set on each call, so repeated redraws do not share
        // renderer state.
        requireView().findViewById<BarChart>(R.id.barChartRevenueMonth).setRenderer(renderer)

        var animationDuration = 500
        // The y-axis animation is started before the data is set. Each call, including the switch
        // from sample to real data, replays it over 500 ms.
        requireView().findViewById<BarChart>(R.id.barChartRevenueMonth).animateY(animationDuration, Easing.EaseInOutCubic)
        var xAxisList = ArrayList<String>()
        var maxiumNumOfXAXis = 0
        // The month length comes from the clock, not from dataList. Any month name other than the
        // eleven listed abbreviations falls through to the February branch.
        when(getMonthName(System.currentTimeMillis())){
            "Jan", "Mar", "May", "Jul", "Aug", "Oct", "Dec"-> {
                xAxisList = arrayListOf("1","2","3","4","5","6","7","8","9","10","11","12","13","14","15","16","17","18","19","20","21","22","23","24","25","26","27","28","29","30","31")
                maxiumNumOfXAXis = 31
            }
            "Apr", "Jun", "Sep", "Nov"-> {
                xAxisList = arrayListOf("1","2","3","4","5","6","7","8","9","10","11","12","13","14","15","16","17","18","19","20","21","22","23","24","25","26","27","28","29","30")
                maxiumNumOfXAXis = 30
            }
            else -> {
                val year = getYear(System.currentTimeMillis())
                val yearCal = Calendar.getInstance()

                // Only the year is changed on a calendar for the current date, so
                // getActualMaximum(DAY_OF_YEAR) gives 366 in a leap year and 365 otherwise,
                // choosing 29 or 28 days.
                yearCal.set(Calendar.YEAR, year.toInt())
                // a leap year has 29 days in February
                if (yearCal.getActualMaximum(Calendar.DAY_OF_YEAR) > 365) {
                    xAxisList = arrayListOf("1","2","3","4","5","6","7","8","9","10","11","12","13","14","15","16","17","18","19","20","21","22","23","24","25","26","27","28","29")
                    maxiumNumOfXAXis = 29
                }else {
                    xAxisList =  arrayListOf("1","2","3","4","5","6","7","8","9","10","11","12","13","14","15","16","17","18","19","20","21","22","23","24","25","26","27","28")
                    maxiumNumOfXAXis = 28
                }
            }
        }
        val entries: ArrayList<BarEntry> = ArrayList()

        // Keys are day strings exactly as sent, so a day of "03" would not match the label "3".
        // Repeated days are summed: in the sample list, day 3 becomes 15000 + 20100 = 35100. A
        // null entry or day is stored under a key that matches no label, so it is not plotted.
        val dataMap: MutableMap<String, Float> = mutableMapOf()
        dataList.forEach {
            if (dataMap.containsKey(it?.day ?: "")){
                dataMap[it?.day ?: ""] = dataMap[it?.day ?: ""]?.plus(it?.amount ?: 0) ?: 0.0f
            }
            else
                dataMap[it?.day ?: ""] = it?.amount?.toFloat() ?: 0.0f
        }

        // Bar i sits at x = i + 0.5, between grid positions i and i + 1. With axisMinimum 0 and
        // centred labels, day 1 is drawn at 0.5 under label index 0. Map keys beyond the month's
        // length, such as "31" in a 30-day month, are never read.
        for (i in 0 until xAxisList.size) {
            entries.add(
                BarEntry(
                    i + 0.5f,
                    dataMap[xAxisList[i]] ?: 0.0f
                )
            )
        }
        // Holds one label per day, but only days 1, 4, 7 and so on are shown. Each list has
        // exactly as many entries as the matching xAxisList, so IndexAxisValueFormatter maps index
        // i to day i + 1.
        val labelsNameForAXis = when(getMonthName(System.currentTimeMillis())){
            "Jan", "Mar", "May", "Jul", "Aug", "Oct", "Dec"-> {
                arrayListOf("1","","","4","","","7","","","10","","","13","","","16","","","19","","","22","","","25","","","28","","","31")
            }
            "Apr", "Jun", "Sep", "Nov"-> {
                arrayListOf("1","","","4","","","7","","","10","","","13","","","16","","","19","","","22","","","25","","","28","","")
            }
            else -> {
                val year = getYear(System.currentTimeMillis())
                val yearCal = Calendar.getInstance()

                yearCal.set(Calendar.YEAR, year.toInt())
                if (yearCal.getActualMaximum(Calendar.DAY_OF_YEAR) > 365) {
                    arrayListOf("1","","","4","","","7","","","10","","","13","","","16","","","19","","","22","","","25","","","28","")
                }else {
                    arrayListOf("1","","","4","","","7","","","10","","","13","","","16","","","19","","","22","","","25","","","28")
                }
            }
        }
        val set = BarDataSet(entries, "")
        val dataSets: ArrayList<IBarDataSet> = ArrayList()
        dataSets.add(set)
        val data = BarData(dataSets)
        data.setValueTextSize(12f)
        requireView().findViewById<BarChart>(R.id.barChartRevenueMonth).data = data
        requireView().findViewById<BarChart>(R.id.barChartRevenueMonth).description.isEnabled = false
        requireView().findViewById<BarChart>(R.id.barChartRevenueMonth).isDragEnabled = true
        requireView().findViewById<BarChart>(R.id.barChartRevenueMonth).setDrawBorders(false)
        requireView().findViewById<BarChart>(R.id.barChartRevenueMonth).data.isHighlightEnabled = false
        requireView().findViewById<BarChart>(R.id.barChartRevenueMonth).setPinchZoom(true)
        requireView().findViewById<BarChart>(R.id.barChartRevenueMonth).setDrawGridBackground(false)
        requireView().findViewById<BarChart>(R.id.barChartRevenueMonth).setDrawValueAboveBar(false)
        // Setting the minimum and maximum visible range both to the day count fixes the viewport
        // to the whole month, so all bars fit without scrolling even though dragging and pinch
        // zoom are enabled.
        requireView().findViewById<BarChart>(R.id.barChartRevenueMonth).setVisibleXRange(maxiumNumOfXAXis.toFloat(), maxiumNumOfXAXis.toFloat())
        requireView().findViewById<BarChart>(R.id.barChartRevenueMonth).setBorderColor(resources.getColor(R.color.border_color_chart))



        requireView().findViewById<BarChart>(R.id.barChartRevenueMonth).xAxis.apply {
            valueFormatter = IndexAxisValueFormatter(labelsNameForAXis)
            position = XAxis.XAxisPosition.BOTTOM
            granularity = 1f
            isGranularityEnabled = true
            setCenterAxisLabels(true)
            // labelCount equals the label list size (28 to 31), which lets the axis try to place
            // one label slot per bar.
            labelCount = labelsNameForAXis.size
            axisMinimum =  0f
            textColor = resources.getColor(R.color.text_color_chart)
            setDrawGridLines(false)
            setDrawGridLinesBehindData(false)
            gridColor = resources.getColor(R.color.revenue_bar_chart_color)
            setDrawAxisLine(false)
        }

        // The loop variable shadows the outer set. It turns off the value text on every data set
        // the chart now holds.
        for (set in requireView().findViewById<BarChart>(R.id.barChartRevenueMonth).data.dataSets)
            set.setDrawValues(false)

        requireView().findViewById<BarChart>(R.id.barChartRevenueMonth).axisRight.isEnabled = false
        requireView().findViewById<BarChart>(R.id.barChartRevenueMonth).axisLeft.apply {
            isEnabled = true
            gridColor = resources.getColor(R.color.border_color_chart)
            setDrawGridLinesBehindData(true)
            setDrawGridLines(true)
            spaceBottom = 0.1f
            textColor = resources.getColor(R.color.text_color_chart)
            enableGridDashedLine(10f, 10f, 0f)
            setDrawAxisLine(false)
        }
        requireView().findViewById<BarChart>(R.id.barChartRevenueMonth).legend.isEnabled = false
        // This refers to the outer BarDataSet again. The colour is applied before invalidate, so
        // the redraw below uses it.
        set.color = resources.getColor(R.color.mainblue)
        requireView().findViewById<BarChart>(R.id.barChartRevenueMonth).invalidate()
    }
    /**
     * Returns fixed sample bars. Days repeat and are summed by setupBarChart, and days after 23
     * are missing, so they plot as 0.
     */
    private fun getMonthDummyData():ArrayList<RespDateWiseRevenue.MonthlyCount>{
        val data = ArrayList<RespDateWiseRevenue.MonthlyCount>()
        data.add(RespDateWiseRevenue.MonthlyCount("3", 15000))
        data.add(RespDateWiseRevenue.MonthlyCount("1", 18000))
        data.add(RespDateWiseRevenue.MonthlyCount("2", 500))
        data.add(RespDateWiseRevenue.MonthlyCount("3", 20100))
        data.add(RespDateWiseRevenue.MonthlyCount("4", 19000))
        data.add(RespDateWiseRevenue.MonthlyCount("5", 8000))
        data.add(RespDateWiseRevenue.MonthlyCount("6", 5000))
        data.add(RespDateWiseRevenue.MonthlyCount("7", 15000))
        data.add(RespDateWiseRevenue.MonthlyCount("8", 18000))
        data.add(RespDateWiseRevenue.MonthlyCount("9", 500))
        data.add(RespDateWiseRevenue.MonthlyCount("10", 20100))
        data.add(RespDateWiseRevenue.MonthlyCount("11", 19000))
        data.add(RespDateWiseRevenue.MonthlyCount("12", 8000))
        data.add(RespDateWiseRevenue.MonthlyCount("13", 8000))
        data.add(RespDateWiseRevenue.MonthlyCount("14", 5000))
        data.add(RespDateWiseRevenue.MonthlyCount("15", 15000))
        data.add(RespDateWiseRevenue.MonthlyCount("16", 18000))
        data.add(RespDateWiseRevenue.MonthlyCount("17", 500))
        data.add(RespDateWiseRevenue.MonthlyCount("18", 20100))
        data.add(RespDateWiseRevenue.MonthlyCount("19", 19000))
        data.add(RespDateWiseRevenue.MonthlyCount("20", 8000))
        data.add(RespDateWiseRevenue.MonthlyCount("21", 5000))
        data.add(RespDateWiseRevenue.MonthlyCount("22", 15000))
        data.add(RespDateWiseRevenue.MonthlyCount("23", 18000))
        data.add(RespDateWiseRevenue.MonthlyCount("15", 19000))
        data.add(RespDateWiseRevenue.MonthlyCount("16", 8000))
        data.add(RespDateWiseRevenue.MonthlyCount("17", 5000))
        data.add(RespDateWiseRevenue.MonthlyCount("18", 15000))
        data.add(RespDateWiseRevenue.MonthlyCount("19", 18000))
        data.add(RespDateWiseRevenue.MonthlyCount("20", 8000))
        return data

    }

    /**
     * Sets a new layout manager and adapter on each non-empty history. The adapter is only set
     * while context is non-null. A click on row pos opens TransactionDetailsFragment for
     * studentHistory[pos] as a dialog, but only if the fragment still has an activity.
     */
    fun setupRV(studentHistory: List<RespFetchStudentTransactionHistory.StudentHistory>) {
        requireView().findViewById<RecyclerView>(R.id.rvRecentTransactions).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rvRecentTransactions).adapter = context?.let { it ->
            RecentTransactionAdpater(it, studentHistory, object : EventListeners {
                override fun click(pos: Int) {
                    val slideDownDialog = TransactionDetailsFragment(studentHistory[pos], pos)
                    activity?.let { fragmentActivity ->
                        slideDownDialog.show(
                            fragmentActivity.supportFragmentManager,
                            "Transaction details"
                        )
                    }
                }

            })
        }
    }

    /**
     * Builds the range shared by all five requests. The end is the current moment moved forward
     * one day; the start is midnight on day 1 of the current month. Run on day 14 at 15:20, end
     * is day 15 at 15:20 and start is day 1 at 00:00.
     */
    private fun callFetchProductHistoryAPI() {

        val calendar: Calendar = Calendar.getInstance()
        // On Calendar, adding to DAY_OF_WEEK moves the date by whole days and rolls over month and
        // year ends.
        calendar.add(Calendar.DAY_OF_WEEK, 1)
        val endDate = calendar.getTimeInMillis()
        // The shift is undone before the day is set to 1. Otherwise, on the last day of a month,
        // start would fall on the first of the next month.
        calendar.add(Calendar.DAY_OF_WEEK, -1)
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.clear(Calendar.MINUTE)
        calendar.clear(Calendar.SECOND)
        calendar.clear(Calendar.MILLISECOND)
        calendar.set(Calendar.DAY_OF_MONTH, 1)
        val startDate: Long = calendar.getTimeInMillis()

        // Kept on the fragment so the View all button later opens the list screen with this same
        // range.
        start = getUTCdate(startDate)
        end = getUTCdate(endDate)

        // All five requests use the same start and end. Each result returns through the matching
        // observer in onViewCreated, in whatever order the responses arrive.
        mainViewModel.fetchProductPurchaseTotals(start, end, false)
        mainViewModel.fetchTransactionHistory(start, end, false)
        mainViewModel.fetchDateWiseDataForChart(start, end)
        mainViewModel.fetchLastWeekRevenueAmount(start, end)
        mainViewModel.fetchLastWeekProductSold(start, end)
    }

    private fun callNotifyStudentsAPI() {
        // Takes no range or recipients from this fragment; whatever the view model sends, the
        // observer above only shows the confirmation.
        mainViewModel.sendPushNotificationForCart()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs in onDestroy, after the view and its observers are already gone, and hands clean-up
        // to the view model's disposeElements.
        mainViewModel.disposeElements()
    }

}

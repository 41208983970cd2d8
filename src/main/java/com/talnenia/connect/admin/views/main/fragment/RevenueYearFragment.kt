/*
 * Shows a year-to-date revenue dashboard built from MainViewModel data. When the view is created,
 * the fragment computes a range from 1 January to this time tomorrow and stores it in start and
 * end. It then starts five requests, and each result arrives through its own LiveData observer,
 * which fills text views, switches empty states or redraws the bar chart. setupBarChart adds up
 * the amounts for each month into twelve bars, and it draws sample data first and again whenever
 * the response has no yearly entries. Tapping a transaction opens a detail sheet, View all opens
 * the full list with the same range, and the notify text sends a push notification to student
 * carts.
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
import androidx.core.view.isVisible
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
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.getUTCdate
import org.koin.android.ext.android.inject
import java.util.ArrayList
import java.util.Calendar

//Class for revenue charts (Year wise)
class RevenueYearFragment : Fragment() {

    /**
     * Koin resolves both dependencies lazily, on first use, so they are not ready before the
     * fragment is attached.
     */
    private val mainViewModel: MainViewModel by inject()
    private val utils: Utils by inject()

    /**
     * Stay empty until callFetchProductHistoryAPI fills them in onViewCreated, and are then passed
     * as extras to TransactionsListActivity so that the full list uses the same range as this
     * screen.
     */
    var start = ""
    var end = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_year_revenue, container, false)
    }

    /**
     * The requests are started before the observers are attached. LiveData gives an observer that
     * becomes active any value that is already set, so a response that arrives early is still
     * shown. Every observer is tied to the fragment itself, not to the view's lifecycle.
     */
    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //invoke all the API calls
        callFetchProductHistoryAPI()
        // Draws the chart from sample data straight away, so it is not blank while the yearly
        // request is running.
        setupBarChart(getYearDummyData())
        requireView().findViewById<TextView>(R.id.tvNotifyStudents).setOnClickListener {
            callNotifyStudentsAPI()
        }

        //Observers to handle each api response separately.

        //observer to show total revenue, products sold and cart items.
        mainViewModel.fetchProductPurchaseTotalsResponse().observe(this) {
            requireView().findViewById<TextView>(R.id.tvTotalRevenue).text =
                TextUtils.getIndianCurrencyFormat(it?.totalAmount ?: 0).split(".")[0]
            requireView().findViewById<TextView>(R.id.tvProductSold).text =
                it?.totalProductCount.toString()
            requireView().findViewById<TextView>(R.id.tvNumCartItems).text =
                it?.totalItemsInStudentCart.toString()
        }
        //observer for transaction history
        mainViewModel.fetchStudentTransactionHistoryResponse().observe(this) {
            if (it != null) {
                // An empty or missing history shows the no-items layout and hides View all, so the
                // list activity cannot be opened with nothing to show.
                if (it.studentHistory.isNullOrEmpty()) {
                    requireView().findViewById<LinearLayout>(R.id.llNoItemError).visibility =
                        View.VISIBLE
                    requireView().findViewById<MaterialButton>(R.id.btnViewAll).visibility =
                        View.GONE
                } else {
                    requireView().findViewById<LinearLayout>(R.id.llNoItemError).visibility =
                        View.GONE
                    requireView().findViewById<MaterialButton>(R.id.btnViewAll).visibility =
                        View.VISIBLE
                    // The not-null assertion holds because isNullOrEmpty was just false. The
                    // adapter and the click listener are rebuilt on every emission.
                    setupRV(it.studentHistory!!)
                    requireView().findViewById<MaterialButton>(R.id.btnViewAll)
                        .setOnClickListener {
                            startActivity(Intent(activity, TransactionsListActivity::class.java).putExtra("start", start).putExtra("end", end))
                        }
                }
            }
        }

        //observer for row items in the chart
        mainViewModel.dateWiseRevenueResponse().observe(this) {
            if (it != null) {
                // With no yearly entries, the heading, the chart container and the statement
                // button are hidden, and the chart is reset to the sample data behind them.
                if (it.yearlyCount.isNullOrEmpty()) {
                    requireView().findViewById<TextView>(R.id.textView7).visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.llChart).visibility = View.GONE
                    requireView().findViewById<MaterialButton>(R.id.btnDownloadStatement).visibility =
                        View.GONE
                    setupBarChart(getYearDummyData())
                } else {
                    requireView().findViewById<TextView>(R.id.textView7).visibility = View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.llChart).visibility = View.VISIBLE
                    requireView().findViewById<MaterialButton>(R.id.btnDownloadStatement).visibility =
                        View.VISIBLE
                    setupBarChart(it.yearlyCount!!)
                }

            }
        }

        //Progress bar visibility
        mainViewModel.revenueLoader().observe(this) {
            // The same loader flag shows or hides the transactions progress bar for whichever
            // revenue request set it.
            requireView().findViewById<ProgressBar>(R.id.pbTransactions).isVisible = it
        }

        //Success toast for sending push notification to all student carts
        mainViewModel.sendPushNotificationResponse().observe(this) {
            // Any emission, whatever its value, shows the fixed success message.
            utils.showMessage("Notification sent")
        }

        //Response for last week revenue
        mainViewModel.fetchLastWeekRevenueAmountResponse().observe(this) {
            if (it != null) {
                // A missing value counts as 0, which goes to the positive branch and shows "+0%".
                // toInt cuts toward zero, so 12.7 shows "+12%" and -3.9 shows "-3%".
                val percent = it.totalRevenueProft ?: 0.0
                if (percent >= 0) {
                    requireView().findViewById<TextView>(R.id.tvRevenueCompare)
                        .setTextColor(resources.getColor(R.color.progress_color))
                    requireView().findViewById<TextView>(R.id.tvRevenueCompare).text =
                        "+${percent.toInt()}%"
                    TextUtils.leftDrawable(
                        requireView().findViewById(R.id.tvRevenueCompare),
                        R.drawable.ic_statistics_positive,
                        24
                    )
                } else {
                    requireView().findViewById<TextView>(R.id.tvRevenueCompare)
                        .setTextColor(resources.getColor(R.color.admin_red_color))
                    requireView().findViewById<TextView>(R.id.tvRevenueCompare).text =
                        "${percent.toInt()}%"
                    TextUtils.leftDrawable(
                        requireView().findViewById(R.id.tvRevenueCompare),
                        R.drawable.ic_statistics_negative,
                        24
                    )
                }

            }
        }

        //Response for products sold compared to last week
        mainViewModel.fetchLastWeekProductSoldResponse().observe(this) {
            if (it != null) {
                val sellCount = it.totalProductSold ?: 0
                // The product count is shown as a percentage as it stands. Zero or more gets the
                // green color, a plus sign and the rising icon; below zero gets the red color and
                // the falling icon, and the minus sign comes from the number itself.
                if (sellCount >= 0) {
                    requireView().findViewById<TextView>(R.id.tvSellCompare)
                        .setTextColor(resources.getColor(R.color.progress_color))
                    requireView().findViewById<TextView>(R.id.tvSellCompare).text =
                        "+$sellCount%"
                    TextUtils.leftDrawable(
                        requireView().findViewById(R.id.tvSellCompare),
                        R.drawable.ic_statistics_positive,
                        24
                    )
                } else {
                    requireView().findViewById<TextView>(R.id.tvSellCompare)
                        .setTextColor(resources.getColor(R.color.admin_red_color))
                    requireView().findViewById<TextView>(R.id.tvSellCompare).text =
                        "${sellCount}%"
                    TextUtils.leftDrawable(
                        requireView().findViewById(R.id.tvSellCompare),
                        R.drawable.ic_statistics_negative,
                        24
                    )
                }
            }
        }

        //Observer to handle any error(API failure)
        mainViewModel.revenueError().observe(this) {
            utils.showError(it)
        }

    }

    //Method to dynamically set the chart
    private fun setupBarChart(dataList: List<RespDateWiseRevenue.YearlyCount>) {
        // Each call replaces the renderer, the data and the axis settings, so it can run again for
        // sample data and for real data on the same chart.
        val barChart = requireView().findViewById<BarChart>(R.id.barChartRevenueYear)

        val renderer = CustomBarChartRender(
            barChart,
            barChart.animator,
            barChart.viewPortHandler
        )

        // The custom renderer is given the chart's own animator and view port handler so that it
        // draws the bars with rounded corners of radius 8.
        renderer.setRadius((8)) //To make bar chart corner rounded
        requireView().findViewById<BarChart>(R.id.barChartRevenueYear).renderer = renderer

        // Add BarChart Animation for every load
        requireView().findViewById<BarChart>(R.id.barChartRevenueYear).animateY(500, Easing.EaseInOutCubic)

        val months = arrayListOf(
            "January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December"
        )

        //To handle the data(From the response to map for easy handling)
        val chartData = mutableMapOf<String,Float?>()
        // Sums the amounts for each month name. For example, the sample entries for October, 15000
        // and 18000, become 33000. An item with a null month is stored under an empty key that
        // matches no month, and a null amount adds 0.
        for(item in dataList){
            if((item?.month ?: "") in chartData.keys){
                chartData[item?.month ?: ""] = chartData[item?.month ?: ""]?.plus(item?.amount ?: 0)
            }
            else{
                chartData[item?.month ?: ""] = (item?.amount ?: 0).toFloat()
            }
        }

        val barEntriesList = ArrayList<BarEntry>()

        // Makes exactly twelve bars in calendar order. A month that is absent from the map, or
        // whose name is spelled differently from the full English names above, gets a height of 0.
        // The 0.5 offset puts the bar for month i in the middle of the slot from i to i+1;
        // October, for example, sits at 9.5.
        for(index in 0 until months.size){
            barEntriesList.add(BarEntry(index.toFloat()+0.5f, chartData[months[index]]?:0f))
        }

        val xAxisValues = arrayListOf(
            "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"
        )

        val barDataSet = BarDataSet(barEntriesList, "")

        val data = BarData(barDataSet)
        data.setValueTextSize(12f)

        requireView().findViewById<BarChart>(R.id.barChartRevenueYear).data = data
        requireView().findViewById<BarChart>(R.id.barChartRevenueYear).description.isEnabled = false
        requireView().findViewById<BarChart>(R.id.barChartRevenueYear).isDragEnabled = true
        requireView().findViewById<BarChart>(R.id.barChartRevenueYear).setDrawBorders(false)
        requireView().findViewById<BarChart>(R.id.barChartRevenueYear).data.isHighlightEnabled = false
        requireView().findViewById<BarChart>(R.id.barChartRevenueYear).setPinchZoom(true)
        requireView().findViewById<BarChart>(R.id.barChartRevenueYear).setDrawGridBackground(false)
        requireView().findViewById<BarChart>(R.id.barChartRevenueYear).setDrawValueAboveBar(false)
        // Fixes the visible range at twelve units so that all months show at once. It comes after
        // the data is assigned because the range is worked out against the chart's data.
        requireView().findViewById<BarChart>(R.id.barChartRevenueYear).setVisibleXRange(12f, 12f)
        requireView().findViewById<BarChart>(R.id.barChartRevenueYear).setBorderColor(resources.getColor(R.color.border_color_chart))

        // The formatter turns the axis value into one of the twelve short month names, matching
        // the order of the months list.
        requireView().findViewById<BarChart>(R.id.barChartRevenueYear).xAxis.valueFormatter = IndexAxisValueFormatter(xAxisValues as Collection<String?>?)
        requireView().findViewById<BarChart>(R.id.barChartRevenueYear).xAxis.position = XAxis.XAxisPosition.BOTTOM

        //setting the x axis properties
        val xAxis = requireView().findViewById<BarChart>(R.id.barChartRevenueYear).xAxis
        xAxis.granularity = 1f
        xAxis.isGranularityEnabled = true
        // With a granularity of 1 and centred labels, each label sits between two whole-number
        // ticks, which lines it up with the bars placed at 0.5, 1.5 and so on.
        xAxis.setCenterAxisLabels(true)

        xAxis.labelCount = xAxisValues.size

        // Starts the x axis at 0, so the first slot runs from 0 to 1 and the January bar is not
        // cut off.
        xAxis.axisMinimum = 0f

        xAxis.textColor = resources.getColor(R.color.text_color_chart)
        xAxis.setDrawGridLines(false)
        xAxis.setDrawGridLinesBehindData(false)
        xAxis.gridColor = resources.getColor(R.color.revenue_bar_chart_color)

        xAxis.setDrawAxisLine(false)

        // Hide y gaps,values
        for (set in requireView().findViewById<BarChart>(R.id.barChartRevenueYear).data.dataSets!!)
            set.setDrawValues(false)

        //disable the right axis
        requireView().findViewById<BarChart>(R.id.barChartRevenueYear).axisRight.isEnabled = false

        //To customise the left axis
        val leftAxis = requireView().findViewById<BarChart>(R.id.barChartRevenueYear).axisLeft
        leftAxis.isEnabled = true

        leftAxis.gridColor = resources.getColor(R.color.border_color_chart)
        leftAxis.setDrawGridLinesBehindData(true)
        leftAxis.setDrawGridLines(true)

        // Leaves a small gap below the lowest value on the left axis.
        leftAxis.spaceBottom = 0.1f

        leftAxis.textColor = resources.getColor(R.color.text_color_chart)
        leftAxis.enableGridDashedLine(10f, 10f, 0f);
        leftAxis.setDrawAxisLine(false)

        val legend = requireView().findViewById<BarChart>(R.id.barChartRevenueYear).legend
        legend.isEnabled = false

        //Changed the chart color
        barDataSet.color = resources.getColor(R.color.mainblue)
        requireView().findViewById<BarChart>(R.id.barChartRevenueYear).invalidate()
    }

    //Dummy data to show in the chart
    private fun getYearDummyData(): ArrayList<RespDateWiseRevenue.YearlyCount>{
        // Builds two entries for each of six months. Once summed, January is 18500, February
        // 25100, March 5000, August 23000, September 20600 and October 33000, and the other six
        // months are 0.
        val tempList = ArrayList<RespDateWiseRevenue.YearlyCount>()
        tempList.apply {
            add(RespDateWiseRevenue.YearlyCount("October",15000))
            add(RespDateWiseRevenue.YearlyCount("October",18000))
            add(RespDateWiseRevenue.YearlyCount("September",500))
            add(RespDateWiseRevenue.YearlyCount("September",20100))
            add(RespDateWiseRevenue.YearlyCount("March",5000))
            add(RespDateWiseRevenue.YearlyCount("March",0))
            add(RespDateWiseRevenue.YearlyCount("August",8000))
            add(RespDateWiseRevenue.YearlyCount("August",15000))
            add(RespDateWiseRevenue.YearlyCount("January",18000))
            add(RespDateWiseRevenue.YearlyCount("January",500))
            add(RespDateWiseRevenue.YearlyCount("February",20100))
            add(RespDateWiseRevenue.YearlyCount("February",5000))
        }

        return tempList
    }

    //Method to setup RV
    fun setupRV(studentHistory: List<RespFetchStudentTransactionHistory.StudentHistory>) {
        // Gives the recycler view a vertical layout. If the fragment has no context, the adapter
        // is set to null and the list stays empty.
        requireView().findViewById<RecyclerView>(R.id.rvRecentTransactions).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rvRecentTransactions).adapter = context?.let {
            RecentTransactionAdpater(it,studentHistory,object: EventListeners {
                override fun click(pos: Int) {
                    //To show the bottom sheet with the data
                    TransactionDetailsFragment(studentHistory[pos],pos).show(activity?.supportFragmentManager ?: return,"Transaction details")
                }
            })
        }

    }

    //All the API calls with this method
    private fun callFetchProductHistoryAPI() {

        val cal = Calendar.getInstance()
        // Adding one to the day of the week moves the date one day forward and rolls over months
        // and years, which captures this time tomorrow as the end of the range.
        cal.add(Calendar.DAY_OF_WEEK, 1)
        val tomorrow = cal.timeInMillis
        // Steps back to today so that setting the day of the year stays in the current year. On 31
        // December, for example, skipping this step would move the start to 1 January of the next
        // year.
        cal.add(Calendar.DAY_OF_WEEK, -1)

        //First day of the year
        cal.set(Calendar.HOUR_OF_DAY, 0)
        // Together with the hour set to 0, clearing these fields sets the time to midnight before
        // the date is moved to the first day.
        cal.clear(Calendar.MINUTE)
        cal.clear(Calendar.SECOND)
        cal.clear(Calendar.MILLISECOND)
        // Start is midnight on January 1 of the current year, so the range runs from the start
        // of the year to this time tomorrow. Both bounds are passed on to all five requests below.
        cal.set(Calendar.DAY_OF_YEAR, 1)
        start = getUTCdate(cal.timeInMillis)
        end = getUTCdate(tomorrow)
        // Each request receives the same start and end strings, which are converted to UTC by
        // getUTCdate.
        mainViewModel.fetchProductPurchaseTotals(start, end, false)
        mainViewModel.fetchTransactionHistory(start, end, false)
        mainViewModel.fetchDateWiseDataForChart(start, end)
        mainViewModel.fetchLastWeekRevenueAmount(start, end)
        mainViewModel.fetchLastWeekProductSold(start, end)
    }

    //Method to notify all students on their carts
    private fun callNotifyStudentsAPI(){
       // Takes no range or arguments; the result is reported through sendPushNotificationResponse,
       // and failures go through revenueError.
       mainViewModel.sendPushNotificationForCart()
    }

    override fun onDestroy() {
        super.onDestroy()

        // Runs only when the fragment is destroyed, not when its view is, so the view model's
        // resources live as long as the fragment.
        mainViewModel.disposeElements()
    }
}

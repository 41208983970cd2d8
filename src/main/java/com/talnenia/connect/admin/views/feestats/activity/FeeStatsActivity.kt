/*
 * Shows fee statistics for one batch over a chosen date range: a pie chart of the paid share, the
 * total and received amounts, and Paid and Pending tabs in a pager. onCreate sets up observers and
 * the date field, then asks the view model for batches. The batch observer fills the spinner, sets
 * a default range and calls populateStudentFeesList, which builds a request from the selected
 * batch, the range and the stored organisation. The fee observer passes the response to
 * filterPaidAndPendingList, which rebuilds the lists, totals, chart and pager. Changing the
 * spinner or confirming a new range repeats the request, using the shared selectedBatchIndex,
 * startDate and endDate fields.
 */
package com.talnenia.connect.admin.views.feestats.activity

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.util.Pair
import androidx.lifecycle.Observer
import androidx.viewpager2.widget.ViewPager2
import az.plainpie.PieView
import com.connect.talnenia.R
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.tabs.TabLayoutMediator
import com.google.android.material.textfield.TextInputEditText
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.model.batch.RespBatchesInOrganisation
import com.talnenia.connect.admin.model.fees.PaymentStatusData
import com.talnenia.connect.admin.model.fees.ReqAllStudentFee
import com.talnenia.connect.admin.model.fees.RespAllStudentFees
import com.talnenia.connect.admin.views.feestats.adapter.FeeStatPagerAdapter
import com.talnenia.connect.admin.views.feestats.viewmodel.AdminFeeStatViewModel
import com.talnenia.connect.utils.MyOnlyPastDatesValidator
import com.talnenia.connect.utils.TextUtils
import com.talnenia.connect.utils.TimeUtility
import com.talnenia.connect.utils.getFormattedDate
import org.koin.android.ext.android.inject
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap

class FeeStatsActivity : AppCompatActivity() {

    private val feeStatViewModel by inject<AdminFeeStatViewModel>()
    private var tabMediator: TabLayoutMediator? = null

    // Map to easily pick the selected batch by its name
    private val batchMap = HashMap<String, RespBatchesInOrganisation.Batche>()
    /**
     * Spinner entries in batch order; selectedBatchIndex is a position in this list, and each name
     * is a key of batchMap.
     */
    private val batchNameList = arrayListOf<String>()
    /**
     * Rebuilt on every fee response: paidList gets entries whose status is true, pendingList gets
     * the rest.
     */
    private val paidList = arrayListOf<PaymentStatusData>()
    private val pendingList = arrayListOf<PaymentStatusData>()
    /**
     * Paid sums only paid entries while payable sums every entry, so for non-negative amounts paid
     * cannot exceed payable.
     */
    private var totalPaidAmount = 0
    private var totalPayableAmount = 0
    var selectedBatchIndex = 0
    /**
     * Range bounds in milliseconds; 0L means not chosen yet, so the defaults fill them only once.
     */
    var startDate = 0L
    var endDate = 0L
    private lateinit var pagerAdapter: FeeStatPagerAdapter


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fee_stats)
        findViewById<View>(R.id.tb_feesStats).findViewById<TextView>(R.id.tvAdminToolbarHeading).text =
            "Fees Statistics"
        // Observers and the date field are set up before getAllBatches is called, so the batch
        // result finds its observer in place.
        setupPieView()
        registerObservers()
        setupDatePicker()
        feeStatViewModel.getAllBatches()
        findViewById<View>(R.id.tb_feesStats).findViewById<ImageView>(R.id.button_back_toolbar).setOnClickListener {
            onBackPressed()
        }
    }

    /**
     * Runs on every fee response and builds a new adapter each time; the old tab mediator is
     * detached first so only one mediator drives the tab layout.
     */
    fun setupAdapter(listData: PaymentListData) {
        pagerAdapter = FeeStatPagerAdapter(this, listData)
        findViewById<ViewPager2>(R.id.viewpager_admin_fees).adapter = pagerAdapter
        //  Always keep the View Pager in memory
        findViewById<ViewPager2>(R.id.viewpager_admin_fees).offscreenPageLimit = 2
        tabMediator?.detach()
        tabMediator = TabLayoutMediator(
            findViewById(R.id.tab_admin_fees),
            findViewById(R.id.viewpager_admin_fees)
        ) { tab, position ->
            when (position) {
                0 -> tab.text = "Paid"
                1 -> tab.text = "Pending"

            }
        }.also { it.attach() }
    }

    /**
     * Only styles the chart; the percentage and inner text are set later by updateStatisticsData.
     */
    fun setupPieView() {
        findViewById<PieView>(R.id.chart_fee).setInnerBackgroundColor(
            ContextCompat.getColor(
                this,
                R.color.white
            )
        )
        findViewById<PieView>(R.id.chart_fee).setMainBackgroundColor(
            ContextCompat.getColor(
                this,
                R.color.fee_stat_pie_grey
            )
        )
        findViewById<PieView>(R.id.chart_fee).setPercentageBackgroundColor(
            ContextCompat.getColor(
                this,
                R.color.mainblue
            )
        )
        findViewById<PieView>(R.id.chart_fee).setPieInnerPadding(40)
        findViewById<PieView>(R.id.chart_fee).setPercentageTextSize(20f)
        findViewById<PieView>(R.id.chart_fee).setTextColor(
            ContextCompat.getColor(
                this,
                R.color.admin_toolbar_text_color
            )
        )
    }

    fun populateStudentFeesList() {
        // Before the batches have loaded, or when there are none, there is no batch to ask for.
        if (batchNameList.isEmpty()) return
        // Both branches look up the name at selectedBatchIndex; the !! operators throw if the name
        // is not in batchMap or the batch has no _id.
        val batchId = if (selectedBatchIndex == 0) {
            batchMap[batchNameList[0]]!!._id!!
        } else {
            batchMap[batchNameList[selectedBatchIndex]]!!._id!!
        }
        // The locals shadow the fields, so this. is needed to read the stored millisecond values.
        val startDate = TimeUtility.getDateFromMilliseond(this.startDate)
        val endDate = TimeUtility.getDateFromMilliseond(this.endDate)
        // The organisation comes from shared preferences, not from the selected batch.
        val organization = Prefs.getString("my_organization", "")
        val requestModel = ReqAllStudentFee(organization, startDate, endDate, batchId)
        feeStatViewModel.getFeesData(requestModel)
    }

    private fun registerObservers() {
        // An empty batch list is ignored, which leaves the spinner unset and sends no fee request.
        feeStatViewModel.batchListLiveData.observe(this, Observer {
            if (it.isNotEmpty()) {
                setupBatchSpinner(it)
                populateStudentFeesList()
            }
        })

        feeStatViewModel.feesListLiveData.observe(this, Observer {
            if (it.isNotEmpty()) {
                filterPaidAndPendingList(it)
            } else {
                // An empty response is swapped for a fresh empty RespAllStudentFees, so totals,
                // chart and tabs reset to zero instead of keeping the previous batch's figures.
                filterPaidAndPendingList(RespAllStudentFees())
            }

        })
    }


    /**
     * Appends to batchNameList and batchMap. A null name becomes an empty string, and batches with
     * the same name share one map key, so the later batch wins.
     */
    private fun setupBatchSpinner(list: List<RespBatchesInOrganisation.Batche>) {
        list.forEach {
            batchNameList.add(it.name ?: "")
            batchMap[it.name ?: ""] = it
        }
        val batchSpinnerAdapter =
            ArrayAdapter(this, R.layout.admin_spinner_item, batchNameList)
        batchSpinnerAdapter.setDropDownViewResource(R.layout.admin_spinner_dropdown_item)
        findViewById<Spinner>(R.id.spinner_fee_stat_batch).adapter = batchSpinnerAdapter
        findViewById<Spinner>(R.id.spinner_fee_stat_batch).onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // The spinner position indexes batchNameList directly because the adapter
                    // shows that same list.
                    selectedBatchIndex = position
                    populateStudentFeesList()
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {

                }

            }

        //setting start and end date
        val currentTimeMill = Calendar.getInstance().timeInMillis + 19800000
        // Only unset bounds are filled, so a range the user already picked is kept.
        if (endDate == 0L) {
            endDate = currentTimeMill
        }

        if (startDate == 0L) {
            startDate =
                Calendar.getInstance().apply { add(Calendar.DAY_OF_WEEK, -30) }.timeInMillis + 19800000
        }
        val currentWeekDateRange =
            getFormattedDate(startDate) + " - " + getFormattedDate(endDate)
        findViewById<TextInputEditText>(R.id.etDateRangeAdminFeesStat).setText(currentWeekDateRange)
    }

    fun setupDatePicker() {
        // The same defaults are repeated here so the picker has a selection even if no batches
        // have arrived.
        findViewById<TextInputEditText>(R.id.etDateRangeAdminFeesStat).setOnClickListener {
            //setting start and end date
            val currentTimeMill = Calendar.getInstance().timeInMillis + 19800000

            if (endDate == 0L) {
                endDate = currentTimeMill
            }


            if (startDate == 0L) {
                startDate =
                    Calendar.getInstance()
                        .apply { add(Calendar.DAY_OF_WEEK, -30) }.timeInMillis + 19800000
            }

            // The constraint ends at the same shifted current time, and MyOnlyPastDatesValidator
            // is given that value too.
            val currentWeek = CalendarConstraints.Builder().setEnd(currentTimeMill)
                .setValidator(MyOnlyPastDatesValidator(currentTimeMill))
                .build()

            //Date Range Picker
            val dateRangePicker = MaterialDatePicker.Builder
                .dateRangePicker()
                .setSelection(Pair(startDate, endDate))
                .setCalendarConstraints(currentWeek)
                .build()
            dateRangePicker.show(supportFragmentManager, dateRangePicker.toString())
            // A confirmed range replaces both fields, and a missing bound becomes 0L. When start
            // equals end, for example one day tapped twice, the field shows a single date instead
            // of a range.
            dateRangePicker.addOnPositiveButtonClickListener {
                startDate = it.first ?: 0L
                endDate = it.second ?: 0L
                if (startDate == endDate) {
                    val singleDate =
                        getFormattedDate(startDate)
                    findViewById<TextInputEditText>(R.id.etDateRangeAdminFeesStat).setText(
                        singleDate
                    )
                } else {
                    val dateRange =
                        getFormattedDate(startDate) + " - " + getFormattedDate(endDate)
                    findViewById<TextInputEditText>(R.id.etDateRangeAdminFeesStat).setText(dateRange)
                }
                // The new range is requested for the currently selected batch.
                populateStudentFeesList()
            }
        }
    }

    /**
     * Totals and lists are cleared first, so each response replaces the previous one instead of
     * adding to it. Users whose response is null or empty add nothing. Example: one user with a
     * paid 1000 and a pending 500 gives paid 1000, payable 1500 and one entry in each list.
     */
    fun filterPaidAndPendingList(allStudentFee: RespAllStudentFees) {
        totalPaidAmount = 0
        totalPayableAmount = 0
        paidList.clear()
        pendingList.clear()
        allStudentFee.forEach {
            if (it.response.isNullOrEmpty()) {
                return@forEach
            }
            val id = it.userId
            val name = it.userName
            it.response.forEach { response ->
                if (response.status) {
                    paidList.add(
                        PaymentStatusData(
                            id, name, response.paymentDate, response.amount, true
                        )
                    )
                    totalPaidAmount += response.amount
                    totalPayableAmount += response.amount
                } else {
                    pendingList.add(
                        PaymentStatusData(
                            id, name, response.paymentDate, response.amount, false
                        )
                    )
                    totalPayableAmount += response.amount
                }
            }
        }
        // Totals must be final before the chart reads them. The adapter then receives the
        // activity's own list fields, which the next call clears and refills.
        updateStatisticsData()
        setupAdapter(PaymentListData(paidList, pendingList))
    }

    private fun updateStatisticsData() {
        // Splitting with no delimiters returns the whole formatted string as the only element, so
        // [0] is the full text. drop(1) then removes its first character, while the received
        // amount below keeps it.
        findViewById<TextView>(R.id.tv_adimin_fees_total).text =
            TextUtils.getIndianCurrencyFormat(totalPayableAmount).split(*charArrayOf(), ignoreCase = true, limit = 2)[0].drop(1)
        findViewById<TextView>(R.id.tv_admin_fee_recieved).text =
            TextUtils.getIndianCurrencyFormat(
                totalPaidAmount
            ).split(*charArrayOf(), ignoreCase = true, limit = 2)[0]
        // Holds the paid share of the payable total: 3000 paid of 4000 payable gives 75. When
        // nothing is payable, 0/0 is NaN and toInt() turns it into 0.
        val unpaidPercent = (totalPaidAmount.toFloat()/totalPayableAmount.toFloat()) *100
        findViewById<PieView>(R.id.chart_fee).setPercentage(unpaidPercent.toInt())
        findViewById<PieView>(R.id.chart_fee).setInnerText("${unpaidPercent.toInt()}%")
    }

    override fun onDestroy() {
        super.onDestroy()
        // disposeElements is called each time this activity is destroyed.
        feeStatViewModel.disposeElements()
    }

    /**
     * Bundles the paid and pending lists into one constructor argument for FeeStatPagerAdapter.
     */
    data class PaymentListData(
        val paidList: ArrayList<PaymentStatusData>,
        val pendingList: ArrayList<PaymentStatusData>
    )
}

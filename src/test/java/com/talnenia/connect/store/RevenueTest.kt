/*
 * Checks the admin's Revenue screen, PurchaseAnalysisActivity, with orders and carts written
 * straight into the `data` tables at times set relative to today in UTC. seed() switches the JVM
 * default zone to UTC and creates the two products and two buyers that sell() and order() refer
 * to; restoreZone() puts the zone back after each test. revenue() opens the screen from the drawer
 * and waits for all four period pages, then loaded() waits for a page's figures before they are
 * read. Expected totals, counts and bars are worked out from the same Sale list, so they hold on
 * any day.
 */
package com.talnenia.connect.store

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.github.mikephil.charting.charts.BarChart
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.talnenia.connect.admin.views.main.activity.PurchaseAnalysisActivity
import com.talnenia.connect.admin.views.main.activity.TransactionsListActivity
import com.talnenia.connect.admin.views.main.fragment.RevenueDayFragment
import com.talnenia.connect.admin.views.main.fragment.RevenueMonthFragment
import com.talnenia.connect.admin.views.main.fragment.RevenueWeekFragment
import com.talnenia.connect.admin.views.main.fragment.RevenueYearFragment
import com.talnenia.connect.admin.views.main.fragment.TransactionDetailsFragment
import kotlinx.android.synthetic.main.admin_homepage_drawer_layout.*
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

/** Revenue by day, week, month and year, the cart reminder, and the transactions behind the figures. */
class RevenueTest : StoreScreens() {
    /**
     * The default zone saved by seed(), so that restoreZone() can put it back.
     */
    private lateinit var zone: TimeZone
    /**
     * Filled by seed() before each test. sell() chooses among these by a Sale's buyer and title
     * strings.
     */
    private lateinit var algebra: JsonObject
    private lateinit var kit: JsonObject
    private lateinit var sita: JsonObject
    private lateinit var ravi: JsonObject

    /** A paid order: [daysAgo] days before today (UTC), at [hour] o'clock. */
    private class Sale(val daysAgo: Int, val hour: Int, val amount: Int, val buyer: String, val title: String)

    private val utc = TimeZone.getTimeZone("UTC")
    /**
     * Today in UTC moved back daysAgo days. A negative count moves forward, which is how stamp(-1,
     * 0) reaches tomorrow.
     */
    private fun day(daysAgo: Int): Calendar = Calendar.getInstance(utc).apply { add(Calendar.DAY_OF_YEAR, -daysAgo) }
    /**
     * Worked: stamp(3, 11) gives the date three days back followed by T11:00:00. The hour is
     * zero-padded, so 9 becomes T09:00:00.
     */
    private fun stamp(daysAgo: Int, hour: Int) =
        SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).apply { timeZone = utc }.format(day(daysAgo).time) + "T%02d:00:00".format(hour)

    @Before
    fun seed() {
        // The screens compute their windows in the device's zone; UTC keeps the expected figures the same everywhere.
        zone = TimeZone.getDefault()
        TimeZone.setDefault(utc)
        val books = category("Books")
        algebra = product("Algebra Workbook", 450, books)
        kit = product("Lab Kit", 1200, category("Kits"))
        // Sita is the seeded student, found by phone; Ravi is created here in the admin's
        // organisation.
        sita = data.table("users").first { it.get("phone").asString == STUDENT }
        ravi = data.account(org, "Ravi Rao", "9000000011", "ravi123", 1)
    }

    @After
    fun restoreZone() = TimeZone.setDefault(zone)

    private fun sell(vararg sales: Sale) = sales.forEach { s ->
        val buyer = if (s.buyer == "Sita") sita else ravi
        val product = if (s.title == "Lab Kit") kit else algebra
        order(s.amount, buyer, product, stamp(s.daysAgo, s.hour), paid = true)
    }

    private fun order(amount: Int, buyer: JsonObject, product: JsonObject, at: String, paid: Boolean, orgId: String = org) =
        data.insert("orders", JsonObject().apply {
            // orgId and buyerOrgId both follow the orgId argument, so another-org moves the whole
            // order out of the admin's figures. status carries the paid flag as a boolean.
            addProperty("type", "store"); addProperty("orgId", orgId); addProperty("buyerOrgId", orgId); addProperty("userId", id(buyer))
            addProperty("userName", buyer.get("name").asString); add("products", JsonArray().apply { add(id(product)) })
            addProperty("productTitle", product.get("title").asString); addProperty("amount", amount); addProperty("status", paid)
            // data.newId() gives each order its own payment order id.
            addProperty("razorpayOrderId", "order_${data.newId()}"); addProperty("paymentDate", at)
        })

    private fun cart(user: JsonObject, vararg products: JsonObject, orgId: String = org) = data.insert("carts", JsonObject().apply {
        // A cart holds product ids. It may be empty, and it may belong to another organisation.
        addProperty("orgId", orgId); addProperty("userId", id(user)); add("products", JsonArray().apply { products.forEach { add(id(it)) } })
    })

    /** Logs in and opens Revenue from the drawer, with its four pages made. */
    private fun revenue(): PurchaseAnalysisActivity {
        val home = adminHome().get()
        home.llOrderHistory.performClick()
        val screen = next<PurchaseAnalysisActivity>(home)
        // layOut gives the screen a size, so the pages and charts can get views.
        layOut(screen)
        val pages = listOf(RevenueMonthFragment::class.java, RevenueWeekFragment::class.java, RevenueDayFragment::class.java, RevenueYearFragment::class.java)
        // All four pages must have views, not just exist, because the tests read each page
        // directly without switching tabs.
        waitFor("the four pages") { pages.all { page -> screen.supportFragmentManager.fragments.any { page.isInstance(it) && it.view != null } } }
        return screen
    }

    /**
     * single() fails if a page type is missing or appears twice.
     */
    private inline fun <reified T : Fragment> PurchaseAnalysisActivity.page(): T = supportFragmentManager.fragments.filterIsInstance<T>().single()

    /** Waits until the page shows its figures and recent transactions. */
    private fun loaded(page: Fragment): View {
        waitFor("${page.javaClass.simpleName}'s figures") {
            // Ready means both compare texts are filled, the spinner is gone, and either the empty
            // state shows or the list has its adapter. Checking fewer of these could read a
            // half-loaded page.
            page.requireView().text(R.id.tvSellCompare).isNotEmpty() && page.requireView().text(R.id.tvRevenueCompare).isNotEmpty() &&
                page.requireView().findViewById<View>(R.id.pbTransactions).visibility == View.GONE &&
                (page.requireView().findViewById<View>(R.id.llNoItemError).visibility == View.VISIBLE ||
                    page.requireView().findViewById<RecyclerView>(R.id.rvRecentTransactions).adapter != null)
        }
        return page.requireView()
    }

    private fun bars(view: View, chart: Int): List<Float> =
        view.findViewById<BarChart>(chart).data.dataSets[0].let { set -> (0 until set.entryCount).map { set.getEntryForIndex(it).y } }

    /**
     * Formats in Indian grouping: 1200 gives ₹1,200, 1650 gives ₹1,650 and 0 gives ₹0.
     */
    private fun rupees(amount: Int) = "₹" + java.text.NumberFormat.getIntegerInstance(Locale("en", "IN")).format(amount)

    private fun sheet(activity: FragmentActivity): View {
        var sheet: TransactionDetailsFragment? = null
        // Looks the sheet up by its tag and keeps it once its view exists.
        waitFor("the transaction's sheet") { (activity.supportFragmentManager.findFragmentByTag("Transaction details") as TransactionDetailsFragment?)?.also { sheet = it }?.view != null }
        return sheet!!.requireView()
    }

    // ---------------------------------------------------------------------------------------------------------
    // The jobs

    @Test
    fun revenueByDayWeekMonthAndYearWithTheirCharts() {
        // Worked: the Day page has 450 + 1200 = 1650 from 2 sales, and the Week page (under 7 days
        // ago) adds the 450 from day 3, giving 2100 from 3 sales. The Month and Year totals depend
        // on today's date.
        val sales = listOf(
            Sale(0, 9, 450, "Sita", "Algebra Workbook"), Sale(0, 10, 1200, "Ravi", "Lab Kit"), Sale(3, 11, 450, "Ravi", "Algebra Workbook"),
            Sale(10, 12, 4000, "Sita", "Lab Kit"), Sale(40, 12, 1200, "Sita", "Lab Kit"), Sale(400, 12, 900, "Ravi", "Lab Kit"))
        sell(*sales.toTypedArray())
        // The unpaid order and the other organisation's order must count nowhere.
        order(5000, sita, kit, stamp(0, 8), paid = false)
        order(7000, sita, kit, stamp(0, 8), paid = true, orgId = "another-org")
        cart(sita, algebra, kit)
        // Three products across two carts: the 3 every page shows as cart items.
        cart(ravi, kit)
        val screen = revenue()
        assertEquals("Revenue", screen.findViewById<View>(R.id.admin_toolbar).text(R.id.tvAdminToolbarHeading))
        val tabs = screen.findViewById<TabLayout>(R.id.tabLayoutRevenue)
        assertEquals(listOf("Month", "Week", "Day", "Year"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })

        val today = day(0)
        // True when the sale falls in the same calendar field as today, in the same year. Month
        // therefore means this month of this year.
        fun same(s: Sale, field: Int) = day(s.daysAgo).get(field) == today.get(field) && day(s.daysAgo).get(Calendar.YEAR) == today.get(Calendar.YEAR)
        // Day and Week are rolling windows counted back from today; Month and Year are calendar
        // periods.
        val inWindow = mapOf<Class<*>, (Sale) -> Boolean>(
            RevenueDayFragment::class.java to { s -> s.daysAgo == 0 },
            RevenueWeekFragment::class.java to { s -> s.daysAgo < 7 },
            RevenueMonthFragment::class.java to { s -> same(s, Calendar.MONTH) },
            RevenueYearFragment::class.java to { s -> same(s, Calendar.YEAR) })
        val pages = listOf(screen.page<RevenueDayFragment>(), screen.page<RevenueWeekFragment>(), screen.page<RevenueMonthFragment>(), screen.page<RevenueYearFragment>())
        for (page in pages) {
            val view = loaded(page)
            val mine = sales.filter(inWindow.getValue(page.javaClass))
            assertEquals(page.javaClass.simpleName, rupees(mine.sumOf { it.amount }), view.text(R.id.tvTotalRevenue))
            assertEquals(page.javaClass.simpleName, "${mine.size}", view.text(R.id.tvProductSold))
            assertEquals("3", view.text(R.id.tvNumCartItems))
            // The latest five sales of the period, newest first.
            val recent = mine.sortedWith(compareBy({ it.daysAgo }, { -it.hour })).take(5)
            val list = view.findViewById<RecyclerView>(R.id.rvRecentTransactions)
            // Only the first word of each name is compared with the Sale's buyer.
            assertEquals(recent.map { it.buyer }, texts(list, R.id.tvStudentName).map { it.substringBefore(' ') })
            // A row shows the amount with paise, e.g. "+ ₹1,200.00".
            assertEquals(recent.map { "+ " + rupees(it.amount) + ".00" }, texts(list, R.id.tvAmount))
            assertEquals(View.VISIBLE, view.findViewById<View>(R.id.btnViewAll).visibility)
            assertEquals(View.VISIBLE, view.findViewById<View>(R.id.llChart).visibility)
        }

        // Today against yesterday, this week against the week before: both up on revenue; sales counted the same way.
        val dayView = pages[0].requireView()
        // Yesterday has no sales, and today's figures against zero show as +100%.
        assertEquals(listOf("+100%", "+100%"), listOf(dayView.text(R.id.tvRevenueCompare), dayView.text(R.id.tvSellCompare)))
        val weekView = pages[1].requireView()
        // Worked: this week has 2100 from 3 sales. The only sale 7 to 13 days back is 4000, so
        // revenue is 2100/4000 − 1 = −47.5%, shown as -47%, and sales go from 1 to 3, +200%.
        assertEquals(listOf("-47%", "+200%"), listOf(weekView.text(R.id.tvRevenueCompare), weekView.text(R.id.tvSellCompare)))

        // The charts: hours of the day, days of the week, days of the month, months of the year.
        val dayBars = bars(dayView, R.id.barChartRevenueDay)
        // One bar per hour in UTC: 450 at index 9 and 1200 at index 10.
        assertEquals(24, dayBars.size)
        assertEquals(listOf(450f, 1200f), listOf(dayBars[9], dayBars[10]))
        assertEquals(1650f, dayBars.sum())
        val weekBars = bars(weekView, R.id.barChartRevenueWeek)
        // Week bars are indexed by Calendar.DAY_OF_WEEK − 1, so Sunday is 0.
        assertEquals(1650f, weekBars[today.get(Calendar.DAY_OF_WEEK) - 1])
        assertEquals(450f, weekBars[day(3).get(Calendar.DAY_OF_WEEK) - 1])
        val monthBars = bars(pages[2].requireView(), R.id.barChartRevenueMonth)
        // One bar per day of the current month; day n sits at index n − 1.
        assertEquals(today.getActualMaximum(Calendar.DAY_OF_MONTH), monthBars.size)
        assertEquals(1650f, monthBars[today.get(Calendar.DAY_OF_MONTH) - 1])
        val yearBars = bars(pages[3].requireView(), R.id.barChartRevenueYear)
        assertEquals(12, yearBars.size)
        // Year bars are indexed by Calendar.MONTH, which counts from 0.
        assertEquals(sales.filter { same(it, Calendar.MONTH) }.sumOf { it.amount }.toFloat(), yearBars[today.get(Calendar.MONTH)])
        assertEquals(sales.filter { same(it, Calendar.YEAR) }.sumOf { it.amount }.toFloat(), yearBars.sum())
    }

    @Test
    fun notifiesTheStudentsWhoseCartsHoldProducts() {
        val meena = data.account(org, "Meena Iyer", "9000000012", "meena123", 1)
        cart(sita, algebra)
        cart(ravi, kit, algebra)
        cart(meena)
        // Meena's cart here is empty and her other cart belongs to another organisation, so only
        // Sita and Ravi should hear.
        cart(meena, kit, orgId = "another-org")
        val page = revenue().page<RevenueDayFragment>()
        loaded(page).findViewById<View>(R.id.tvNotifyStudents).performClick()
        waitForToast("Notification sent")
        val sent = data.inOrg("notifications", org)
        assertEquals(setOf(id(sita), id(ravi)), sent.map { it.get("userId").asString }.toSet())
        // Exactly two: Ravi's two products bring one notification, not one each.
        assertEquals(2, sent.size)
        assertTrue(sent.all { it.get("body").asString == "Products are waiting in your cart" })
    }

    @Test
    fun viewAllListsThePeriodsTransactionsAndARowOpensItsSheet() {
        // Six sales fall within days 0 to 4, inside the week; the day-20 sale falls outside it.
        sell(Sale(0, 9, 450, "Sita", "Algebra Workbook"), Sale(0, 10, 1200, "Ravi", "Lab Kit"), Sale(1, 9, 100, "Sita", "Algebra Workbook"),
            Sale(2, 9, 200, "Sita", "Algebra Workbook"), Sale(3, 9, 300, "Ravi", "Algebra Workbook"), Sale(4, 9, 400, "Ravi", "Lab Kit"),
            Sale(20, 9, 999, "Ravi", "Lab Kit"))
        val screen = revenue()
        val week = loaded(screen.page<RevenueWeekFragment>())
        // The page shows only the latest five of the week's six sales.
        assertEquals(5, rows(week.findViewById(R.id.rvRecentTransactions)).size)
        week.findViewById<View>(R.id.btnViewAll).performClick()
        val all = next<TransactionsListActivity>(screen)
        assertEquals("Transaction History", all.findViewById<View>(R.id.admin_toolbar).text(R.id.tvAdminToolbarHeading))
        val (start, end) = listOf("start", "end").map { all.intent.getStringExtra(it)!! }
        // Only the dates are compared. The week's range ends on tomorrow's date and starts six
        // days back.
        assertEquals(stamp(-1, 0).take(10), end.take(10))
        assertEquals(stamp(6, 0).take(10), start.take(10))
        val list = all.findViewById<RecyclerView>(R.id.rvTransactions)
        waitFor("the transactions") { list.adapter != null }
        // The full list shows all six, newest first: day 0 at 10:00, day 0 at 09:00, days 1, 2 and
        // 3, then day 4.
        assertEquals(listOf("Ravi Rao", "Sita Student", "Sita Student", "Sita Student", "Ravi Rao", "Ravi Rao"), texts(list, R.id.tvStudentName))
        // Row 5 is the day-4 sale, shown as dd/MM/yyyy.
        val date = SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).format(day(4).time)
        assertEquals(date, rows(list)[5].text(R.id.tvPaymentDate))

        // A row opens the transaction's sheet.
        rows(list)[5].findViewById<View>(R.id.clTransaction).performClick()
        val sheet = sheet(all)
        // The sheet shows the buyer's initials and the same two-decimal amount as the list.
        assertEquals(listOf("Ravi Rao", "RR", date, rupees(400) + ".00", "Lab Kit"),
            listOf(R.id.tvStudentName, R.id.tvStudentInitials, R.id.tvPaymentDate, R.id.tvTransactionAmount, R.id.tvProductName).map { sheet.text(it) })
        // Turned while the sheet is shown, the screen comes back with it.
        sheet(turn(all))

        // The day's and the year's "View all" list their own periods.
        val dayPage = loaded(screen.page<RevenueDayFragment>())
        dayPage.findViewById<View>(R.id.btnViewAll).performClick()
        val todays = next<TransactionsListActivity>(screen)
        // The day's range starts today.
        assertEquals(stamp(0, 0).take(10), todays.intent.getStringExtra("start")!!.take(10))
        val todayList = todays.findViewById<RecyclerView>(R.id.rvTransactions)
        waitFor("today's transactions") { todayList.adapter != null }
        assertEquals(listOf("Ravi Rao", "Sita Student"), texts(todayList, R.id.tvStudentName))
        loaded(screen.page<RevenueYearFragment>()).findViewById<View>(R.id.btnViewAll).performClick()
        val years = next<TransactionsListActivity>(screen)
        // The year's range starts on 1 January of the current year.
        assertEquals(stamp(0, 0).take(4) + "-01-01", years.intent.getStringExtra("start")!!.take(10))
        val yearList = years.findViewById<RecyclerView>(R.id.rvTransactions)
        waitFor("the year's transactions") { yearList.adapter != null }
        // Early in January the day-20 sale can fall in the previous year, so the expected count is
        // worked out rather than fixed at 7.
        val thisYear = listOf(0, 0, 1, 2, 3, 4, 20).count { day(it).get(Calendar.YEAR) == day(0).get(Calendar.YEAR) }
        assertEquals(thisYear, rows(yearList).size)

        // A recent transaction on a page opens its sheet too.
        rows(dayPage.findViewById(R.id.rvRecentTransactions))[1].findViewById<View>(R.id.clTransaction).performClick()
        // Row 1 of today's recent list is Sita's 09:00 Algebra sale, after Ravi's 10:00 one.
        assertEquals("Algebra Workbook", sheet(screen).text(R.id.tvProductName))
    }

    // ---------------------------------------------------------------------------------------------------------
    // Rules and error paths

    @Test
    fun aPeriodWithoutSalesShowsNoTransactionsAndNoViewAll() {
        // The only paid sale is 400 days old, and today's order is unpaid, so the Day page has
        // nothing to count.
        sell(Sale(400, 12, 900, "Ravi", "Lab Kit"))
        order(5000, sita, kit, stamp(0, 8), paid = false)
        val view = loaded(revenue().page<RevenueDayFragment>())
        // There are no carts in this test, and with both periods at zero the comparisons read +0%.
        assertEquals(listOf(rupees(0), "0", "0", "+0%", "+0%"),
            listOf(R.id.tvTotalRevenue, R.id.tvProductSold, R.id.tvNumCartItems, R.id.tvRevenueCompare, R.id.tvSellCompare).map { view.text(it) })
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.llNoItemError).visibility)
        assertEquals(View.GONE, view.findViewById<View>(R.id.btnViewAll).visibility)
        // With no sales, the chart is hidden as well as View all.
        assertEquals(View.GONE, view.findViewById<View>(R.id.llChart).visibility)
    }
}

/*
 * Drives the student marketplace screens under Robolectric against the shared data that
 * StudentScreens provides, so rows inserted into productCategories, products and carts before a
 * screen opens are what that screen shows. setUp gives every test the same store: two batches with
 * only the morning one joined, a Books category and the STORE right. Each test enters through
 * marketplace(), which taps the home tile and builds the activity that tap started. It then
 * follows taps with next<...>() into the full lists, product details, cart and payment screens,
 * using waitFor wherever a screen fills in after it opens. product() and cart() write rows in the
 * shapes that the assertions later read back through data.
 */
package com.talnenia.connect.student

import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.google.gson.JsonArray
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.razorpay.Checkout
import com.talnenia.connect.views.marketplace.MarketPaymentActivity
import com.talnenia.connect.views.marketplace.MarketPlaceActivity
import com.talnenia.connect.views.marketplace.ProductDetailsActivity
import com.talnenia.connect.views.marketplace.ProductListActivity
import com.talnenia.connect.views.marketplace.StoreCartActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

/** The marketplace: the public and the institute's products, their full lists, a product, the cart and its checkout. */
class StudentMarketplaceTest : StudentScreens() {
    /**
     * The batch the student joins, so products recommended to it appear in the institute section
     * as well as in the public one.
     */
    private lateinit var morning: JsonObject
    /**
     * A batch the student never joins; the Chemistry kit placed on it separates the public list
     * (which shows it) from the institute list (which does not).
     */
    private lateinit var evening: JsonObject
    /**
     * The category that every product() row points at through productCategory, which is why the
     * details screen shows "Books".
     */
    private lateinit var books: JsonObject

    @Before
    fun setUp() {
        morning = batch("Morning Batch")
        evening = batch("Evening Batch")
        joins(morning)
        // The category is stored with this institute's orgId, and product() reads its id when it
        // inserts each product.
        books = data.insert("productCategories", JsonObject().apply { addProperty("name", "Books"); addProperty("orgId", org) })
        rights("STORE" to true)
    }

    @Test
    fun showsThePublicAndTheInstitutesProductsAndEachSectionsFullList() {
        product("Physics notes", 250, morning)
        product("Chemistry kit", 800, evening)
        product("Maths workbook", 300, morning)
        // deletedAt is set on the returned row after the insert and the atlas still disappears
        // from both lists, so changes made to an inserted row are seen by the screens.
        product("Old atlas", 100, null).addProperty("deletedAt", data.now())
        // This row has no batch and belongs to another orgId, and it must stay out of both
        // sections.
        product("Other institute's guide", 500, null, orgId = "another-org")
        val market = marketplace().get()

        assertEquals("by Sunrise Coaching Institute", market.text(R.id.tvTitle))
        val public = market.findViewById<RecyclerView>(R.id.rvRecomended)
        // The public section lists every live product of this institute in insert order: all three
        // from both batches, without the deleted atlas or the other institute's guide.
        assertEquals(listOf("Physics notes", "Chemistry kit", "Maths workbook"), public.texts(R.id.tvName))
        // Row 1 is the kit; list prices read "Rs 800/-", while the details screen writes "Rs 300
        // /-" with a space.
        assertEquals("Rs 800/-", public.row(1).text(R.id.tvPrice))
        // The top-selling block is visible here because products exist; the empty-store test
        // expects it GONE.
        assertEquals(View.VISIBLE, market.findViewById<View>(R.id.rlTopSelling).visibility)
        val institute = market.findViewById<RecyclerView>(R.id.rvOrgProds)
        // Only the morning-batch products remain, because the kit is recommended to the unjoined
        // evening batch.
        assertEquals(listOf("Physics notes", "Maths workbook"), institute.texts(R.id.tvName))
        // No carts row exists yet, so the cart badge stays hidden.
        assertEquals(View.GONE, market.findViewById<View>(R.id.tvCartCount).visibility)

        // Each section's "View all" (beside its title) opens that section's full list.
        market.findViewById<View>(R.id.priView).performClick()
        // The full list sets its adapter some time after it opens, so the test waits for the
        // adapter before reading rows; priView yields all three public products.
        val all = next<ProductListActivity>(market)
        waitFor("the list") { all.findViewById<RecyclerView>(R.id.rvAllProd).adapter != null }
        assertEquals(listOf("Physics notes", "Chemistry kit", "Maths workbook"), all.findViewById<RecyclerView>(R.id.rvAllProd).texts(R.id.tvName))
        // pubView yields the institute's two morning-batch products.
        market.findViewById<View>(R.id.pubView).performClick()
        val mine = next<ProductListActivity>(market)
        val list = mine.findViewById<RecyclerView>(R.id.rvAllProd)
        waitFor("the list") { list.adapter != null }
        assertEquals(listOf("Physics notes", "Maths workbook"), list.texts(R.id.tvName))

        // A product of the list opens its details.
        list.row(1).findViewById<View>(R.id.rlProd).performClick()
        val details = next<ProductDetailsActivity>(mine)
        // Row 1 of that two-item list is the Maths workbook, so this title shows that the tapped
        // row's product reached the details screen.
        waitFor("the product") { details.text(R.id.tvTitle) == "Maths workbook" }
    }

    @Test
    fun aProductsDetailsAndAddingItToTheCart() {
        product("Physics notes", 250, morning)
        // The HTML description checks that the details screen passes the markup to its WebView
        // unchanged.
        product("Maths workbook", 300, morning, description = "<p>All of <b>class 10</b></p>")
        // The controller is kept so that the marketplace can later be paused and resumed while it
        // stays open.
        val controller = marketplace()
        val market = controller.get()

        // Row 1 of the institute list (rvOrgProds) is the workbook; Physics notes is row 0.
        val details = open(market, R.id.rvOrgProds, 1)
        waitFor("the product") { details.text(R.id.tvTitle) == "Maths workbook" }
        // The category text is resolved from the product's productCategory id to the name "Books".
        assertEquals(listOf("Rs 300 /-", "Books"), listOf(details.text(R.id.tvPrice), details.text(R.id.tvCategory)))
        // The description arrives through loadDataWithBaseURL as raw HTML rather than as plain
        // text.
        assertEquals("<p>All of <b>class 10</b></p>", shadowOf(details.findViewById<WebView>(R.id.wbDesc)).lastLoadDataWithBaseURL.data)
        details.findViewById<View>(R.id.llAddCart).performClick()
        waitFor("the badge") { details.findViewById<TextView>(R.id.tvCartCount).visibility == View.VISIBLE }
        assertEquals("Product added to cart", ShadowToast.getTextOfLatestToast())
        // The first add creates the cart, so the badge appears with a count of 1.
        assertEquals("1", details.text(R.id.tvCartCount))

        // A second product; the first again is already there.
        val notes = open(market, R.id.rvRecomended, 0)
        waitFor("the product") { notes.text(R.id.tvTitle) == "Physics notes" }
        // product() gives each product the default description "About <title>".
        assertTrue(shadowOf(notes.findViewById<WebView>(R.id.wbDesc)).lastLoadDataWithBaseURL.data.contains("About Physics notes"))
        notes.findViewById<View>(R.id.llAddCart).performClick()
        waitFor("the badge") { notes.text(R.id.tvCartCount) == "2" }
        // Adding the workbook again from its still-open screen only produces a toast; the cart
        // keeps two entries.
        details.findViewById<View>(R.id.llAddCart).performClick()
        waitFor("the answer") { ShadowToast.getTextOfLatestToast() == "Product is already in your cart" }
        // single() requires exactly one carts row, so both adds went into the same cart for this
        // student and institute.
        val cart = data.table("carts").single()
        assertEquals(listOf(id(student), org), listOf(cart.get("userId").asString, cart.get("orgId").asString))
        // Product ids are stored in the order they were added (workbook, then notes), and each is
        // mapped back to its title through data.find.
        assertEquals(listOf("Maths workbook", "Physics notes"), cart.getAsJsonArray("products").map { data.find("products", it.asString)!!.get("title").asString })

        // Back on the marketplace its badge counts them too.
        controller.pause().resume()
        waitFor("the badge") { market.text(R.id.tvCartCount) == "2" }
    }

    @Test
    fun theCartRemovesAnItemAndChecksOutToAnOrderThatStaysUnpaid() {
        val notes = product("Physics notes", 250, morning)
        val kit = product("Chemistry kit", 800, evening)
        val book = product("Maths workbook", 300, morning)
        // The cart is seeded directly with three product ids in this order, and the cart screen
        // lists them in that same order.
        val cart = cart(notes, kit, book)
        val market = marketplace().get()
        market.findViewById<View>(R.id.rlCart).performClick()
        val screen = next<StoreCartActivity>(market)

        val items = screen.findViewById<RecyclerView>(R.id.rvCartItems)
        waitFor("the cart") { items.adapter?.itemCount == 3 }
        assertEquals(listOf("Physics notes", "Chemistry kit", "Maths workbook"), items.texts(R.id.tvName))
        assertEquals("Rs 800/-", items.row(1).text(R.id.tvPrice))
        // The total is 250 + 800 + 300 = 1350.
        assertEquals("Rs 1350/-", screen.text(R.id.tvTotalAmt))

        // rlTwo on row 1 removes the Chemistry kit.
        items.row(1).findViewById<View>(R.id.rlTwo).performClick()
        waitFor("the item to go") { items.adapter?.itemCount == 2 }
        assertEquals("Product removed from cart", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("Physics notes", "Maths workbook"), items.texts(R.id.tvName))
        // The new total is 1350 − 800 = 550.
        assertEquals("Rs 550/-", screen.text(R.id.tvTotalAmt))
        assertEquals(listOf(id(notes), id(book)), cart.getAsJsonArray("products").map { it.asString })

        screen.findViewById<View>(R.id.llCheckout).performClick()
        val pay = next<MarketPaymentActivity>(screen)
        // Checkout creates the order before the payment screen opens and shows "Order initiated".
        assertTrue(ShadowToast.showedToast("Order initiated"))
        val order = data.table("orders").single()
        // The order records the student, the cart and the 550 total, with status false before any
        // payment.
        assertEquals(listOf(id(student), id(cart), 550, false),
            listOf(order.get("userId").asString, order.get("cartId").asString, order.get("amount").asInt, order.get("status").asBoolean))
        // The payment screen receives the amount as the string "550", along with the cart id and
        // the same razorpayOrderId that the order holds.
        assertEquals(listOf("550", id(cart), order.get("razorpayOrderId").asString), listOf("Cost", "cartid", "razorpayOrderId").map { pay.intent.getStringExtra(it) })
        // courseFee holds the Cost extra as the integer 550.
        assertEquals(550, pay.courseFee)

        // The checkout's failure shows; its success, which the stand-in doesn't confirm, shows nothing as paid.
        pay.onPaymentError(Checkout.PAYMENT_CANCELED, "Payment cancelled by user", null)
        assertEquals(View.VISIBLE, pay.findViewById<CardView>(R.id.cdFailed).visibility)
        pay.onPaymentSuccess("pay_m1", paymentData("pay_m1", order.get("razorpayOrderId").asString, "forged-signature"))
        // waitAWhile leaves time for any reaction to the success callback, whose signature is the
        // literal "forged-signature", before the checks.
        waitAWhile()
        assertEquals(View.GONE, pay.findViewById<CardView>(R.id.cdSuccess).visibility)
        assertFalse(pay.text(R.id.textView) == "Payment Success")
        // order is the stored row itself, so a change to its status would show here; the test
        // expects it to stay false.
        assertFalse(order.get("status").asBoolean)
    }

    @Test
    fun anEmptyStoreAndAnEmptyCartShowSo() {
        val market = marketplace().get()
        assertEquals(View.GONE, market.findViewById<View>(R.id.rlTopSelling).visibility)
        // The institute list still gets an adapter when the store is empty, holding zero items.
        assertEquals(0, market.findViewById<RecyclerView>(R.id.rvOrgProds).adapter!!.itemCount)

        // A cart whose products were all removed from the store is empty.
        val gone = product("Physics notes", 250, morning)
        // The cart is stored while the product is live, and the product is deleted afterwards, so
        // the cart still holds its id.
        cart(gone)
        gone.addProperty("deletedAt", data.now())
        market.findViewById<View>(R.id.rlCart).performClick()
        val screen = next<StoreCartActivity>(market)
        // The cart screen drops deleted products, which leaves nothing; it shows the empty view,
        // makes checkout INVISIBLE and hides the list with GONE.
        waitFor("the cart") { screen.findViewById<View>(R.id.ll_CartEmpty).visibility == View.VISIBLE }
        assertEquals(View.INVISIBLE, screen.findViewById<View>(R.id.llCheckout).visibility)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.rvCartItems).visibility)
    }

    // ---------------------------------------------------------------------------------------------------------

    private fun marketplace(): ActivityController<MarketPlaceActivity> {
        // homeWith receives the tile id that the test is about to tap.
        val home = homeWith(R.id.llMarketPlace)
        home.findViewById<View>(R.id.llMarketPlace).performClick()
        // The activity is built from the intent the home screen actually started, so any extras
        // the home passes reach it; setup() runs it through create, start and resume.
        val controller = Robolectric.buildActivity(MarketPlaceActivity::class.java, shadowOf(home).nextStartedActivity).setup()
        // nsMain becoming visible is the sign that the products have loaded.
        waitFor("the products") { controller.get().findViewById<View>(R.id.nsMain).visibility == View.VISIBLE }
        return controller
    }

    /** The details of row [row] of the marketplace's list [list]. */
    private fun open(market: MarketPlaceActivity, list: Int, row: Int): ProductDetailsActivity {
        market.findViewById<RecyclerView>(list).row(row).findViewById<View>(R.id.rlProd).performClick()
        // The type parameter of next is inferred from the return type as ProductDetailsActivity.
        return next(market)
    }

    /**
     * Reads the text of the view with the given id as a String, and fails if that view is missing.
     */
    private fun android.app.Activity.text(id: Int): String = findViewById<TextView>(id).text.toString()

    /** A product of the institute as the admin's store screens keep it, recommended to [batch]. */
    private fun product(title: String, price: Int, batch: JsonObject?, orgId: String = org, description: String = "About $title") =
        data.insert("products", JsonObject().apply {
            // orgId defaults to this institute; passing another orgId makes a product of a
            // different institute.
            addProperty("orgId", orgId); addProperty("title", title); addProperty("description", description); addProperty("price", price)
            addProperty("productCategory", id(books)); add("gallery", JsonArray()); add("courses", JsonArray())
            // A null batch leaves batches empty; deletedAt starts as JSON null for a live product,
            // and tests set it to data.now() to delete it.
            add("batches", JsonArray().apply { batch?.let { add(id(it)) } }); add("deletedAt", JsonNull.INSTANCE)
        })

    /** The student's cart, as adding to it stores it. */
    private fun cart(vararg products: JsonObject) = data.insert("carts", JsonObject().apply {
        addProperty("orgId", org); addProperty("userId", id(student))
        // Product ids are stored in argument order, the order in which the cart screen lists them.
        add("products", JsonArray().apply { products.forEach { add(id(it)) } })
    })
}

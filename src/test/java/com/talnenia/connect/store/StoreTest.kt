/*
 * Drives the admin's store screens end to end and checks both what they show and what they write
 * to the test data. Each test seeds products, courses or categories through the inherited record
 * helpers, and opens a screen through one of the private openers. It then taps views and reads
 * back rows, toasts and visibilities, and finally inspects the records the app changed. The
 * openers must run in order: storeTab or productStore first, then the screen opened from it, since
 * each waits for the previous activity to start the next one. Payment results are fed straight to
 * the payment screen's listener methods.
 */
package com.talnenia.connect.store

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.connect.talnenia.R
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.razorpay.Checkout
import com.razorpay.PaymentData
import com.smarteist.autoimageslider.SliderView
import com.talnenia.connect.admin.views.main.activity.AdminHomePageActivity
import com.talnenia.connect.admin.views.main.fragment.AdminStoreFragment
import com.talnenia.connect.admin.views.store.activity.AddProductsActivity
import com.talnenia.connect.admin.views.store.activity.AdminProductDetailActivity
import com.talnenia.connect.admin.views.store.activity.AllProductsActivity
import com.talnenia.connect.admin.views.store.activity.RecommendedProductDetailsActivity
import com.talnenia.connect.admin.views.store.activity.RecommendedProductsActivity
import com.talnenia.connect.admin.views.store.fragment.StoreFilterBottomSheetFilter
import com.talnenia.connect.admin.views.tutorpayment.activity.TutorPaymentActivity
import com.theartofdev.edmodo.cropper.CropImageActivity
import kotlinx.android.synthetic.main.admin_homepage_drawer_layout.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

/** The store tab, the product screens, adding a product, and buying one of the platform's products. */
class StoreTest : StoreScreens() {
    /**
     * Filled by seed before each test, so they hold the two batches and two categories that every
     * test starts from.
     */
    private lateinit var morning: JsonObject
    private lateinit var evening: JsonObject
    private lateinit var books: JsonObject
    private lateinit var kits: JsonObject

    /**
     * Runs before each test, so every test starts with two batches and the categories Books and
     * Kits, in that order. Because of that order, Books is index 0 and Kits index 1 wherever
     * categories are listed by insertion.
     */
    @Before
    fun seed() {
        morning = batch("Morning Batch")
        evening = batch("Evening Batch")
        books = category("Books")
        kits = category("Kits")
    }

    // ---- screens

    private class Store(val controller: ActivityController<AdminHomePageActivity>, val fragment: AdminStoreFragment) {
        /**
         * Each lookup goes through the controller and the fragment's current view, so a pause and
         * resume of the home still gives live views.
         */
        val home: AdminHomePageActivity get() = controller.get()
        fun <T : View> view(id: Int): T = fragment.requireView().findViewById(id)
        /**
         * The organisation's own products.
         */
        val mine: RecyclerView get() = view(R.id.rvMyStore)
        /**
         * The products the store shows as public, which the tests seed as the platform's
         * recommended ones.
         */
        val public: RecyclerView get() = view(R.id.rvTalneniaStore)
    }

    /** Logs in and opens the home's Store tab, with its products and the organisation's batches loaded. */
    private fun storeTab(): Store {
        // Logs in and builds the admin home, resumed, under a controller the caller can pause and
        // resume later.
        val controller = adminHome()
        // Tapping rlFive puts an AdminStoreFragment into flAdminHome, which the wait below looks
        // for.
        controller.get().rlFive.performClick()
        var fragment: AdminStoreFragment? = null
        waitFor("the store's products and batches") {
            fragment = controller.get().supportFragmentManager.findFragmentById(R.id.flAdminHome) as? AdminStoreFragment
            // Ready only once the fragment has a view, its own-products list has an adapter, and
            // its batchList holds every batch of the organisation. With the seed that is 2, so the
            // batch dialog can later offer both.
            fragment?.view != null && fragment!!.rvMyStore.adapter != null && fragment!!.batchList.size == data.inOrg("batches", org).size
        }
        // The wait above succeeds only with a fragment found, so the non-null assertion holds.
        return Store(controller, fragment!!)
    }

    /**
     * Takes the first row whose name matches; it throws NoSuchElementException if no row has that
     * title.
     */
    private fun row(list: RecyclerView, title: String): View = rows(list).first { it.text(R.id.tvName) == title }

    /**
     * The button chosen decides the list: the own store's View all or the public store's. Either
     * opens AllProductsActivity, which is returned once its grid has an adapter.
     */
    private fun openAllProducts(store: Store, button: Int): AllProductsActivity {
        store.view<View>(button).performClick()
        val all = next<AllProductsActivity>(store.home)
        waitFor("the products") { all.findViewById<RecyclerView>(R.id.rvStoreAllProduct).adapter != null }
        return all
    }

    /**
     * Opens the filter bottom sheet, found by its tag "Filter", and returns it once its view
     * exists so its chips can be read.
     */
    private fun filterSheet(all: AllProductsActivity): StoreFilterBottomSheetFilter {
        all.findViewById<View>(R.id.adminStoreAllProdFilter).performClick()
        var sheet: StoreFilterBottomSheetFilter? = null
        waitFor("the filter") { (all.supportFragmentManager.findFragmentByTag("Filter") as StoreFilterBottomSheetFilter?)?.also { sheet = it }?.view != null }
        return sheet!!
    }

    /** The sheet's category chips, the selected one (white on blue) marked with a star. */
    private fun chips(all: AllProductsActivity, sheet: StoreFilterBottomSheetFilter): List<String> =
        rows(sheet.requireView().findViewById(R.id.rvStoreAllProductFilter)).map {
            // A chip's text colour is the only sign of selection that these checks read.
            val chip = it.findViewById<TextView>(R.id.bt_filter_name)
            // For example, with Kits chosen the list reads Books, Kits*, Stationery.
            chip.text.toString() + if (chip.currentTextColor == ContextCompat.getColor(all, R.color.white)) "*" else ""
        }

    /**
     * Taps the chip with that exact name; with no such chip, first throws.
     */
    private fun tapChip(sheet: StoreFilterBottomSheetFilter, name: String) =
        rows(sheet.requireView().findViewById(R.id.rvStoreAllProductFilter)).first { it.text(R.id.bt_filter_name) == name }
            .findViewById<View>(R.id.bt_filter_name).performClick()

    /**
     * Applies the sheet's choice, then waits with an always-true condition before the grid is
     * read.
     */
    private fun done(sheet: StoreFilterBottomSheetFilter) {
        sheet.requireView().findViewById<View>(R.id.bt_storeFilterDone).performClick()
        waitFor { true }
    }

    /**
     * Opens the add screen from the store tab's card.
     */
    private fun openAddProduct(store: Store): AddProductsActivity {
        store.view<View>(R.id.cdAddProduct).performClick()
        val add = next<AddProductsActivity>(store.home)
        // Waits until the spinner lists one entry per category of the organisation and the private
        // courseList, read by reflection, holds one per course. Elvis binds tighter than ==, so a
        // spinner without an adapter counts as 0. With no categories, as in
        // aProductNeedsTitleDescriptionPriceCategoryAndCourse, the wait therefore ends as soon as
        // the courses are in.
        waitFor("the categories and courses") {
            add.findViewById<Spinner>(R.id.spCategory).adapter?.count ?: 0 == data.inOrg("productCategories", org).size &&
                (add.javaClass.getDeclaredField("courseList").apply { isAccessible = true }.get(add) as List<*>).size == data.inOrg("courses", org).size
        }
        // Lays the window out so that lists on the screen, such as the course tags and gallery,
        // make their rows.
        layOut(add)
        return add
    }

    /**
     * Fills one of the screen's text fields.
     */
    private fun field(add: Activity, id: Int, value: String) = add.findViewById<EditText>(id).setText(value)

    /** Picks an image through the cropper (which hands over what the system's picker returned) and waits for its upload. */
    private fun addImage(add: AddProductsActivity, name: String) {
        // Writes a real 160 by 120 PNG into the activity's cache directory, so the picked Uri
        // points at a readable file.
        val image = File(add.cacheDir, name).apply {
            ImageIO.write(BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB).apply { setRGB(5, 5, 0x3366cc) }, "png", this)
        }
        // The gallery size before the pick. The wait below needs it to tell when exactly one more
        // image has been uploaded.
        val uploaded = add.galleryList.size
        add.findViewById<View>(R.id.tvUploadGallary).performClick()
        // The gallery tap is expected to start the cropper for a result. Its intent is reused both
        // to build the cropper and to route the cropper's answer back.
        val crop = shadowOf(add).nextStartedActivityForResult
        val cropper = Robolectric.buildActivity(CropImageActivity::class.java, crop.intent).setup().get()
        // The cropper in turn asks the system picker. Its request is answered with the file's Uri,
        // as a picker would.
        val picker = shadowOf(cropper).nextStartedActivityForResult
        shadowOf(cropper).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(image)))
        // With a picked image the cropper finishes at once, leaving its result code and intent to
        // forward.
        assertTrue(cropper.isFinishing)
        // Hands the cropper's result to the add screen under the request it was started with,
        // which starts the upload.
        shadowOf(add).receiveResult(crop.intent, shadowOf(cropper).resultCode, shadowOf(cropper).resultIntent)
        // For example, with one image already there, this waits for galleryList to reach 2.
        waitFor("the upload of $name") { add.galleryList.size == uploaded + 1 }
        assertEquals("Image uploaded successfully", ShadowToast.getTextOfLatestToast())
    }

    /**
     * Logs in and opens the product list from the home's llProducts entry, once its list has an
     * adapter.
     */
    private fun productStore(): RecommendedProductsActivity {
        val home = adminHome().get()
        home.llProducts.performClick()
        val list = next<RecommendedProductsActivity>(home)
        waitFor("the products") { list.findViewById<RecyclerView>(R.id.rvRecommended).adapter != null }
        return list
    }

    /**
     * Opens the details of the listed product with that title by tapping its cdAllCourse card, and
     * returns the started activity.
     */
    private fun openRecommended(list: RecommendedProductsActivity, title: String): RecommendedProductDetailsActivity {
        rows(list.findViewById(R.id.rvRecommended)).first { it.text(R.id.tvName) == title }.findViewById<View>(R.id.cdAllCourse).performClick()
        return next(list)
    }

    /** Payment data as Razorpay's checkout hands it to the listener (its setters aren't public). */
    private fun paymentData(paymentId: String, orderId: String, signature: String): PaymentData {
        // The fields are found by type and order, not by name.
        val data = PaymentData()
        val fields = PaymentData::class.java.declaredFields.filter { it.type == String::class.java }.onEach { it.isAccessible = true }
        // Each String field gets its own index as text, so every getter now returns the index of
        // the field behind it. For example, if paymentId reads "1", the second String field holds
        // the payment id.
        fields.forEachIndexed { i, f -> f.set(data, "$i") }
        // The getters are read before any real value is written, so each index still names its
        // field. The wanted values are then set through those fields.
        listOf(data.paymentId to paymentId, data.orderId to orderId, data.signature to signature).forEach { (index, value) -> fields[index.toInt()].set(data, value) }
        return data
    }

    /**
     * Used where nothing on screen changes, to give the app's request time to come back before
     * checking that nothing happened.
     */
    private fun waitAWhile() {
        val end = System.currentTimeMillis() + 1500
        // Ends once 1500 ms of wall-clock time have passed.
        waitFor("the answer") { System.currentTimeMillis() > end }
    }

    // ---------------------------------------------------------------------------------------------------------
    // The jobs

    @Test
    fun theStoreTabShowsThePublicAndOwnProductsAndRecommendsTheSelectedOnesToBatches() {
        // Two own products, one of another organisation, and two recommended ones of the platform.
        // Only the recommended ones should appear in the public list, and only the own ones in the
        // store's own list.
        val algebra = product("Algebra Workbook", 450, books)
        val kit = product("Lab Kit", 1200, kits)
        product("Their Notes", 99, books, orgId = "another-org")
        val atlas = product("World Atlas", 800, books, orgId = "platform", recommended = true)
        val globe = product("Desk Globe", 1500, kits, orgId = "platform", recommended = true)
        val store = storeTab()
        // The product of another-org appears in neither list.
        assertEquals(listOf("World Atlas", "Desk Globe"), texts(store.public, R.id.tvName))
        assertEquals(listOf("Algebra Workbook", "Lab Kit"), texts(store.mine, R.id.tvName))
        assertEquals(listOf("Rs 450/-", "Rs 1200/-"), texts(store.mine, R.id.tvPrice))

        // Enters selection mode, which shows the status bar and a checkbox on each own row.
        store.view<View>(R.id.bt_selectToRecommend).performClick()
        assertEquals(View.VISIBLE, store.view<View>(R.id.rl_recom_status).visibility)
        assertTrue(rows(store.mine).all { it.findViewById<CheckBox>(R.id.cb_item_selected).visibility == View.VISIBLE })
        row(store.mine, "Algebra Workbook").findViewById<View>(R.id.rlProd).performClick()
        // A public product can be ticked too, so the count below is 2: Algebra Workbook and Desk
        // Globe.
        row(store.public, "Desk Globe").findViewById<View>(R.id.rlProd).performClick()
        assertTrue(row(store.mine, "Algebra Workbook").findViewById<CheckBox>(R.id.cb_item_selected).isChecked)
        assertEquals("2", store.fragment.requireView().text(R.id.tv_admin_store_product_count))
        assertEquals("Products Selected", store.fragment.requireView().text(R.id.tv_product_selected))

        // Recommends the ticked products through the batch dialog tagged HomeWorkCreate.
        store.view<View>(R.id.cv_recommend_courses).performClick()
        pick(store.home, "HomeWorkCreate", "Morning Batch", "Evening Batch")
        waitForToast("Recommended successfully to Students")
        // Both ticked products get both batches, in the order they were picked. The unticked ones
        // keep empty lists. The records returned by product are read here to see what the app
        // wrote.
        assertEquals(listOf(id(morning), id(evening)), ids(algebra.get("batches")))
        assertEquals(listOf(id(morning), id(evening)), ids(globe.get("batches")))
        assertEquals(emptyList<String>(), ids(kit.get("batches")))
        assertEquals(emptyList<String>(), ids(atlas.get("batches")))
        // Selection mode ends.
        assertEquals(View.VISIBLE, store.view<View>(R.id.rl_recom_banner).visibility)
        assertEquals(View.GONE, store.view<View>(R.id.cv_recommend_courses).visibility)
        assertTrue(rows(store.mine).all { it.findViewById<CheckBox>(R.id.cb_item_selected).visibility == View.GONE })
    }

    @Test
    fun allProductsSearchesByTitleAndFiltersByTheCategoriesOfTheListShown() {
        // Four own products in three categories, and one platform product in Maps. Maps should
        // therefore not be offered in the own list's filter.
        product("Algebra Workbook", 450, books)
        product("Lab Kit", 1200, kits)
        product("Geometry Workbook", 500, books)
        product("Chart Paper", 40, category("Stationery"))
        product("World Atlas", 800, category("Maps"), orgId = "platform", recommended = true)
        val store = storeTab()
        val all = openAllProducts(store, R.id.btAdminStoreAllCourseViewAll)
        val grid = all.findViewById<RecyclerView>(R.id.rvStoreAllProduct)
        // The own store's View all opens this screen with the heading "All Courses".
        assertEquals("All Courses", all.findViewById<TextView>(R.id.tvAdminToolbarHeading).text.toString())
        assertEquals(listOf("Algebra Workbook", "Lab Kit", "Geometry Workbook", "Chart Paper"), texts(grid, R.id.tvName))

        // Search by title, in any case; closing the search brings every product back.
        all.findViewById<View>(R.id.imgToolbarSearch).performClick()
        assertEquals(View.VISIBLE, all.findViewById<View>(R.id.etAdminToolBarSearch).visibility)
        all.findViewById<EditText>(R.id.etAdminToolBarSearch).setText("WORKBOOK")
        // "WORKBOOK" matches both workbooks, so the search ignores case.
        waitFor("the search") { texts(grid, R.id.tvName) == listOf("Algebra Workbook", "Geometry Workbook") }
        all.findViewById<EditText>(R.id.etAdminToolBarSearch).setText("nothing like it")
        waitFor("the search") { texts(grid, R.id.tvName).isEmpty() }
        all.findViewById<View>(R.id.imgToolbarSearch).performClick()
        // Tapping the search icon again closes the search and restores all four own products.
        waitFor("the whole list") { texts(grid, R.id.tvName).size == 4 }

        // The filter offers the categories of the products listed here, and keeps its choice when reopened.
        var sheet = filterSheet(all)
        // Only the categories of the listed products, in the order the products list them; Maps is
        // missing.
        assertEquals(listOf("Books", "Kits", "Stationery"), chips(all, sheet))
        tapChip(sheet, "Kits")
        done(sheet)
        assertEquals(listOf("Lab Kit"), texts(grid, R.id.tvName))
        sheet = filterSheet(all)
        // Reopening the sheet still marks Kits as chosen.
        assertEquals(listOf("Books", "Kits*", "Stationery"), chips(all, sheet))
        done(sheet)
        assertEquals(listOf("Lab Kit"), texts(grid, R.id.tvName))
        sheet = filterSheet(all)
        assertEquals(listOf("Books", "Kits*", "Stationery"), chips(all, sheet))
        // Tapping Books with Kits chosen replaces the choice, so only the Books products are
        // shown, not both categories.
        tapChip(sheet, "Books")
        done(sheet)
        assertEquals(listOf("Algebra Workbook", "Geometry Workbook"), texts(grid, R.id.tvName))

        // Unticking the chosen category clears the filter, and reopening shows none chosen; so does Clear All.
        sheet = filterSheet(all)
        // Tapping the chosen chip again clears the filter, and the next opening shows no chip
        // marked.
        tapChip(sheet, "Books")
        done(sheet)
        assertEquals(4, texts(grid, R.id.tvName).size)
        sheet = filterSheet(all)
        assertEquals(listOf("Books", "Kits", "Stationery"), chips(all, sheet))
        tapChip(sheet, "Stationery")
        // Clear All after ticking Stationery also leaves all four products listed.
        sheet.requireView().findViewById<View>(R.id.bt_storeFilterClearAll).performClick()
        waitFor { true }
        assertEquals(4, texts(grid, R.id.tvName).size)

        // The public store's "View all" lists the platform's products, with their categories.
        val public = openAllProducts(store, R.id.btAdminStoreTalneniaStoreViewAll)
        // The public list's View all uses the heading "Talnenia Store" and shows only the
        // platform's product, whose category is Maps.
        assertEquals("Talnenia Store", public.findViewById<TextView>(R.id.tvAdminToolbarHeading).text.toString())
        assertEquals(listOf("World Atlas"), texts(public.findViewById(R.id.rvStoreAllProduct), R.id.tvName))
        assertEquals(listOf("Maps"), chips(public, filterSheet(public)))
    }

    @Test
    fun aProductsDetailsShowThePayoutAfterGatewayChargesAndRecommendItToBatches() {
        // The price of 1000 gives round numbers below: 2.36 % of 1000 is 23.6, so the payout is
        // 976.4. Two gallery images should give two slides.
        val algebra = product("Algebra Workbook", 1000, books, images = 2)
        product("Lab Kit", 1200, kits)
        val store = storeTab()
        row(store.mine, "Algebra Workbook").findViewById<View>(R.id.rlProd).performClick()
        val detail = next<AdminProductDetailActivity>(store.home)
        assertEquals("Product Details", detail.findViewById<TextView>(R.id.tvAdminToolbarHeading).text.toString())
        val view = detail.window.decorView
        assertEquals("Algebra Workbook", view.text(R.id.tvProdTitle))
        assertEquals("Books", view.text(R.id.tvProdCategory))
        // The price here is written without the "/-" suffix used in the lists.
        assertEquals("Rs 1000", view.text(R.id.tvProdSp))
        assertEquals("2.36 %", view.text(R.id.tvRazorpayCharges))
        assertEquals("Rs976.4", view.text(R.id.tvYouGet))
        // The slider's first child is a ViewPager, whose adapter should hold one page per gallery
        // image.
        assertEquals(2, (detail.findViewById<SliderView>(R.id.imageSlider).getChildAt(0) as ViewPager).adapter!!.count)
        // The description is shown in a WebView. This checks the HTML last loaded into it.
        assertTrue(shadowOf(detail.findViewById<WebView>(R.id.wbProdDesc)).lastLoadDataWithBaseURL.data.contains("About Algebra Workbook"))

        // The recommend dialog lists the detail screen's batchList, so this waits until both
        // seeded batches have loaded.
        waitFor("the batches") { detail.batchList.size == 2 }
        detail.findViewById<View>(R.id.llRecommend).performClick()
        pick(detail, "HomeWorkCreate", "Evening Batch")
        waitForToast("Recommended successfully to Students")
        // Only the batch picked here is written to the product.
        assertEquals(listOf(id(evening)), ids(algebra.get("batches")))
    }

    @Test
    fun addsAProductWithImagesCoursesAndACategoryToTheStore() {
        // Three courses; two of them are picked below.
        course("Physics"); course("Chemistry"); course("Biology")
        // Granted before the add screen opens. addImage expects the gallery tap to start the
        // cropper directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val store = storeTab()
        val add = openAddProduct(store)
        assertEquals("Add Product", add.findViewById<TextView>(R.id.tvAdminToolbarHeading).text.toString())
        field(add, R.id.tvProductTitle, "Organic Chemistry Notes")
        field(add, R.id.tvProductDesc, "Chapter-wise notes")
        field(add, R.id.tvProductPrice, "750")
        // Index 1 is Kits, because the seed inserts Books before Kits; the saved category below is
        // therefore id(kits).
        add.findViewById<Spinner>(R.id.spCategory).setSelection(1, false)
        layOut(add)
        add.findViewById<View>(R.id.clSelectBatch).performClick()
        pick(add, "BatchCreateActivityTAG", "Chemistry", "Biology")
        // The picked courses appear as tags in the order they were picked.
        assertEquals(listOf("Chemistry", "Biology"), texts(add.findViewById(R.id.rvProductCourseTags), R.id.tv_course_title))
        addImage(add, "cover.png")
        addImage(add, "page.png")
        assertEquals(2, rows(add.findViewById(R.id.rvGallery)).size)

        // tvCreateAssignment is the add screen's submit button.
        add.findViewById<View>(R.id.tvCreateAssignment).performClick()
        waitForToast("Product added successfully")
        assertTrue(add.isFinishing)
        // single fails if the organisation has no product or more than one, so exactly one was
        // saved.
        val added = data.inOrg("products", org).single()
        assertEquals(listOf("Organic Chemistry Notes", "Chapter-wise notes", "750", id(kits)),
            listOf("title", "description", "price", "productCategory").map { added.get(it).asString })
        // Maps course names to ids so the saved course list can be compared in pick order.
        val courses = data.inOrg("courses", org).associate { it.get("name").asString to id(it) }
        assertEquals(listOf(courses["Chemistry"], courses["Biology"]), ids(added.get("courses")))
        val gallery = added.getAsJsonArray("gallery").map { it.asJsonObject.get("imageURL").asString }
        // The saved gallery is the screen's galleryList, in the same order.
        assertEquals(add.galleryList, gallery)
        // Each image URL points under the server's files path at a file held in data.files, so the
        // uploads really happened.
        assertTrue(gallery.all { it.startsWith(server.baseUrl + "files/") && data.files.containsKey(it.removePrefix(server.baseUrl + "files/")) })

        // Back on the store tab, the product is among the organisation's own.
        store.controller.pause().resume()
        // After the pause and resume, the own list reloads and shows the new product.
        waitFor("the new product") { texts(store.mine, R.id.tvName) == listOf("Organic Chemistry Notes") }
        assertEquals(listOf("Rs 750/-"), texts(store.mine, R.id.tvPrice))
    }

    @Test
    fun platformRecommendedProductsAreListedWithTheirDetails() {
        product("World Atlas", 800, books, orgId = "platform", recommended = true)
        product("Desk Globe", 1500, kits, orgId = "platform", recommended = true, images = 1)
        // The organisation's own products aren't the platform's, even once recommended to a batch.
        product("Algebra Workbook", 450, books).add("batches", JsonArray().apply { add(id(morning)) })
        product("Their Notes", 99, books, orgId = "another-org")
        val list = productStore()
        assertEquals("Product Store", list.findViewById<TextView>(R.id.tvAdminToolbarHeading).text.toString())
        val rv = list.findViewById<RecyclerView>(R.id.rvRecommended)
        // Only the platform's recommended products appear, in insertion order, with prices in the
        // "Rs n/-" form.
        assertEquals(listOf("World Atlas", "Desk Globe"), texts(rv, R.id.tvName))
        assertEquals(listOf("Rs 800/-", "Rs 1500/-"), texts(rv, R.id.tvPrice))

        val detail = openRecommended(list, "Desk Globe")
        val view = detail.window.decorView
        assertEquals("Desk Globe", view.text(R.id.tvAdminToolbarHeading))
        assertEquals("Desk Globe", view.text(R.id.tvProdName))
        assertEquals("About Desk Globe", view.text(R.id.tvProdDesc))
        assertEquals("Rs 1500/-", view.text(R.id.tvProdPrice))
        // Pulls the viewer count out of the text, including its line break. matchEntire returns
        // null, and the assertion fails, if the wording differs.
        val viewers = Regex("(\\d+) People are currently \nviewing this product!").matchEntire(view.text(R.id.tvViews))!!.groupValues[1].toInt()
        // Any count from 40 to 69 is accepted.
        assertTrue(viewers in 40..69)
    }

    @Test
    fun buyingAProductOrdersItForItsPriceAndTheUnpaidPaymentShowsTheFailure() {
        val globe = product("Desk Globe", 1500, kits, orgId = "platform", recommended = true)
        product("World Atlas", 800, books, orgId = "platform", recommended = true)
        val detail = openRecommended(productStore(), "Desk Globe")
        detail.findViewById<View>(R.id.tvBuyNow).performClick()
        // Buy Now first creates the order, then starts the payment screen.
        val pay = next<TutorPaymentActivity>(detail)
        assertTrue(ShadowToast.showedToast("Order created"))
        // Exactly one order exists. It is read back to check the buyer, the product, the amount of
        // 1500, and a status still false.
        val order = data.table("orders").single()
        assertEquals(listOf(org, id(globe), "1500", "false"),
            listOf(order.get("buyerOrgId").asString, ids(order.get("products")).single(), order.get("amount").asString, order.get("status").asString))
        // The payment screen receives the type "adminstore" and the same Razorpay order id that
        // was stored on the order.
        assertEquals(listOf("adminstore", order.get("razorpayOrderId").asString), listOf("type", "razorpayOrderId").map { pay.intent.getStringExtra(it) })
        // The amount to charge is the product's price.
        assertEquals(1500, pay.courseFee)

        // Razorpay's checkout reports back through the screen's listener: a cancelled attempt shows the failure ...
        pay.onPaymentError(Checkout.PAYMENT_CANCELED, "Payment cancelled by user", null)
        // A cancelled attempt shows the failed card and hides the success card.
        assertEquals(View.VISIBLE, pay.findViewById<CardView>(R.id.cdFailed).visibility)
        assertEquals(View.GONE, pay.findViewById<CardView>(R.id.cdSuccess).visibility)
        // ... and a success that the stand-in's confirmation doesn't bear out shows nothing as paid.
        pay.onPaymentSuccess("pay_1", paymentData("pay_1", order.get("razorpayOrderId").asString, "forged-signature"))
        // Nothing visible changes on this path, so the test just waits before checking.
        waitAWhile()
        assertEquals(View.GONE, pay.findViewById<CardView>(R.id.cdSuccess).visibility)
        assertTrue(pay.findViewById<TextView>(R.id.textView).text.isEmpty())
        // The order record stays unpaid.
        assertFalse(order.get("status").asBoolean)

        // The screen can't be left with Back, only with its button.
        pay.onBackPressed()
        // Back is swallowed while the payment screen is open.
        assertFalse(pay.isFinishing)
        // btStartQuiz is the button that closes the payment screen.
        pay.findViewById<View>(R.id.btStartQuiz).performClick()
        assertTrue(pay.isFinishing)
    }

    // ---------------------------------------------------------------------------------------------------------
    // Rules and error paths

    @Test
    fun selectionCountsTheTickedProductsAndEndsOnDeselectAndTheBatchDialogAsksForBatches() {
        product("Algebra Workbook", 450, books)
        product("Lab Kit", 1200, kits)
        val store = storeTab()
        store.view<View>(R.id.bt_selectToRecommend).performClick()
        row(store.mine, "Algebra Workbook").findViewById<View>(R.id.rlProd).performClick()
        row(store.mine, "Lab Kit").findViewById<View>(R.id.rlProd).performClick()
        // Two own products ticked give a count of "2".
        assertEquals("2", store.fragment.requireView().text(R.id.tv_admin_store_product_count))
        // Unticking one counts it out; unticking the last leaves selection mode.
        row(store.mine, "Lab Kit").findViewById<View>(R.id.rlProd).performClick()
        assertEquals("1", store.fragment.requireView().text(R.id.tv_admin_store_product_count))

        // Cancelling the batch dialog before any batch was chosen asks for batches, and nothing is sent.
        store.view<View>(R.id.cv_recommend_courses).performClick()
        // Cancels the dialog without choosing a batch.
        shownDialog(store.home, "HomeWorkCreate").getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        waitForToast("Select one or more Batches")
        // No product got a batch, so cancelling sent nothing.
        assertTrue(data.table("products").all { ids(it.get("batches")).isEmpty() })

        // Unticking the last ticked product leaves selection mode: the label reads "No Product
        // Selected" and the checkboxes are hidden.
        row(store.mine, "Algebra Workbook").findViewById<View>(R.id.rlProd).performClick()
        assertEquals("No Product Selected", store.fragment.requireView().text(R.id.tv_product_selected))
        assertEquals(View.GONE, store.view<View>(R.id.cv_recommend_courses).visibility)
        assertTrue(rows(store.mine).all { it.findViewById<CheckBox>(R.id.cb_item_selected).visibility == View.GONE })

        // Deselect all ends selection mode too.
        store.view<View>(R.id.bt_selectToRecommend).performClick()
        row(store.mine, "Lab Kit").findViewById<View>(R.id.rlProd).performClick()
        store.view<View>(R.id.bt_adminStoreDeselectAll).performClick()
        assertEquals(View.VISIBLE, store.view<View>(R.id.rl_recom_banner).visibility)
        assertEquals(View.GONE, store.view<View>(R.id.rl_recom_status).visibility)
        // After Deselect all the count is blank, not "0".
        assertEquals("", store.fragment.requireView().text(R.id.tv_admin_store_product_count))

        // Out of selection mode a row opens the product.
        row(store.mine, "Lab Kit").findViewById<View>(R.id.rlProd).performClick()
        // Outside selection mode, tapping a row starts AdminProductDetailActivity instead of
        // ticking it.
        assertEquals(AdminProductDetailActivity::class.java.name, shadowOf(store.home).nextStartedActivity.component!!.className)
    }

    @Test
    fun thePayoutIsRoundedUpToThePaisa() {
        // A price of 999 gives a payout with more than two decimals, which shows the rounding
        // direction.
        product("Lab Kit", 999, kits)
        val store = storeTab()
        row(store.mine, "Lab Kit").findViewById<View>(R.id.rlProd).performClick()
        val detail = next<AdminProductDetailActivity>(store.home)
        // 999 less 2.36 % is 975.4236.
        assertEquals("Rs975.43", detail.window.decorView.text(R.id.tvYouGet))
    }

    @Test
    fun aProductNeedsTitleDescriptionPriceCategoryAndCourse() {
        // With no categories, the spinner is empty and the category check is reached.
        data.table("productCategories").clear()
        course("Physics")
        val store = storeTab()
        var add = openAddProduct(store)
        // Submits, then waits with an always-true condition, so the error or toast can be read.
        val submit = { add.findViewById<View>(R.id.tvCreateAssignment).performClick(); waitFor { true } }
        // The checks run in order: title, description, price, category, then course. Each submit
        // below fills only the field that was just reported.
        submit()
        assertEquals("Mandatory", add.findViewById<EditText>(R.id.tvProductTitle).error)
        field(add, R.id.tvProductTitle, "Physics Notes")
        submit()
        assertEquals("Mandatory", add.findViewById<EditText>(R.id.tvProductDesc).error)
        field(add, R.id.tvProductDesc, "All chapters")
        submit()
        assertEquals("Mandatory", add.findViewById<EditText>(R.id.tvProductPrice).error)
        field(add, R.id.tvProductPrice, "300")
        submit()
        // With all three fields filled, the empty spinner gives a toast rather than a field error.
        assertEquals("Please Select a category", ShadowToast.getTextOfLatestToast())

        // With categories on the stand-in the first is chosen; a course is still needed.
        category("Books")
        // A fresh add screen is opened because the categories are loaded when the screen opens.
        // The first one is then preselected.
        add = openAddProduct(store)
        field(add, R.id.tvProductTitle, "Physics Notes")
        field(add, R.id.tvProductDesc, "All chapters")
        field(add, R.id.tvProductPrice, "300")
        submit()
        // A course is still required. The screen stays open and no product is saved.
        assertEquals("Atleast select a course", ShadowToast.getTextOfLatestToast())
        assertFalse(add.isFinishing)
        assertTrue(data.table("products").isEmpty())
    }

    @Test
    fun aCourseOrImageRemovedBeforeSavingIsLeftOut() {
        // Two courses are picked, then one is removed before saving.
        course("Physics"); course("Chemistry")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val add = openAddProduct(storeTab())
        field(add, R.id.tvProductTitle, "Science Pack")
        field(add, R.id.tvProductDesc, "Both subjects")
        field(add, R.id.tvProductPrice, "900")
        add.findViewById<View>(R.id.clSelectBatch).performClick()
        pick(add, "BatchCreateActivityTAG", "Physics", "Chemistry")
        // Removes the Physics tag with its delete icon; only Chemistry should remain and be saved.
        rows(add.findViewById(R.id.rvProductCourseTags)).first { it.text(R.id.tv_course_title) == "Physics" }.findViewById<View>(R.id.iv_delete).performClick()
        assertEquals(listOf("Chemistry"), texts(add.findViewById(R.id.rvProductCourseTags), R.id.tv_course_title))
        addImage(add, "one.png")
        addImage(add, "two.png")
        // The second image's URL is the one that should survive removing the first row.
        val kept = add.galleryList[1]
        // Deletes the first gallery row, which holds the first uploaded image.
        rows(add.findViewById(R.id.rvGallery))[0].findViewById<View>(R.id.imgDelete).performClick()
        assertEquals(1, rows(add.findViewById(R.id.rvGallery)).size)

        add.findViewById<View>(R.id.tvCreateAssignment).performClick()
        waitForToast("Product added successfully")
        val added = data.inOrg("products", org).single()
        assertEquals(listOf(id(data.inOrg("courses", org).first { it.get("name").asString == "Chemistry" })), ids(added.get("courses")))
        assertEquals(listOf(kept), added.getAsJsonArray("gallery").map { it.asJsonObject.get("imageURL").asString })
        // No category was chosen, so the first one, Books, is saved.
        assertEquals(id(books), added.get("productCategory").asString)
    }

    @Test
    fun onlyAPaidOrderIsConfirmedAndAWithdrawnProductCannotBeBought() {
        // Two platform products: one to buy and pay for, one to withdraw before buying.
        val globe = product("Desk Globe", 1500, kits, orgId = "platform", recommended = true)
        val atlas = product("World Atlas", 800, books, orgId = "platform", recommended = true)
        val list = productStore()
        var detail = openRecommended(list, "Desk Globe")
        detail.findViewById<View>(R.id.tvBuyNow).performClick()
        // The first purchase creates the only order so far, which the end of the test counts on.
        val pay = next<TutorPaymentActivity>(detail)
        val order = data.table("orders").single()
        // Paid, by the test: the confirmation now bears the payment out.
        order.addProperty("status", true)
        pay.onPaymentSuccess("pay_2", paymentData("pay_2", order.get("razorpayOrderId").asString, "signature"))
        // The expected toast text ends with a space and must match exactly.
        waitForToast("Transaction Successful ")
        assertEquals("Payment Success", pay.findViewById<TextView>(R.id.textView).text.toString())
        assertEquals(View.VISIBLE, pay.findViewById<CardView>(R.id.cdSuccess).visibility)
        assertEquals(View.GONE, pay.findViewById<CardView>(R.id.cdFailed).visibility)
        // The confirmed order still names the product bought.
        assertEquals(id(globe), ids(order.get("products")).single())

        // A product the platform withdrew after it was listed: no order, no payment screen.
        detail = openRecommended(list, "World Atlas")
        // The withdrawal is set after the details screen is open, so the screen still offers Buy
        // Now.
        atlas.addProperty("deletedAt", data.now())
        detail.findViewById<View>(R.id.tvBuyNow).performClick()
        waitAWhile()
        // No payment screen was started for the withdrawn product.
        assertNull(shadowOf(detail).nextStartedActivity)
        // The order count is still 1, the one from the paid purchase.
        assertEquals(1, data.table("orders").size)
    }
}

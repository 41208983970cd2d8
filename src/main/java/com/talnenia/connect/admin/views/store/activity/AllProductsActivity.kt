/*
 * Shows a two-column grid of store products fetched from the server, choosing the public or the
 * private list from an int extra. onCreate sets up the toolbar, starts the asynchronous fetch, and
 * wires search and filter controls. The network callback creates both the adapter and the tag
 * list, so the search and filter handlers check that these exist before using them. Search text
 * goes to the adapter's filter. The filter sheet receives the tag list and the last selected
 * position, and reports the chosen tag back through applyFilter.
 */
package com.talnenia.connect.admin.views.store.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import com.connect.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.model.store.JsonMemberPrivateItem
import com.talnenia.connect.admin.model.store.ReqAdminProducts
import com.talnenia.connect.admin.model.store.RespAdminProducts
import com.talnenia.connect.admin.views.store.adapter.AdminPopularProductAdapter
import com.talnenia.connect.admin.views.store.fragment.StoreFilterBottomSheetFilter
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import kotlinx.android.synthetic.main.activity_all_products.*
import kotlinx.android.synthetic.main.activity_all_products.view.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Intent extra key read in onCreate; its value is compared against the two store type constants
 * below.
 */
const val KEY_STORE_TYPE = "store type"
const val STORE_TYPE_ALL_COURSE = 0
const val STORE_TYPE_TALNENIA = 1

class AllProductsActivity : AppCompatActivity(), AdminPopularProductAdapter.RecommendedProductsListener,
    StoreFilterBottomSheetFilter.StoreFilterListener{

    /**
     * Defaults to STORE_TYPE_ALL_COURSE (0) when the launching intent carries no store type extra.
     */
    private var storeType = 0
    private lateinit var storeAdapter: AdminPopularProductAdapter
    private lateinit var filterSheet: StoreFilterBottomSheetFilter
    val userService: UserService = ApiUtils.getUserService()
    /**
     * -1 means no tag has been chosen yet; it is handed to the filter sheet so it can show the
     * previous selection.
     */
    private var savedSelectedPositions: Int = -1
    /**
     * Unique product category names in first-seen order, built from the fetched products; stays
     * uninitialized until a successful response arrives.
     */
    private lateinit var tagList: ArrayList<String>
    private var isSearchEnabled = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_all_products)

        if (intent.hasExtra(KEY_STORE_TYPE)) {
            storeType = intent.getIntExtra(KEY_STORE_TYPE, STORE_TYPE_ALL_COURSE)
        }
        toolbar_adminAllProducts.tvAdminToolbarHeading.text = if(storeType == STORE_TYPE_TALNENIA)  "Talnenia Store" else "All Courses"
        toolbar_adminAllProducts.llSearchBarToolbar.visibility = View.VISIBLE

        toolbar_adminAllProducts.button_back_toolbar.setOnClickListener {
            onBackPressed()
        }

        // The request is asynchronous, so the listeners below can fire before the adapter or tag
        // list exists.
        callAdminStoreApi()

        // Toggles between the heading and the search field
        toolbar_adminAllProducts.imgToolbarSearch.setOnClickListener {

          if (!isSearchEnabled) {
            toolbar_adminAllProducts.btAdminToolbarBack.visibility = View.GONE
            toolbar_adminAllProducts.etAdminToolBarSearch.visibility = View.VISIBLE
            toolbar_adminAllProducts.imgToolbarSearch.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_close))
            isSearchEnabled = true
          }
          else {
              toolbar_adminAllProducts.btAdminToolbarBack.visibility = View.VISIBLE
              toolbar_adminAllProducts.etAdminToolBarSearch.visibility = View.INVISIBLE
              toolbar_adminAllProducts.imgToolbarSearch.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_search))
              // Clearing the text triggers onTextChanged with an empty query, so closing search
              // also resets the adapter's text filter.
              toolbar_adminAllProducts.etAdminToolBarSearch.setText("")
              isSearchEnabled=false
            }
        }

        toolbar_adminAllProducts.etAdminToolBarSearch.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {}
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun onTextChanged(charSeq: CharSequence?, p1: Int, p2: Int, p3: Int) {
                // Typing before the product response arrives is ignored, because the adapter does
                // not exist yet.
                if (::storeAdapter.isInitialized) storeAdapter.filter.filter(charSeq)

            }
        }
        )

        adminStoreAllProdFilter.setOnClickListener {
            // Clicks before the tags are loaded do nothing.
            if (!::tagList.isInitialized) return@setOnClickListener
            var bundle = Bundle()
            bundle.putStringArrayList("tag list", tagList)
            bundle.putInt("Selected tag position", savedSelectedPositions)
            filterSheet = StoreFilterBottomSheetFilter.newInstance(bundle)
            filterSheet.show(supportFragmentManager, "Filter")
            // Registers this activity so the sheet's selection comes back through applyFilter.
            filterSheet.setFilterListener(this)
        }
    }

    fun callAdminStoreApi() {
        // The stored token is sent with a "Bearer " prefix; when no token is stored, the default
        // is a single space.
        var token = "Bearer " + Prefs.getString("token", " ")
        var adminStoreObj = ReqAdminProducts()

         adminStoreObj.orgId = Prefs.getString("my_organization", "")

        userService.getAdminStore(token, adminStoreObj).enqueue(object : Callback<RespAdminProducts> {
            override fun onFailure(call: Call<RespAdminProducts>, t: Throwable) {
                Toast.makeText(this@AllProductsActivity, "Error while fetching product", Toast.LENGTH_SHORT).show()
            }

            override fun onResponse(
                call: Call<RespAdminProducts>,
                response: Response<RespAdminProducts>
            ) {
                // Only transport failures show a toast; a non-successful HTTP response leaves the
                // screen empty without a message.
                if (response.isSuccessful) {
                    var respAdminObj = response.body()

                    // Tags come from the same list that the adapter receives below, so every tag
                    // in the filter sheet matches at least one shown product.
                    getTagsFromProduct((if (storeType == STORE_TYPE_TALNENIA) respAdminObj!!.product!!.jsonMemberPublic else respAdminObj!!.product!!.jsonMemberPrivate) as List<JsonMemberPrivateItem>)
                    // The Talnenia store shows the public product list, and the all-courses view
                    // shows the private one.
                    if (storeType == STORE_TYPE_TALNENIA)
                        storeAdapter = AdminPopularProductAdapter(this@AllProductsActivity, respAdminObj.product!!.jsonMemberPublic as List<JsonMemberPrivateItem>, this@AllProductsActivity)

                    if (storeType == STORE_TYPE_ALL_COURSE)
                        storeAdapter = AdminPopularProductAdapter(this@AllProductsActivity, respAdminObj.product!!.jsonMemberPrivate as List<JsonMemberPrivateItem>, this@AllProductsActivity)

                    rvStoreAllProduct.layoutManager =
                        GridLayoutManager(this@AllProductsActivity, 2);
                    rvStoreAllProduct.adapter = storeAdapter
                }
            }
        }
        )
    }

    fun getTagsFromProduct(productsList: List<JsonMemberPrivateItem>) {
        tagList = ArrayList<String>()
        for (product in productsList) {
            // The category name is read from every product, so each product must carry a category.
            // Products in categories A, B, A yield the tag list [A, B].
            val name = product.productCategory!!.name
            if (!tagList.contains(name))
                tagList.add(name.toString())
        }
    }

    /**
     * An empty tag string clears the tag filter; otherwise the adapter keeps only that tag. In
     * both cases the position is saved for the next time the sheet opens.
     */
    override fun applyFilter(list: String, posList: Int) {
        if (list.length > 0) {
            storeAdapter.applyTagFilter(list)
            savedSelectedPositions = posList
        } else {
            storeAdapter.clearTagFilter()
            savedSelectedPositions = posList
        }

    }

    /**
     * Callbacks from the adapter, which this screen does not act on.
     */
    override fun onProductAdded(productId: String) {

    }

    override fun onProductRemoved(productId: String) {

    }
}

/*
 * Shows the admin's store screen with two product lists, fetched from the admin-store endpoint
 * each time the fragment resumes: public products in a horizontal row and the organization's
 * private products in a two-column grid. Both lists use the same adapter type, which reports
 * ticked products back through onProductAdded and onProductRemoved; these fill
 * recommendedProductList and drive the selection banner and counter. Organization batches are
 * loaded once in onCreate through the injected view model, and their names feed a multi-select
 * dialog. The chosen batch ids and the selected product ids are posted to the recommend endpoint,
 * after which selection mode is switched off. The adapters exist only after the first successful
 * fetch, so toggling recommendation checks that they are initialized first.
 */
package com.talnenia.connect.admin.views.main.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.ButterKnife

import com.abdeveloper.library.MultiSelectDialog
import com.abdeveloper.library.MultiSelectModel
import com.connect.talnenia.R
import com.google.android.material.card.MaterialCardView
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.model.attendance.BatchesItem
import com.talnenia.connect.admin.model.attendance.RespOrgBatches
import com.talnenia.connect.admin.model.store.JsonMemberPrivateItem
import com.talnenia.connect.admin.model.store.ReqAdminProducts
import com.talnenia.connect.admin.model.store.ReqRecommendProducts
import com.talnenia.connect.admin.model.store.RespAdminProducts
import com.talnenia.connect.admin.model.store.RespRecommendProducts
import com.talnenia.connect.admin.views.batch.viewmodel.BatchViewModel
import com.talnenia.connect.admin.views.store.activity.AddProductsActivity
import com.talnenia.connect.admin.views.store.activity.AllProductsActivity
import com.talnenia.connect.admin.views.store.adapter.AdminPopularProductAdapter
import com.talnenia.connect.admin.views.store.adapter.AdminStorePager
import com.talnenia.connect.data.route.RouteManager
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService

import org.koin.android.ext.android.inject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Acts as the listener for both product adapters, so ticks from either list end up in the same
 * selection.
 */
class AdminStoreFragment : Fragment(),
    AdminPopularProductAdapter.RecommendedProductsListener {

    private val routeManager: RouteManager by inject()
    /**
     * Injected lazily through Koin, so the view model is resolved on first use in onCreate.
     */
    private val batchViewModel: BatchViewModel by inject()

    var adminStorePager: AdminStorePager? = null
    private lateinit var layoutView: View
    private lateinit var myStoreAdapter: AdminPopularProductAdapter

    @BindView(R.id.rvMyStore)
    lateinit var rvMyStore: RecyclerView

    @BindView(R.id.rvTalneniaStore)
    lateinit var rvTalneniaStore: RecyclerView

    private lateinit var talneniaStoreAdapter: AdminPopularProductAdapter
    val userService: UserService = ApiUtils.getUserService()
    /**
     * Ids of products currently ticked across both lists. An id is appended on every add callback
     * without a duplicate check, and remove drops only the first matching entry.
     */
    private val recommendedProductList = ArrayList<String>()

    /**
     * batches and batchList stay index-aligned: batchList[i] is the name of batches[i], with a
     * null name stored as an empty string. The dialog's ids are these indices.
     */
    var batches = ArrayList<BatchesItem>()
    var batchList = ArrayList<String>()
    private val TAG = "HomeWorkCreate"
    /**
     * Refilled on each dialog submit and kept afterwards, which is what onCancel checks to decide
     * whether to warn.
     */
    var selectedBatchId = ArrayList<String>()
    var selectedBatchName = ArrayList<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Fetches the batches before observing; the observer is tied to the fragment's own
        // lifecycle. If the dialog opens before data arrives, batchList is still empty.
        batchViewModel.fetchAllBatchesInOrg()

        batchViewModel.orgBatches.observe(this,
            object : Observer<RespOrgBatches> {
                override fun onChanged(response: RespOrgBatches) {
                    batchList.clear()
                    batches.clear()
                    // From here on, batches refers to the response's own list, so the clear above
                    // only emptied the previous list.
                    batches = response.batches as ArrayList<BatchesItem>

                    for (i in batches.indices) {
                        batchList.add(batches[i].name ?: "")
                    }
                }
            })
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val view = inflater.inflate(R.layout.fragment_admin_store, container, false)
        ButterKnife.bind(this, view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Kept so that adapter callbacks and network callbacks can look up views later; the view
        // is non-null while onViewCreated runs.
        layoutView = this.view!!

        // Add product button
        this.view!!.findViewById<MaterialCardView>(R.id.cdAddProduct)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The route starts only while the fragment is attached to a context.
                    context?.let { routeManager.startRoute(it, null, AddProductsActivity::class.java) }
                }
            })

        //Select to recommend text view
        layoutView.findViewById<TextView>(R.id.bt_selectToRecommend)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Turns on tick mode in both adapters; this does nothing until the first
                    // product fetch has built them.
                    enableProductRecommendation(true)
                }

            })

        layoutView.findViewById<TextView>(R.id.bt_adminStoreDeselectAll)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    enableProductRecommendation(false)
                }

            })

        layoutView.findViewById<MaterialCardView>(R.id.cv_recommend_courses)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Passes the live selection list itself, so recommendProd sends whatever it
                    // holds when the dialog is submitted.
                    showMultiSelectDialog(recommendedProductList)
                }

            })

        //Admin Dashboard All Courses View All
        this.view!!.findViewById<TextView>(R.id.btAdminStoreAllCourseViewAll)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The extra 0 here and 1 on the other "view all" button tell
                    // AllProductsActivity which listing to open.
                    val intent = Intent(context,AllProductsActivity::class.java).putExtra("store type",0)
                    context!!.startActivity(intent)
                }

            })

        this.view!!.findViewById<TextView>(R.id.btAdminStoreTalneniaStoreViewAll)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val intent = Intent(context,AllProductsActivity::class.java).putExtra("store type",1)
                    context!!.startActivity(intent)
                }

            })


    }

    override fun onResume() {
        super.onResume()
        // Refetches on every resume, so products added in AddProductsActivity appear on return.
        // Each successful fetch builds new adapters for both lists.
        callAdminStoreApi()
    }

    //Product API call
    fun callAdminStoreApi() {
        // Reads the saved token, with a single space as the default, and sends it as a bearer
        // header.
        val token = "Bearer " + Prefs.getString("token", " ")

        val params = ReqAdminProducts()
        params.orgId = Prefs.getString("my_organization", "")
        userService.getAdminStore(token, params).enqueue(object : Callback<RespAdminProducts> {
            override fun onFailure(call: Call<RespAdminProducts>, t: Throwable) {
                Toast.makeText(context, "Error while fetching product", Toast.LENGTH_SHORT).show()
            }

            override fun onResponse(
                call: Call<RespAdminProducts>,
                response: Response<RespAdminProducts>
            ) {
                // The callback can arrive after the fragment has detached, so views are touched
                // only while a context exists.
                if (response.isSuccessful && context != null) {
                    val products = response.body()

                    // The public list is shown as a horizontal row.
                    rvTalneniaStore.layoutManager =
                        LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                    talneniaStoreAdapter = AdminPopularProductAdapter(
                        context!!,
                        products!!.product!!.jsonMemberPublic as List<JsonMemberPrivateItem>, this@AdminStoreFragment
                    )
                    rvTalneniaStore.adapter = if (context != null) talneniaStoreAdapter else null

                    // The private list is shown as a grid with two columns.
                    rvMyStore.layoutManager = GridLayoutManager(context, 2)
                    myStoreAdapter = AdminPopularProductAdapter(
                        context!!,
                        products.product!!.jsonMemberPrivate as List<JsonMemberPrivateItem>, this@AdminStoreFragment
                    )
                    rvMyStore.adapter = if (context != null) myStoreAdapter else null
                }
            }

        })

    }

    /**
     * Called by either adapter when a product is ticked; the counter is then refreshed.
     */
    override fun onProductAdded(productId: String) {
        recommendedProductList.add(productId)
        updateProductCount()
    }

    override fun onProductRemoved(productId: String) {
        // On an empty list nothing happens, not even a counter refresh.
        if (recommendedProductList.isNotEmpty()) {
            recommendedProductList.remove(productId)
            updateProductCount()
        }
    }

    /**
     * For example, after two ticks the counter shows "2" and the recommend card appears. Unticking
     * both takes the empty branch: the status is hidden, the banner is shown, and tick mode is
     * turned off in both adapters, which ends selection mode by itself.
     */
    private fun updateProductCount() {
        if (recommendedProductList.isNotEmpty()) {
            layoutView.findViewById<RelativeLayout>(R.id.rl_recom_status).visibility = View.VISIBLE
            layoutView.findViewById<TextView>(R.id.tv_admin_store_product_count).text =
                recommendedProductList.size.toString()
            layoutView.findViewById<TextView>(R.id.tv_product_selected).text = "Products Selected"
            layoutView.findViewById<MaterialCardView>(R.id.cv_recommend_courses).visibility = View.VISIBLE

        } else {
            layoutView.findViewById<RelativeLayout>(R.id.rl_recom_status).visibility = View.GONE
            layoutView.findViewById<RelativeLayout>(R.id.rl_recom_banner).visibility = View.VISIBLE
            layoutView.findViewById<TextView>(R.id.tv_product_selected).text = "No Product Selected"
            layoutView.findViewById<TextView>(R.id.tv_admin_store_product_count).text = ""
            layoutView.findViewById<MaterialCardView>(R.id.cv_recommend_courses).visibility =
                View.GONE
            talneniaStoreAdapter.enableRecommendation(false)
            myStoreAdapter.enableRecommendation(false)
        }
    }

    private fun enableProductRecommendation(isEnabled: Boolean) {
        // Taps are ignored until the first successful fetch has created both adapters.
        if (!::talneniaStoreAdapter.isInitialized || !::myStoreAdapter.isInitialized) return
        if (isEnabled) {
            // Entering selection mode always starts from an empty selection.
            recommendedProductList.clear()
            talneniaStoreAdapter.enableRecommendation(true)
            myStoreAdapter.enableRecommendation(true)
            layoutView.findViewById<RelativeLayout>(R.id.rl_recom_banner).visibility = View.GONE
            layoutView.findViewById<RelativeLayout>(R.id.rl_recom_status).visibility = View.VISIBLE
        } else {
            recommendedProductList.clear()
            talneniaStoreAdapter.enableRecommendation(false)
            myStoreAdapter.enableRecommendation(false)
            layoutView.findViewById<RelativeLayout>(R.id.rl_recom_banner).visibility = View.VISIBLE
            layoutView.findViewById<RelativeLayout>(R.id.rl_recom_status).visibility = View.GONE
            // The list was just cleared, so this takes the empty branch and resets the counter
            // text and the recommend card.
            updateProductCount()
        }
    }

    //Multi select batch dialog for recommending the selected products
    private fun showMultiSelectDialog(prodList: List<String>) {
        // Built from batchList at the moment of the click, so each dialog id is a position in
        // batches.
        val multiSelectModelList = getMultiSelectModelList(batchList)

        MultiSelectDialog()
            .title("Select Batches for Recommending")
            .titleSize(20f)
            .positiveText("Done")
            .negativeText("Cancel")
            .setMinSelectionLimit(1)
            .multiSelectList(multiSelectModelList)

            .onSubmit(object : MultiSelectDialog.SubmitCallbackListener {
                override fun onSelected(
                    selectedIds: ArrayList<Int>?,
                    selectedNames: ArrayList<String>?,
                    dataString: String?
                ) {
                    // Handle selected items here
                    if (selectedIds != null) {
                        // Both lists are cleared first so that a second submit does not add to the
                        // earlier picks.
                        selectedBatchId.clear()
                        selectedBatchName.clear()
                        // Selected ids are the batch positions in the list, so only the batches
                        // actually picked are included, even when two batches share a name.
                        for (i in batches.indices) {
                            if (selectedIds.contains(i)) {
                                // Each picked batch must have a non-null id.
                                selectedBatchId.add(batches[i]._id!!)
                                selectedBatchName.add(batches[i].name ?: "")

                            }
                        }

                        // Sends the product selection together with the ids of the chosen batches.
                        recommendProd(prodList, selectedBatchId)
                    }


                }

                override fun onCancel() {
                    // The warning appears only when no earlier submit has left batches selected.
                    if (selectedBatchId.isEmpty()) {
                        Toast.makeText(context, "Select one or more Batches", Toast.LENGTH_SHORT)
                            .show()

                    }
                }
            })
            .show(activity!!.supportFragmentManager, TAG)
    }

    /**
     * Turns each name into a model whose id is its position; for example ["A", "B"] becomes (0,
     * "A") and (1, "B").
     */
    private fun getMultiSelectModelList(list: ArrayList<String>): ArrayList<MultiSelectModel> {
        val multiSelectModelList = ArrayList<MultiSelectModel>()
        for (i in list.indices) {
            multiSelectModelList.add(MultiSelectModel(i, list[i]))
        }
        return multiSelectModelList

    }

    //Product Recommendation
    fun recommendProd(id: List<String>, batchList: List<String>) {
        // Uses the same token format as the product fetch.
        val token = "Bearer " + Prefs.getString("token", " ")
        val products = ReqRecommendProducts()
        // The request carries the batch ids, the organization id and the product ids.
        products.batches = batchList;
        products.orgId = Prefs.getString("my_organization", "");
        products.products = id;
        userService.recommendProducts(token, products)
            .enqueue(object : Callback<RespRecommendProducts> {
                override fun onFailure(call: Call<RespRecommendProducts>, t: Throwable) {
                    Toast.makeText(context, "Error recommending product", Toast.LENGTH_SHORT).show()
                }

                override fun onResponse(
                    call: Call<RespRecommendProducts>,
                    response: Response<RespRecommendProducts>
                ) {
                    // On a non-success response no message is shown and selection mode stays on.
                    if (response.isSuccessful) {
                        val products = response.body()
                        Toast.makeText(
                            context,
                            "Recommended successfully to Students",
                            Toast.LENGTH_SHORT
                        ).show()
                        // After a successful recommendation, the selection is cleared and the
                        // banner is restored through the disable path.
                        enableProductRecommendation(false)
                    }
                }

            })
    }


}

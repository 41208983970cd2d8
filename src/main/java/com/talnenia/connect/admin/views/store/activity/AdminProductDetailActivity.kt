/*
 * Shows one product passed in the launching intent and lets an admin recommend it to student
 * batches. onCreate reads the product, fills the slider, title, category, price and description
 * views, and starts loading the organisation's batches. When they arrive, the observer rebuilds
 * two parallel lists, batches and batchList. Tapping the recommend row opens a multi-select dialog
 * built from batchList. The chosen positions are mapped back to batch ids and sent by
 * recommendProd. If the batches have not loaded yet, the dialog has no entries.
 */
package com.talnenia.connect.admin.views.store.activity

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import com.abdeveloper.library.MultiSelectDialog
import com.abdeveloper.library.MultiSelectModel
import com.connect.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.smarteist.autoimageslider.SliderView
import com.talnenia.connect.admin.model.attendance.BatchesItem
import com.talnenia.connect.admin.model.store.JsonMemberPrivateItem
import com.talnenia.connect.admin.model.store.ReqRecommendProducts
import com.talnenia.connect.admin.model.store.RespRecommendProducts
import com.talnenia.connect.admin.views.batch.viewmodel.BatchViewModel
import com.talnenia.connect.admin.views.store.adapter.AdminSliderAdapter
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.utils.DetectHtml
import com.talnenia.connect.utils.Utils
import org.koin.android.ext.android.inject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

class AdminProductDetailActivity : AppCompatActivity() {

    /**
     * Replaced in onCreate by the product from the intent extras.
     */
    var productDetail= JsonMemberPrivateItem()
    private val detectHtml: DetectHtml by inject()
    private val utils: Utils by inject()
    val userService: UserService = ApiUtils.getUserService()
    /**
     * Kept index-aligned with batchList, so position i in either list is the same batch.
     */
    var batches: ArrayList<BatchesItem> = arrayListOf()
    var batchList: ArrayList<String> = arrayListOf()

    /**
     * A percentage: the flat 2.36 plus the stored "charges" preference.
     */
    var razorpaycharges:Double=0.0
    private val TAG: String = "HomeWorkCreate"
    /**
     * Filled on each dialog submit and kept between openings; onCancel reads it.
     */
    var selectedBatchId = arrayListOf<String>()
    var selectedBatchName = arrayListOf<String>()

    private val batchViewModel: BatchViewModel by inject()



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_admin_product_detail)


        // The intent must carry a non-null JsonMemberPrivateItem under "productdetails", or the !!
        // throws and the screen crashes.
        productDetail = (intent.extras!!.getSerializable("productdetails") as JsonMemberPrivateItem?)!!


        findViewById<TextView>(R.id.tvAdminToolbarHeading).text="Product Details"

        findViewById<LinearLayout>(R.id.btAdminToolbarBack).setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(p0: View?) {
                        onBackPressed()
                    }
                }
        )


        batches=ArrayList()
        batchList= ArrayList()

        batchViewModel.fetchAllBatchesInOrg()

        // On each emission both lists are cleared and rebuilt in the same order, so dialog
        // position i still names batches[i].
        batchViewModel.orgBatches.observe(this, Observer {
            batchList.clear()
            batches.clear()
            batches = it.batches as ArrayList<BatchesItem>
            for (i in 0 until batches.size) {
                batchList.add(batches[i].name ?: "")
            }
        })


        // Example: with no stored "charges" the value is 2.36, and with 2.0 stored it is 4.36.
        val charges: Double = Prefs.getDouble("charges", 0.00)
        val razorpayFlatCharges: Double = 2.36
        razorpaycharges =razorpayFlatCharges+ charges


        findViewById<SliderView>(R.id.imageSlider).setSliderAdapter(
            AdminSliderAdapter(
                this,
                productDetail.gallery!!
            )
        )


        findViewById<TextView>(R.id.tvProdTitle).text=productDetail.title
        // productCategory itself must be non-null. The category text is only set when it has a
        // name.
        if(productDetail.productCategory!!.name!=null){
            findViewById<TextView>(R.id.tvProdCategory).text=productDetail.productCategory!!.name.toString()

        }

        // With 2.36 this shows "2.36 %".
        findViewById<TextView>(R.id.tvRazorpayCharges).text=roundOffDecimal(razorpaycharges).toString()+" %"

        // The charge is taken as a percentage of the price. Example: price 1000 at 2.36 gives 23.6
        // deducted, so "You get" shows Rs976.4.
        val deductedPrice=(razorpaycharges*productDetail.price!!)/100
        findViewById<TextView>(R.id.tvYouGet).text="Rs"+roundOffDecimal(productDetail.price!!-deductedPrice).toString()

        findViewById<TextView>(R.id.tvProdSp).text="Rs "+productDetail.price.toString()


        // HTML descriptions are loaded as they are, and plain text goes through
        // utils.getHtmlString first. Both branches need a non-null description: the first is
        // passed straight to the WebView and the second uses !!.
        if(detectHtml.isHtml(productDetail.description)) {
            findViewById<WebView>(R.id.wbProdDesc).loadDataWithBaseURL(
                null,
                productDetail.description,
                "text/html",
                null,
                null
            )
        } else {
            findViewById<WebView>(R.id.wbProdDesc).loadDataWithBaseURL(
                null,
                utils.getHtmlString(productDetail.description!!),
                "text/html",
                null,
                null
            )
        }

        findViewById<LinearLayout>(R.id.llRecommend).setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                val prodIdList = arrayListOf<String>()
                // Only this one product is recommended from this screen, though recommendProd
                // accepts a list.
                prodIdList.add(productDetail.id!!)
                showMultiSelectDialog(prodIdList)
            }
        })

    }

    private fun showMultiSelectDialog(prodList:List<String>){

        // Built from the current batchList, so the choices reflect whatever the observer has
        // loaded so far.
        val multiSelectModelList = getMultiSelectModelList(batchList)
        MultiSelectDialog()
            .title("Select Batches for Recommending") //setting title for dialog
            .titleSize(20f)
            .positiveText("Done")
            .negativeText("Cancel")
            .setMinSelectionLimit(1)
            .multiSelectList(multiSelectModelList) // the multi select model list with ids and name
            .onSubmit(
                object : MultiSelectDialog.SubmitCallbackListener {
                    override fun onSelected(
                        selectedIds: java.util.ArrayList<Int?>?,
                        selectedNames: java.util.ArrayList<String?>?,
                        dataString: String?
                    ) {
                        // The dialog gives back model ids, which getMultiSelectModelList set to
                        // list positions.
                        selectedIds?.let {
                            selectedBatchId.clear()
                            selectedBatchName.clear()
                            // Selected batches are matched back by the dialog ids, which are their
                            // positions in batches.
                            for (i in 0 until batches.size) {
                                if (it.contains(i)) {
                                    selectedBatchId.add(batches[i]._id!!)
                                    selectedBatchName.add(batches[i].name ?: "")
                                }
                            }

                            recommendProd(prodList,selectedBatchId)
                        }
                    }

                    override fun onCancel() {
                        // The toast appears only when no earlier submit has left batches selected.
                        if(selectedBatchId.isEmpty()){
                            Toast.makeText(this@AdminProductDetailActivity,"Select one or more Batches",Toast.LENGTH_SHORT).show()
                        }
                    }
                })
            .show(supportFragmentManager, TAG)
    }

    /**
     * Each model's id is its index in the list, which onSelected relies on to find the matching
     * batch.
     */
    private fun getMultiSelectModelList(list: ArrayList<String>): ArrayList<MultiSelectModel> {

        val multiSelectModelArrayList = java.util.ArrayList<MultiSelectModel>()
        for (i in list.indices) {
            multiSelectModelArrayList.add(MultiSelectModel(i, list[i]))
        }

        return multiSelectModelArrayList
    }

    fun recommendProd(id:List<String>,batchList:List<String>){
        // Without a stored token the header becomes "Bearer" followed by two spaces.
        val bearer = "Bearer " + Prefs.getString("token", " ")
        val req = ReqRecommendProducts()
        req.batches=batchList
        // The organisation id comes from preferences. If none is stored it is an empty string.
        req.orgId= Prefs.getString("my_organization","")
        req.products=id

        userService.recommendProducts(bearer,req).enqueue(object:Callback<RespRecommendProducts>{
            override fun onResponse(
                call: Call<RespRecommendProducts>,
                response: Response<RespRecommendProducts>
            ) {
                // Only a successful response shows a toast. Non-success codes show nothing, and
                // the body is not read.
                if(response.isSuccessful){
                    val respBody = response.body()
                    Toast.makeText(this@AdminProductDetailActivity,"Recommended successfully to Students",
                        Toast.LENGTH_SHORT).show()
                }
            }

            // Reached on network or conversion failures, not on HTTP error codes.
            override fun onFailure(call: Call<RespRecommendProducts>, t: Throwable) {
                Toast.makeText(this@AdminProductDetailActivity,"Error recommending product",Toast.LENGTH_SHORT).show()
            }

        })
    }

    private fun roundOffDecimal(number: Double): Double? {
        val df = DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US))
        // CEILING rounds up, so 1.231 becomes 1.24 and the shown payout is never rounded down.
        df.roundingMode = RoundingMode.CEILING
        return df.format(number).toDouble()
    }

    fun Int.fDiv(i: Int): Double {
        return this.toDouble()/i
    }
}

/*
 * Shows one marketplace product, chosen by a list kind and an index, and lets the user add it to
 * the cart. On create, the activity reads "position" and "type" from the launching intent. It then
 * requests the recommended-products list and fills the price, title, category, description web
 * view and image slider from the entry at that index in either the private or the public list.
 * Loading that entry also stores its id in pId, which the add-to-cart button sends; a successful
 * store triggers a cart fetch that refreshes the badge count. All three requests send the saved
 * token as a Bearer header along with the saved organization id, and the cart count is also
 * reloaded on every resume.
 */
package com.talnenia.connect.views.marketplace

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.model.market.Gallery
import com.talnenia.connect.model.market.ReqFetchCart
import com.talnenia.connect.model.market.ReqRecomendedProd
import com.talnenia.connect.model.market.ReqStoreCart
import com.talnenia.connect.model.market.RespFetchCart
import com.talnenia.connect.model.market.RespRecomendedProd
import com.talnenia.connect.model.market.RespStoreCart
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.utils.DetectHtml
import com.talnenia.connect.utils.Utils

import kotlinx.android.synthetic.main.activity_product_details.*

import org.koin.android.ext.android.inject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ProductDetailsActivity : AppCompatActivity() {

    private val detectHtml: DetectHtml by inject()
    val userService: UserService = ApiUtils.getUserService()
    /**
     * Selects which list callRecomendedProd reads; only "private" and "public" fill the views, and
     * any other value leaves them as inflated.
     */
    var type: String = ""
    /**
     * Index into the chosen list, 0 when the intent carries no "position" extra.
     */
    var position: Int = 0
    private val utils by inject<Utils>()
    /**
     * Stays empty until callRecomendedProd succeeds, so a tap on add-to-cart before then sends a
     * list holding an empty string.
     */
    var pId: String = ""
    /**
     * Sends a one-item product list built from pId; on HTTP 200 it shows the server message and
     * calls callFetchCart so the badge counts the new item.
     */
    fun storeCart() {
        val token = ("Bearer " + Prefs.getString("token", " "))
        val req = ReqStoreCart()
        req.orgId = Prefs.getString("my_organization", "")
        val items: MutableList<String> = ArrayList()
        items.add(pId)
        req.products = items

        val call = userService.storeCart(token, req)
        call.enqueue(object : Callback<RespStoreCart> {
            override fun onResponse(call: Call<RespStoreCart>, response: Response<RespStoreCart>) {
                val resp = response.body()
                // Only exactly 200 counts as success; another 2xx code such as 201 goes to the
                // else branch.
                if (response.code() == 200) {

                    Toast.makeText(this@ProductDetailsActivity, resp!!.message, Toast.LENGTH_SHORT)
                        .show()
                    callFetchCart()
                } else {
                    // For non-2xx codes Retrofit leaves body() null, so the fallback text is
                    // shown; for other 2xx codes the server message can appear.
                    Toast.makeText(this@ProductDetailsActivity, resp?.message ?: "Failed to add to cart", Toast.LENGTH_SHORT)
                        .show()
                }
            }

            // Reached only on network or conversion errors, not on HTTP error codes.
            override fun onFailure(call: Call<RespStoreCart>, t: Throwable) {
                Toast.makeText(this@ProductDetailsActivity, "Failed to add to cart", Toast.LENGTH_SHORT).show()
            }

        })
    }

    /**
     * Fetches the whole recommended list for the organization and picks the entry at position,
     * since the activity receives an index rather than a product id.
     */
    fun callRecomendedProd() {
        val token = ("Bearer " + Prefs.getString("token", " "))
        val req = ReqRecomendedProd()
        req.orgId = Prefs.getString("my_organization", "")

        val call: Call<RespRecomendedProd> = userService.fetchRecomendedProducts(token, req)
        call.enqueue(object : Callback<RespRecomendedProd> {

            override fun onResponse(
                call: Call<RespRecomendedProd>,
                response: Response<RespRecomendedProd>
            ) {
                // Non-200 responses are ignored, so no details appear and pId stays unset.
                if (response.code() == 200) {
                    val resp = response.body()
                    when (type) {
                        "private" -> {
                            // A price of 250 becomes "Rs 250 /-".
                            tvPrice.text = "Rs "+resp!!.product!!.jsonMemberPrivate!![position]!!.price.toString() + " /-"
                            // Text that detectHtml reports as HTML is loaded unchanged; anything
                            // else is first passed through utils.getHtmlString.
                            if (detectHtml.isHtml(resp.product!!.jsonMemberPrivate!![position]!!.description)) {
                                wbDesc.loadDataWithBaseURL(
                                    null,
                                    resp.product!!.jsonMemberPrivate!![position]!!.description,
                                    "text/html",
                                    null,
                                    null
                                )
                            } else {
                                wbDesc.loadDataWithBaseURL(
                                    null, utils.getHtmlString(
                                        resp.product!!.jsonMemberPrivate!![position]!!.description!!
                                    ), "text/html", null, null
                                )
                            }
                            tvTitle.text = resp.product!!.jsonMemberPrivate!![position]!!.title
                            // Setting pId here is what gives storeCart a real product to send.
                            pId = resp.product!!.jsonMemberPrivate!![position]!!._id!!
                            tvCategory.text = resp.product!!.jsonMemberPrivate!![position]!!.productCategory!!.name
                            imageSlider.setSliderAdapter(
                                SlideAdapter(
                                    this@ProductDetailsActivity,
                                    resp.product!!.jsonMemberPrivate!![position]!!.gallery as List<Gallery>
                                )
                            )
                        }
                        "public" -> {
                            tvPrice.text = "Rs "+resp!!.product!!.jsonMemberPublic!![position]!!.price.toString() + " /-"
                            if (detectHtml.isHtml(resp.product!!.jsonMemberPublic!![position]!!.description)) {
                                wbDesc.loadDataWithBaseURL(
                                    null,
                                    resp.product!!.jsonMemberPublic!![position]!!.description,
                                    "text/html",
                                    null,
                                    null
                                )
                            } else {
                                wbDesc.loadDataWithBaseURL(
                                    null, utils.getHtmlString(
                                        resp.product!!.jsonMemberPublic!![position]!!.description!!
                                    ), "text/html", null, null
                                )
                            }
                            tvTitle.text = resp.product!!.jsonMemberPublic!![position]!!.title
                            pId = resp.product!!.jsonMemberPublic!![position]!!._id!!
                            tvCategory.text = resp.product!!.jsonMemberPublic!![position]!!.productCategory!!.name
                            imageSlider.setSliderAdapter(
                                SlideAdapter(
                                    this@ProductDetailsActivity,
                                    resp.product!!.jsonMemberPublic!![position]!!.gallery as List<Gallery>
                                )
                            )
                        }
                    }
                }
            }

            override fun onFailure(call: Call<RespRecomendedProd>, t: Throwable) {
                Toast.makeText(
                    this@ProductDetailsActivity, "Failed to fetch products",
                    Toast.LENGTH_SHORT
                ).show()
            }
        })
    }

    /**
     * Shows the number of products in the first cart entry on the badge and hides the badge when
     * that count is zero or no cart entry is returned.
     */
    fun callFetchCart() {
        val token = ("Bearer " + Prefs.getString("token", " "))
        val req = ReqFetchCart()
        req.orgId = Prefs.getString("my_organization", "")

        val call = userService.fetchCart(token, req)
        call.enqueue(object : Callback<List<RespFetchCart>> {
            override fun onResponse(
                call: Call<List<RespFetchCart>>,
                response: Response<List<RespFetchCart>>
            ) {
                if (response.code() == 200) {
                    val resp = response.body()
                    // An empty list means no cart exists yet for this organization, which is
                    // treated the same as an empty cart.
                    if (resp!!.isNotEmpty()) {
                        if (resp[0].products!!.isNotEmpty()) {
                            tvCartCount.visibility = View.VISIBLE
                            // A first cart holding 3 products shows "3".
                            tvCartCount.text = resp[0].products!!.size.toString()
                        } else {
                            tvCartCount.visibility = View.GONE
                            tvCartCount.text = "0"

                        }
                    } else {
                        tvCartCount.visibility = View.GONE
                        tvCartCount.text = "0"

                    }
                }
            }

            // Failures are ignored, so the badge keeps whatever it showed before.
            override fun onFailure(call: Call<List<RespFetchCart>>, t: Throwable) {
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.connect.talnenia.R.layout.activity_product_details)
        position = intent.getIntExtra("position", 0)
        // The "type" extra is required; launching without it throws here.
        type = intent.getStringExtra("type")!!
        tvToolbarHeading.text = "Product Details"
        rlToolbarBack.setOnClickListener {
            onBackPressed()
        }
        // Retrofit delivers the callback on the main thread after onCreate returns, so the WebView
        // settings below are in place before any description loads.
        callRecomendedProd()
        llAddCart.setOnClickListener {
            storeCart()
        }
        rlCart.setOnClickListener {
            val intent = Intent(this@ProductDetailsActivity, StoreCartActivity::class.java)
            startActivity(intent)
        }
        // Needed so the script injected in onPageFinished can run.
        wbDesc.settings.javaScriptEnabled = true
        wbDesc.webViewClient = object : WebViewClient() {

            // After each description load, recolors the body text through JavaScript, overriding
            // whatever color the loaded HTML set.
            override fun onPageFinished(view: WebView?, url: String?) {
                // calling javascript method
                view!!.loadUrl("javascript:document.body.style.setProperty(\"color\", \"#0088ff\");")
            }
        }
    }


    /**
     * Runs on first display and on every return, for example from StoreCartActivity, so the badge
     * reflects any cart changes made elsewhere.
     */
    override fun onResume() {
        super.onResume()
        callFetchCart()
    }
}

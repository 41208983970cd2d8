/*
 * Shows one store product handed over in the intent and starts buying it. The product arrives as a
 * serialized RespRecommendedProducts under "productdetails" and fills the toolbar, image, name,
 * description and price. Tapping buy sends the product id and the organization id from Prefs to
 * the store transaction endpoint. A successful reply opens TutorPaymentActivity with the returned
 * order id and the product's price. productDetail carries the product from onCreate into that
 * later network callback.
 */
package com.talnenia.connect.admin.views.store.activity

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.connect.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.squareup.picasso.Picasso
import com.talnenia.connect.admin.model.store.ReqAdminStoreInit
import com.talnenia.connect.admin.model.store.RespAdminStoreInit
import com.talnenia.connect.admin.model.store.RespRecommendedProducts
import com.talnenia.connect.admin.views.tutorpayment.activity.TutorPaymentActivity
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService

import kotlin.random.Random

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RecommendedProductDetailsActivity : AppCompatActivity() {

    val userService: UserService = ApiUtils.userService

    /**
     * Starts empty and is replaced in onCreate; the payment callback reads its price later, which
     * is why it is a field rather than a local.
     */
    var productDetail = RespRecommendedProducts()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recommended_product_details)



        findViewById<LinearLayout>(R.id.btAdminToolbarBack).setOnClickListener {
            onBackPressed()
        }


        val incomingIntent = intent
        val bundle = incomingIntent.extras

        // The key and the type must match what AdminAllCoursesAdapter puts into the extras when a
        // card is tapped.
        productDetail = bundle!!.getSerializable("productdetails") as RespRecommendedProducts
        findViewById<TextView>(R.id.tvAdminToolbarHeading).text = productDetail.title


        // Only the first gallery image is shown; an empty gallery leaves the image view as the
        // layout defines it.
        if (productDetail.gallery!!.isNotEmpty()){
            Picasso.get()
                .load(productDetail.gallery!![0].imageURL)
                .into(findViewById<ImageView>(R.id.imgProd))

        }
        findViewById<TextView>(R.id.tvProdName).text =productDetail.title

        findViewById<TextView>(R.id.tvProdDesc).text =productDetail.description

        findViewById<TextView>(R.id.tvProdPrice).text =("Rs ${productDetail.price}/-")

        // The upper bound is excluded, so the count falls between 40 and 69, and a fresh value is
        // drawn every time onCreate runs, including when the activity is recreated.
        val viewerCount: Int = Random.nextInt(40, 70)

        findViewById<TextView>(R.id.tvViews).text =("$viewerCount People are currently \nviewing this product!")
          findViewById<TextView>(R.id.tvBuyNow).setOnClickListener {
              callTransactionInit(productDetail.id!!)
          }



    }

    fun callTransactionInit(id: String) {
        // With no stored token the fallback is a single space, so the header becomes Bearer
        // followed by two spaces.
        val token = "Bearer "+ Prefs.getString("token", " ")
        val reqBody = ReqAdminStoreInit()
        reqBody.orgId = Prefs.getString("my_organization","")
        reqBody.productId = id

        // The call runs asynchronously; only a 2xx reply leads on to payment, other statuses show
        // nothing, and onFailure covers requests that never got a usable reply.
        userService.adminStoreTransactionInit(token,reqBody).enqueue(object : Callback<RespAdminStoreInit> {
            override fun onResponse(
                call: Call<RespAdminStoreInit>,
                response: Response<RespAdminStoreInit>
            ) {
                if (response.isSuccessful) {
                    val respBody: RespAdminStoreInit = response.body()!!
                    Toast.makeText(this@RecommendedProductDetailsActivity, respBody.message, Toast.LENGTH_SHORT).show()

                    val intent = Intent(this@RecommendedProductDetailsActivity, TutorPaymentActivity::class.java)
                    // These extras are all TutorPaymentActivity receives from this screen, so
                    // their keys must stay in step with that activity.
                    intent.putExtra("type", "adminstore")
                    intent.putExtra("razorpayOrderId", respBody.razorpayOrderId)
                    // A null price is passed on as 0.
                    intent.putExtra("amount", productDetail.price ?: 0)
                    startActivity(intent)

                }
            }
            override fun onFailure(call: Call<RespAdminStoreInit>, t: Throwable) {
                Toast.makeText(this@RecommendedProductDetailsActivity, "Error Initiating Transaction", Toast.LENGTH_SHORT).show()
            }

        })
    }
}

/*
 * Lists store products for the organization saved in Prefs. onCreate sets the toolbar and back
 * button, then calls getRecommendedProd. That method posts the organization id with a bearer
 * token. Once a successful response arrives, it attaches a vertical list backed by
 * AdminAllCoursesAdapter, whose cards open the details screen. Until that response arrives the
 * RecyclerView has no adapter, so it shows nothing.
 */
package com.talnenia.connect.admin.views.store.activity

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.connect.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.model.store.ReqRecommendedProducts
import com.talnenia.connect.admin.model.store.RespRecommendedProducts
import com.talnenia.connect.admin.views.store.adapter.AdminAllCoursesAdapter
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RecommendedProductsActivity : AppCompatActivity() {

    val userService: UserService = ApiUtils.userService
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recommended_products)

        findViewById<TextView>(R.id.tvAdminToolbarHeading).text = "Product Store"


        findViewById<LinearLayout>(R.id.btAdminToolbarBack).setOnClickListener {
            onBackPressed()
        }

        getRecommendedProd()

    }

    fun getRecommendedProd() {
        // Reads the token saved in Prefs, falling back to a single space when none is stored, and
        // prefixes the Bearer scheme.
        val token = "Bearer "+ Prefs.getString("token", " ")

        val reqBody = ReqRecommendedProducts()
        // The organization id comes from the same preferences the details screen reads when it
        // starts a purchase.
        reqBody.orgId = Prefs.getString("my_organization","")

        userService.getRecommendedProducts(token,reqBody).enqueue(object :
            Callback<List<RespRecommendedProducts>> {
            override fun onResponse(
                call: Call<List<RespRecommendedProducts>>,
                response: Response<List<RespRecommendedProducts>>
            ) {
                // The layout manager and adapter are set only on this path, so a non-2xx reply
                // leaves the list blank, and each successful call installs a new adapter over the
                // fetched list.
                if (response.isSuccessful) {
                    val courses: List<RespRecommendedProducts> = response.body()!!

                    findViewById<RecyclerView>(R.id.rvRecommended).layoutManager = LinearLayoutManager(this@RecommendedProductsActivity, LinearLayoutManager.VERTICAL, false)
                    findViewById<RecyclerView>(R.id.rvRecommended).adapter = AdminAllCoursesAdapter(this@RecommendedProductsActivity, courses)
                }
            }
            override fun onFailure(call: Call<List<RespRecommendedProducts>>, t: Throwable) {

            }
        })

    }


}

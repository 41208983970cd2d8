/*
 * Shows the marketplace landing screen: onCreate hides the content behind a progress bar and
 * starts callRecomendedProd, whose callback fills a horizontal list from the public products and a
 * two-column grid from the private products, then swaps the progress bar for the content. onResume
 * runs after onCreate and on every return to this screen, and calls callFetchCart to refresh the
 * cart badge. Both requests read the token and organization id from Prefs and go through the
 * shared userService, and their callbacks update views directly. The cart icon, the toolbar back
 * arrow and the two view-all labels each open or leave a screen.
 */
package com.talnenia.connect.views.marketplace

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.connect.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.model.market.ReqFetchCart
import com.talnenia.connect.model.market.ReqRecomendedProd
import com.talnenia.connect.model.market.RespFetchCart
import com.talnenia.connect.model.market.RespRecomendedProd
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MarketPlaceActivity : AppCompatActivity() {

    /**
     * Created once when the activity is constructed and reused by both callRecomendedProd and
     * callFetchCart.
     */
    val userService: UserService = ApiUtils.getUserService()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_market_place)
        val tvToolbarHeading = findViewById<TextView>(R.id.tvToolbarHeading)
        tvToolbarHeading.text = "Market Place"

        findViewById<RelativeLayout>(R.id.rlToolbarBack).setOnClickListener(object:
            View.OnClickListener {
            override fun onClick(v: View?) {
                // Goes through the activity's own back handling, so the toolbar arrow behaves like
                // the system back key.
                super@MarketPlaceActivity.onBackPressed()
            }
        })
        // The content stays hidden until the recommended-products callback succeeds, and the
        // progress bar covers the wait.
        findViewById<NestedScrollView>(R.id.nsMain).visibility = View.GONE
        findViewById<ProgressBar>(R.id.pbMarket).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvTitle).text = "by ${Prefs.getString("orgname","")}"
        callRecomendedProd()

        val mLayoutManager: LinearLayoutManager = LinearLayoutManager(
            this,
            LinearLayoutManager.HORIZONTAL,
            false
        )
        mLayoutManager.isAutoMeasureEnabled=true

        // The arrow is hidden from the start, so the listener below only fires if something makes
        // it visible. It then scrolls the recommended list 10 pixels to the right.
        findViewById<ImageView>(R.id.imgNext).visibility=View.GONE
        findViewById<ImageView>(R.id.imgNext).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                findViewById<RecyclerView>(R.id.rvRecomended).smoothScrollBy(10,0)
            }
        })

        findViewById<RelativeLayout>(R.id.rlCart).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val intent : Intent = Intent(this@MarketPlaceActivity, StoreCartActivity::class.java)
                startActivity(intent)
            }
        })

        // The "type" extra picks which list ProductListActivity shows, and its when handles only
        // "public" and "private".
        findViewById<TextView>(R.id.priView).setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                val intent: Intent = Intent(this@MarketPlaceActivity, ProductListActivity::class.java)
                intent.putExtra("type", "public")
                startActivity(intent)
            }
        })

        findViewById<TextView>(R.id.pubView).setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                val intent: Intent = Intent(this@MarketPlaceActivity, ProductListActivity::class.java)
                intent.putExtra("type", "private")
                startActivity(intent)
            }
        })

    }

    fun callRecomendedProd(){
        // The stored token is prefixed with "Bearer " and passed with the request. orgId comes
        // from the stored organization id.
        val token : String = "Bearer "+Prefs.getString("token"," ")
        val reqRecmProd : ReqRecomendedProd = ReqRecomendedProd()
        reqRecmProd.orgId = Prefs.getString("my_organization","")
        val callFetchRecProd: Call<RespRecomendedProd> = userService.fetchRecomendedProducts(token,reqRecmProd)

        // enqueue runs the request off the main thread. Retrofit delivers these callbacks on the
        // Android main thread, which is why the view updates inside them are allowed.
        callFetchRecProd.enqueue(object : Callback<RespRecomendedProd>{
            override fun onFailure(call: Call<RespRecomendedProd>, t: Throwable) {
                // On a network failure both the content and the progress bar are hidden, leaving
                // only the toolbar and the toast.
                Toast.makeText(this@MarketPlaceActivity,"Internet connection seems weak or lost!!",Toast.LENGTH_SHORT).show()
                findViewById<NestedScrollView>(R.id.nsMain).visibility = View.GONE
                findViewById<ProgressBar>(R.id.pbMarket).visibility = View.GONE
            }

            override fun onResponse(
                call: Call<RespRecomendedProd>,
                response: Response<RespRecomendedProd>
            ) {
                // Any other status code changes nothing, so the progress bar keeps showing and the
                // content stays hidden.
                if (response.code()==200){
                    val respProd = response.body()

                    val mLayoutManager: LinearLayoutManager = LinearLayoutManager(
                        this@MarketPlaceActivity,
                        LinearLayoutManager.HORIZONTAL,
                        false
                    )
                    findViewById<RecyclerView>(R.id.rvRecomended).setLayoutManager(mLayoutManager)
                    // The body must hold product with both lists non-null. A null anywhere in that
                    // chain throws NullPointerException here or at the private list below.
                    findViewById<RecyclerView>(R.id.rvRecomended).setAdapter(CategoryAdapter(this@MarketPlaceActivity,respProd!!.product!!.jsonMemberPublic!!,"public"))

                    val mLayoutManager1 = GridLayoutManager(this@MarketPlaceActivity, 2)
                    findViewById<RecyclerView>(R.id.rvOrgProds).setLayoutManager(mLayoutManager1)
                    findViewById<RecyclerView>(R.id.rvOrgProds).setAdapter(RecommendedCategoryAdapter(this@MarketPlaceActivity,respProd.product!!.jsonMemberPrivate!!,"private"))

                    findViewById<NestedScrollView>(R.id.nsMain).visibility = View.VISIBLE
                    findViewById<ProgressBar>(R.id.pbMarket).visibility = View.GONE

                    // An empty public list hides the top-selling section, and a non-empty one
                    // shows it. The adapter above is set either way.
                    if(respProd.product!!.jsonMemberPublic!!.isEmpty()){
                        findViewById<RelativeLayout>(R.id.rlTopSelling).visibility = View.GONE
                    }else{
                        findViewById<RelativeLayout>(R.id.rlTopSelling).visibility = View.VISIBLE
                    }

                }
            }
        })
    }

    fun callFetchCart(){
        val token : String = "Bearer "+Prefs.getString("token"," ")
        val reqFetchCart : ReqFetchCart = ReqFetchCart()
        reqFetchCart.orgId=Prefs.getString("my_organization","")
        val callFetchCart: Call<List<RespFetchCart>> = userService.fetchCart(token,reqFetchCart)

        callFetchCart.enqueue(object : Callback<List<RespFetchCart>>{
            // A failed request leaves the badge as it was.
            override fun onFailure(call: Call<List<RespFetchCart>>, t: Throwable) {

            }

            override fun onResponse(
                call: Call<List<RespFetchCart>>,
                response: Response<List<RespFetchCart>>
            ) {
                if(response.code()==200) {
                    val respFetchCart = response.body()
                    // Only the first cart entry is counted. A body with one entry holding three
                    // products shows "3" on the badge, while an empty body or an empty first entry
                    // hides the badge and resets its text to "0".
                    if (!respFetchCart!!.isEmpty()) {
                        if (!respFetchCart.get(0).products!!.isEmpty()) {
                            findViewById<TextView>(R.id.tvCartCount).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tvCartCount).setText(respFetchCart.get(0).products!!.size.toString())
                        } else {
                            findViewById<TextView>(R.id.tvCartCount).visibility = View.GONE
                            findViewById<TextView>(R.id.tvCartCount).setText("0")
                        }
                    } else {
                        findViewById<TextView>(R.id.tvCartCount).visibility = View.GONE
                        findViewById<TextView>(R.id.tvCartCount).setText("0")
                    }
                }
            }
        })
    }

    /**
     * Fetches the badge count again each time the screen returns to the foreground, such as after
     * coming back from StoreCartActivity.
     */
    override fun onResume() {
        super.onResume()
        callFetchCart()
    }
}

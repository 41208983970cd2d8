/*
 * Lists one group of marketplace products in a two-column grid, choosing the group from the "type"
 * extra the screen was started with. onCreate stores that extra, shows a progress bar and calls
 * callRecomendedProd. That request returns the same recommended-products response as the landing
 * screen, and this screen shows either its public or its private list. onResume calls
 * callFetchCart to refresh the cart badge on first display and after each return. Both requests
 * share userService and the stored token and organization id.
 */
package com.talnenia.connect.views.marketplace

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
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

class ProductListActivity : AppCompatActivity() {

    /**
     * Set once in onCreate and read in the response callback to choose the list. It must be
     * "public" or "private" for an adapter to be set.
     */
    var type : String = ""
    val userService: UserService = ApiUtils.getUserService()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_product_list)

        findViewById<TextView>(R.id.tvToolbarHeading).text = "Market Place"
        findViewById<RelativeLayout>(R.id.rlToolbarBack).setOnClickListener(object:
            View.OnClickListener {
            override fun onClick(v: View?) {
                super@ProductListActivity.onBackPressed()
            }
        })

        // Throws if the activity was started without a "type" extra. It runs before the request,
        // so the callback always sees the stored value.
        type = intent.getStringExtra("type")!!

        // The content stays hidden behind the progress bar until the request finishes, whether it
        // succeeds or fails.
        findViewById<ProgressBar>(R.id.pbList).visibility = View.VISIBLE
        findViewById<NestedScrollView>(R.id.nsProdList).visibility = View.GONE

        callRecomendedProd()

        findViewById<RelativeLayout>(R.id.rlCart).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val intent : Intent = Intent(this@ProductListActivity,StoreCartActivity::class.java)
                startActivity(intent)
            }
        })

    }

    fun callRecomendedProd(){
        val token : String = "Bearer "+Prefs.getString("token"," ")
        val reqRecmProd : ReqRecomendedProd = ReqRecomendedProd()
        reqRecmProd.orgId = Prefs.getString("my_organization","")
        val callFetchRecProd: Call<RespRecomendedProd> = userService.fetchRecomendedProducts(token,reqRecmProd)

        callFetchRecProd.enqueue(object : Callback<RespRecomendedProd>{
            // Unlike the landing screen, a failure still reveals the content area, which is empty
            // because no adapter was set.
            override fun onFailure(call: Call<RespRecomendedProd>, t: Throwable) {
                Toast.makeText(this@ProductListActivity,"Failed to fetch products",Toast.LENGTH_SHORT).show()
                findViewById<ProgressBar>(R.id.pbList).visibility = View.GONE
                findViewById<NestedScrollView>(R.id.nsProdList).visibility = View.VISIBLE
            }

            override fun onResponse(
                call: Call<RespRecomendedProd>,
                response: Response<RespRecomendedProd>
            ) {
                // A non-200 status leaves the progress bar spinning and the content hidden.
                if (response.code()==200){
                    val respProd = response.body()

                    val mLayoutManager1 = GridLayoutManager(this@ProductListActivity, 2)
                    findViewById<RecyclerView>(R.id.rvAllProd).setLayoutManager(mLayoutManager1)
                    // Any other type value sets no adapter, but the lines after the when still
                    // hide the progress bar and show an empty grid.
                    when(type){
                        "public"->{
                            // Only the chosen list has to be non-null, because the other list of
                            // product is not dereferenced in this branch.
                            findViewById<RecyclerView>(R.id.rvAllProd).setAdapter(RecommendedCategoryAdapter(this@ProductListActivity,respProd!!.product!!.jsonMemberPublic!!,"public"))
                        }
                        "private"->{
                            findViewById<RecyclerView>(R.id.rvAllProd).setAdapter(RecommendedCategoryAdapter(this@ProductListActivity,respProd!!.product!!.jsonMemberPrivate!!,"private"))
                        }
                    }

                    findViewById<ProgressBar>(R.id.pbList).visibility = View.GONE
                    findViewById<NestedScrollView>(R.id.nsProdList).visibility = View.VISIBLE
                }
            }
        })
    }

    fun callFetchCart(){
        val token : String = "Bearer "+Prefs.getString("token"," ")
        val reqFetchCart : ReqFetchCart = ReqFetchCart()
        reqFetchCart.orgId=Prefs.getString("my_organization","")
        val callFetchCart: Call<List<RespFetchCart>> = userService.fetchCart(token,reqFetchCart)

        // Follows the same badge rule as the landing screen: only the first cart entry's product
        // count is shown, an empty result hides the badge with text "0", and a failure leaves it
        // unchanged.
        callFetchCart.enqueue(object : Callback<List<RespFetchCart>>{
            override fun onFailure(call: Call<List<RespFetchCart>>, t: Throwable) {

            }

            override fun onResponse(
                call: Call<List<RespFetchCart>>,
                response: Response<List<RespFetchCart>>
            ) {
                if(response.code()==200) {
                    val respFetchCart = response.body()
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
     * Runs after onCreate and whenever the activity resumes, so the badge is fetched again after
     * returning from StoreCartActivity.
     */
    override fun onResume() {
        super.onResume()
        callFetchCart()
    }
}

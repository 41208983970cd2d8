/*
 * Shows the user's store cart. Each time the screen resumes, it posts the organization id from
 * Prefs with a bearer token to fetch the cart, then either fills the list and total or shows the
 * empty-cart view. A row tap in StoreCartAdapter reports a position, which is mapped to a product
 * id and sent to the remove call, after which the cart is fetched again. Checkout sends the cartId
 * saved by the last fetch and, on success, opens MarketPaymentActivity. All network calls are
 * asynchronous Retrofit enqueues whose callbacks update the views.
 */
package com.talnenia.connect.views.marketplace

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.connect.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.model.market.ReqCartRemove
import com.talnenia.connect.model.market.ReqFetchCart
import com.talnenia.connect.model.market.ReqInitCheckout
import com.talnenia.connect.model.market.RespCartRemove
import com.talnenia.connect.model.market.RespFetchCart
import com.talnenia.connect.model.market.RespInitCheckout
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.utils.ChapterSelectListner
import kotlinx.android.synthetic.main.activity_store_cart.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class StoreCartActivity : AppCompatActivity() {
    /**
     * Holds the _id of the first cart from the last fetch that had products; it stays empty until
     * such a fetch, and checkout sends whatever it holds.
     */
    var cartId =""
    val userService : UserService = ApiUtils.getUserService()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_store_cart)

        tvToolbarHeading.text = "Cart"

        rlToolbarBack.setOnClickListener {
            super.onBackPressed()
        }
        rlCart.visibility = View.INVISIBLE

        llCheckout.setOnClickListener {
            callInitCheckout()
        }
    }

    /**
     * Starts checkout for the current cartId and stored organization; only a 200 response shows
     * the server message and opens the payment screen with the amount, cart id and
     * razorpayOrderId, while any other status leaves the user on the cart.
     */
    fun callInitCheckout(){
        
        val token = "Bearer "+Prefs.getString("token"," ")
        val reqInit = ReqInitCheckout()
        reqInit.cartId = cartId
        reqInit.orgId = Prefs.getString("my_organization","")

        userService.initCheckout(token,reqInit).enqueue(object : Callback<RespInitCheckout>{
            override fun onFailure(call: Call<RespInitCheckout>, t: Throwable) {
                Toast.makeText(this@StoreCartActivity,"Failed to fetch cart items", Toast.LENGTH_SHORT).show()
            }

            override fun onResponse(call: Call<RespInitCheckout>, response: Response<RespInitCheckout>) {
                if (response.code()==200){
                    val resp = response.body()!!

                    Toast.makeText(this@StoreCartActivity,resp.message, Toast.LENGTH_SHORT).show()

                    val mIntent = Intent(this@StoreCartActivity,MarketPaymentActivity::class.java)
                    mIntent.putExtra("Cost",resp.amount.toString())
                    mIntent.putExtra("cartid",cartId)
                    mIntent.putExtra("razorpayOrderId",resp.razorpayOrderId)
                    startActivity(mIntent)
                }
            }

        })
    }

    /**
     * Removes the product with the given id from the organization's cart; on a 200 response it
     * shows the server message and refetches, so the list and total reflect the removal.
     */
    fun deleteItem(id : String){
        val token = "Bearer "+Prefs.getString("token"," ")
        val reqRemove = ReqCartRemove()
        reqRemove.productId = id
        reqRemove.orgId = Prefs.getString("my_organization","")

        userService.removeItem(token,reqRemove).enqueue(object : Callback<RespCartRemove>{
            override fun onFailure(call: Call<RespCartRemove>, t: Throwable) {
                Toast.makeText(this@StoreCartActivity,"Failed to remove",Toast.LENGTH_SHORT).show()
            }

            override fun onResponse(call: Call<RespCartRemove>, response: Response<RespCartRemove>) {
                if (response.code() == 200){
                    val resp = response.body()!!

                    Toast.makeText(this@StoreCartActivity,resp.message,Toast.LENGTH_SHORT).show()

                    callFetchCart()
                }
            }

        })
    }

    /**
     * Uses only the first element of the returned list; the product list is shown only when that
     * element has at least one product, and both an empty response list and an empty product list
     * show the empty-cart view.
     */
    fun callFetchCart(){
        
        val token = "Bearer "+Prefs.getString("token"," ")
        val reqCart = ReqFetchCart()
        reqCart.orgId = Prefs.getString("my_organization","")

        userService.fetchCart(token,reqCart).enqueue(object : Callback<List<RespFetchCart>>{
            override fun onFailure(call: Call<List<RespFetchCart>>, t: Throwable) {

            }

            override fun onResponse(call: Call<List<RespFetchCart>>, response: Response<List<RespFetchCart>>) {
                if (response.code() == 200){
                    val resp = response.body()!!

                    if (resp.isNotEmpty()){

                        if (resp[0].products!!.isNotEmpty()){
                            llCheckout.visibility = View.VISIBLE
                            rvCartItems.visibility = View.VISIBLE
                            ll_CartEmpty.visibility = View.GONE

                            // Saved here so a later checkout targets the cart now on screen.
                            cartId = resp[0]._id!!
                            rvCartItems.layoutManager = LinearLayoutManager(this@StoreCartActivity,LinearLayoutManager.VERTICAL,false)

                            // A new adapter is built around this response on every fetch, so the
                            // positions it reports index into the same products list this click
                            // handler reads.
                            rvCartItems.adapter = StoreCartAdapter(this@StoreCartActivity,resp,object :ChapterSelectListner{
                                override fun click(pos: Int) {
                                    deleteItem(resp[0].products!![pos]._id!!)
                                }
                            })

                            // Adds each product's price once; e.g. prices 120 and 80 give "Rs
                            // 200/-".
                            var total = 0;
                            for (x in resp[0].products!!){

                                total += x.price!!
                            }
                            tvTotalAmt.text = "Rs $total/-"
                        }else{
                            rvCartItems.visibility = View.GONE
                            llCheckout.visibility = View.INVISIBLE
                            ll_CartEmpty.visibility = View.VISIBLE
                        }

                    }else{
                        rvCartItems.visibility = View.GONE
                        llCheckout.visibility = View.INVISIBLE
                        ll_CartEmpty.visibility = View.VISIBLE
                    }
                }
            }

        })
    }

    /**
     * Refetching on every resume loads the cart on first display and refreshes it when the user
     * comes back from another screen, such as payment.
     */
    override fun onResume() {
        super.onResume()
        callFetchCart()
    }
}

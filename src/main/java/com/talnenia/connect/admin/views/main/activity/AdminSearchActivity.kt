/*
 * Lets an admin search the saved organisation's students by name, mobile number or roll number,
 * and shows the matches in a RecyclerView. A spinner chooses the search mode by storing its label
 * in searchType. Pressing the keyboard's search action then dispatches on that label to one of
 * three request methods. Each method sends the typed text with a bearer token from preferences,
 * and on an HTTP 200 reply installs a new AdminSearchAdapter over the returned list.
 */
package com.talnenia.connect.admin.views.main.activity

import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager

import com.connect.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.model.search.ReqStudentDetailByPh
import com.talnenia.connect.admin.model.search.RespStudentDetailByPh
import com.talnenia.connect.admin.views.main.adapter.AdminSearchAdapter
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService

import kotlinx.android.synthetic.main.activity_admin_search.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AdminSearchActivity : AppCompatActivity() {
    var searchTyepAdapter: ArrayAdapter<String>? = null
    /**
     * Retrofit service obtained from ApiUtils and shared by all three search calls.
     */
    val userService: UserService = ApiUtils.userService
    /**
     * Holds the label of the chosen spinner entry, not its position. It must equal one of the
     * strings in the when block of onEditorAction, or a search sends nothing. It stays empty until
     * the spinner reports a selection.
     */
    var searchType = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_admin_search)
        tvAdminToolbarHeading.text = "Search Students"
        // The toolbar back button calls the superclass back handling directly.
        btAdminToolbarBack.setOnClickListener {
            super.onBackPressed()
        }
        // The insertion order fixes the spinner positions: 0 is name, 1 is mobile, 2 is roll
        // number. onItemSelected maps a position back to its label through this same list.
        var searchList = ArrayList<String>()
        searchList.add("Search by Name")
        searchList.add("Search by Mobile No.")
        searchList.add("Search by Roll no.")
        searchTyepAdapter = ArrayAdapter(
            this,
            android.R.layout.simple_spinner_item,
            searchList
        )
        searchTyepAdapter!!.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spSearchType.adapter = searchTyepAdapter
        spSearchType.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // Because the label itself is stored, renaming an entry above requires the same
                // change in the when branches below. The text of the displayed item is also set to
                // 12 on each selection; the one-float setTextSize call treats this as sp.
                searchType = searchList[position]
                (parent?.getChildAt(0) as? TextView)?.textSize = 12f
            }

            // When nothing is selected, searchType keeps its previous value.
            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
        etSearchStudent.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
                // Only the IME search action triggers a query. Returning false for any other
                // action lets the editor handle it as usual.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                    // toggleSoftInput flips the keyboard's visibility. Since the keyboard is open
                    // while the user types, this dismisses it.
                    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,0)

                    // If searchType is still empty, no branch matches and no request is sent, yet
                    // the action is still reported as handled.
                    when(searchType)
                    {
                        "Search by Name" -> {
                            callDetailByName(etSearchStudent.text.toString())
                        }
                        "Search by Mobile No." -> {
                            callDetailByPhone(etSearchStudent.text.toString())
                        }
                        "Search by Roll no." -> {
                            callDetailByRollNo(etSearchStudent.text.toString())
                        }
                    }

                    return true
                }
                return false
            }
        })

    }

    /**
     * Looks up students by mobile number. The query is passed as its own argument, and the request
     * body carries only the organisation id.
     */
    fun callDetailByPhone(ph:String)
    {
        var body = ReqStudentDetailByPh()
        body.orgId = Prefs.getString("my_organization","")
        // The token from preferences is prefixed with the Bearer scheme. All three search methods
        // build it the same way.
        val bearertoken = "Bearer " + Prefs.getString("token", " ")
        userService.fetchStudentDetailByPh(bearertoken,ph,body).enqueue(object :
            Callback<List<RespStudentDetailByPh>> {
            override fun onFailure(call: Call<List<RespStudentDetailByPh>>, t: Throwable) {
                // A network failure is only logged, and the results already on screen stay as they
                // were.
                Log.i("jhxcbjb","s,cna,")
            }

            override fun onResponse(call: Call<List<RespStudentDetailByPh>>, response: Response<List<RespStudentDetailByPh>>) {
                // Only status 200 updates the list; any other code, including other 2xx codes,
                // leaves the previous results showing. Retrofit delivers enqueue callbacks on the
                // Android main thread, so the RecyclerView can be updated here.
                if(response.code() == 200)
                {
                    var resp = response.body()
                    // Every successful search sets a new layout manager and a new adapter, which
                    // replaces the earlier results entirely.
                    rvViewStudents.layoutManager = LinearLayoutManager(this@AdminSearchActivity,LinearLayoutManager.VERTICAL,false)
                    rvViewStudents.adapter = AdminSearchAdapter(this@AdminSearchActivity,resp!!)
                }
            }
        })
    }

    /**
     * Same flow as callDetailByPhone, but the text is sent as a name through
     * fetchStudentDetailByName.
     */
    fun callDetailByName(name:String)
    {
        var body = ReqStudentDetailByPh()
        body.orgId = Prefs.getString("my_organization","")
        val bearertoken = "Bearer " + Prefs.getString("token", " ")
        userService.fetchStudentDetailByName(bearertoken,name,body).enqueue(object :
            Callback<List<RespStudentDetailByPh>> {
            override fun onFailure(call: Call<List<RespStudentDetailByPh>>, t: Throwable) {
                Log.i("jhxcbjb","s,cna,")
            }

            override fun onResponse(call: Call<List<RespStudentDetailByPh>>, response: Response<List<RespStudentDetailByPh>>) {
                if(response.code() == 200)
                {
                    var resp = response.body()
                    rvViewStudents.layoutManager = LinearLayoutManager(this@AdminSearchActivity,LinearLayoutManager.VERTICAL,false)
                    rvViewStudents.adapter = AdminSearchAdapter(this@AdminSearchActivity,resp!!)
                }
            }
        })
    }

    /**
     * Same flow again, with the text sent as a roll number. It shares the phone search's request
     * and response types.
     */
    fun callDetailByRollNo(roll:String)
    {
        var body = ReqStudentDetailByPh()
        body.orgId = Prefs.getString("my_organization","")
        val bearertoken = "Bearer " + Prefs.getString("token", " ")
        userService.fetchStudentDetailByRoll(bearertoken,roll,body).enqueue(object :
            Callback<List<RespStudentDetailByPh>> {
            override fun onFailure(call: Call<List<RespStudentDetailByPh>>, t: Throwable) {
                Log.i("jhxcbjb","s,cna,")
            }

            override fun onResponse(call: Call<List<RespStudentDetailByPh>>, response: Response<List<RespStudentDetailByPh>>) {
                if(response.code() == 200)
                {
                    var resp = response.body()
                    rvViewStudents.layoutManager = LinearLayoutManager(this@AdminSearchActivity,LinearLayoutManager.VERTICAL,false)
                    rvViewStudents.adapter = AdminSearchAdapter(this@AdminSearchActivity,resp!!)
                }
            }
        })
    }
}

/*
 * Shows the view log of one lecture. It reads the lecture id from the launching intent and asks
 * the injected ContentViewModel to fetch the log for that id and the organization stored in
 * preferences. It then fills a list from the response that the view model reports back. An empty
 * response shows a no-items panel instead of the list. Any content error shows one fixed message,
 * and the view model's elements are disposed of when the screen is destroyed.
 */
package com.talnenia.connect.admin.views.content.activity

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.model.content.ReqFetchLectureLog
import com.talnenia.connect.admin.model.content.RespFetchLectureLogNew
import com.talnenia.connect.admin.views.content.adapter.VideoLectureLogAdapter
import com.talnenia.connect.admin.views.content.viewmodel.ContentViewModel
import com.talnenia.connect.utils.Utils
import org.koin.android.ext.android.inject

class ViewLectureStatsActivity:AppCompatActivity() {


    private val contentViewModel: ContentViewModel by inject()
    /**
     * This stays empty when the intent has no "lectureid" extra, and the request is then sent with
     * an empty id.
     */
    private var lectureID:String = ""
    private val utils: Utils by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_view_lecture_stats)

        val toolbarTitle = findViewById<TextView>(R.id.tvAdminToolbarHeading)
        toolbarTitle.setText(getString(R.string.view_statistics))

        findViewById<LinearLayout>(R.id.btAdminToolbarBack).setOnClickListener {
            super.onBackPressed()
        }

        // This has to run before the fetch below, because the request object takes lectureID when
        // it is built.
        intent.getStringExtra("lectureid")?.let {
            lectureID = it
        }


        // The organization id is read from the preference key "my_organization", with an empty
        // string as the fallback.
        contentViewModel.fetchLectureLog(
            ReqFetchLectureLog(
                Prefs.getString("my_organization",""),
                lectureID
            )
        )

        // Null emissions are skipped, so the list and the no-items panel change only when a real
        // response arrives.
        contentViewModel.fetchLectureLogResponse().observe(this) {
            if (it!=null){
                setRv(it)
            }
        }

        // Every emission shows the same text, and the error value itself is ignored.
        contentViewModel.contentError().observe(this) {
            utils.showError("Some error occurred")
        }


    }

    /**
     * Each non-empty call sets a fresh layout manager and a new adapter over logList, so each
     * response replaces the rows shown before.
     */
    fun setRv(logList: List<RespFetchLectureLogNew>){

        if (logList.isEmpty()){
            findViewById<LinearLayout>(R.id.llNoItemError).visibility = View.VISIBLE
        }else{
            findViewById<LinearLayout>(R.id.llNoItemError).visibility = View.GONE

            findViewById<RecyclerView>(R.id.rvLectureLog).layoutManager = LinearLayoutManager(this)
            findViewById<RecyclerView>(R.id.rvLectureLog).adapter = VideoLectureLogAdapter( logList,this )
        }


    }

    override fun onDestroy() {
        super.onDestroy()
        contentViewModel.disposeElements()
    }

}

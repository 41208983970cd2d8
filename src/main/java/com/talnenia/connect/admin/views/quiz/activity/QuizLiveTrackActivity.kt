/*
 * Shows live completion progress for one quiz, identified by the "quizId" intent extra. onCreate
 * registers a Firebase value listener on the helper's reference, and each snapshot is turned into
 * a list of StudentLive entries read from quizLiveStats under that quiz id. The list feeds
 * setPager, which rebuilds the ViewPager2 adapter and its tab titles, and setProgressPercent,
 * which updates the percentage text and bar. If that path is absent or the read is cancelled, the
 * loading spinner is hidden and the no-data layout is shown. The listener is kept in a field so
 * onDestroy can detach it.
 */
package com.talnenia.connect.admin.views.quiz.activity

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager2.widget.ViewPager2

import com.connect.talnenia.R
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import com.sasank.roundedhorizontalprogress.RoundedHorizontalProgressBar
import com.talnenia.connect.admin.model.quiz.StudentLive
import com.talnenia.connect.admin.views.quiz.adapter.LiveTrackPager
import com.talnenia.connect.utils.FirebaseHelper

import java.math.RoundingMode
import java.text.DecimalFormat

class QuizLiveTrackActivity : AppCompatActivity() {

    var quizId = ""

    var liveTrackPager : LiveTrackPager?=null
    /**
     * Held so the same instance can be removed in onDestroy; it is set once in onCreate.
     */
    var postListner: ValueEventListener?=null
    /**
     * Kept between snapshots so the previous mediator can be detached before a new one is attached
     * to the same tabs and pager.
     */
    private var tabMediator: TabLayoutMediator? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_quiz_live_track)

        val toolBarHeading = findViewById<TextView>(R.id.tvAdminToolbarHeading)
        toolBarHeading.text = "Live Track"
        val tvBackBtn = findViewById<LinearLayout>(R.id.btAdminToolbarBack)
        tvBackBtn.setOnClickListener {
            super.onBackPressed()
        }
        // The double-bang makes the activity throw at start if it is launched without this extra.
        quizId  = intent.getStringExtra("quizId")!!

        postListner = object: ValueEventListener{
            override fun onCancelled(databaseError: DatabaseError) {
               Log.i("failed","failed to fetch from db")
                findViewById<ProgressBar>(R.id.pbLiveTrack).visibility = View.GONE
                findViewById<LinearLayout>(R.id.llnoLiveTrack).visibility = View.VISIBLE
            }

            // Runs on every change under the reference, not only on the first load, so the pager
            // and the progress views are rebuilt each time.
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                val progressBar = findViewById<ProgressBar>(R.id.pbLiveTrack)
                progressBar.visibility = View.VISIBLE
                val tvLtNoData = findViewById<LinearLayout>(R.id.llnoLiveTrack)
                tvLtNoData.visibility = View.GONE
                Log.i("sugch","jdbc")
                // Student entries live under quizLiveStats and then the quiz id, and a missing
                // node is treated as no data.
                if (dataSnapshot.child("quizLiveStats").child(quizId).exists()){
                    val dataList =  arrayListOf<StudentLive>()
                    val ds =  dataSnapshot.child("quizLiveStats").child(quizId)
                    for (dss in ds.children){
                        val newDs = StudentLive()
                        // Each student node keeps its fields under a child named "0", and the
                        // casts expect finished to be a Boolean and name and type to be Strings.
                        newDs.finished =  dss.child("0").child("finished").value as Boolean
                        newDs.name = dss.child("0").child("name").value as String
                        newDs.type = dss.child("0").child("type").value as String
                        dataList.add(newDs)
                    }
                        setPager(dataList)
                        setProgressPercent(dataList)
                }else{
                    progressBar.visibility = View.GONE
                    tvLtNoData.visibility = View.VISIBLE
                }
            }
        }
        // Registered only after quizId is set, because both callbacks read it.
        FirebaseHelper.getRef().addValueEventListener(postListner!!)

    }


    fun setPager(list: List<StudentLive>) {
        val progressBar = findViewById<ProgressBar>(R.id.pbLiveTrack)
        progressBar.visibility = View.GONE

        val tvLtNoData = findViewById<LinearLayout>(R.id.llnoLiveTrack)
        if (list.isEmpty()){
            tvLtNoData.visibility = View.VISIBLE
        }else{
            tvLtNoData.visibility = View.GONE
        }
        liveTrackPager = LiveTrackPager(
            this,list

        )
        findViewById<ViewPager2>(R.id.liveTrackViewPager).adapter=liveTrackPager

        // Detaching first stops the old mediator from still syncing the tabs with a pager whose
        // adapter was just replaced.
        tabMediator?.detach()
        // Only positions 0 and 1 get titles, so any further page would have an unlabeled tab.
        tabMediator = TabLayoutMediator(findViewById<TabLayout>(R.id.liveTrackTab), findViewById<ViewPager2>(R.id.liveTrackViewPager)) { tab, position ->
            when (position) {
                0 -> tab.text =  "Web"
                1 -> tab.text =  "Mobile"
            }
        }.also { it.attach() }
    }

    fun setProgressPercent(list: List<StudentLive>) {
        var initPercentValue = 0
        for (i in list.indices) {
            if (list[i].finished!!) {
                initPercentValue += 1
            }
        }
        // This is the share of finished students times 100: for example, 3 finished out of 4 gives
        // 3.0 / 4 = 0.75, which becomes 75.0 and the text "75.0%".
        val initPercent = (initPercentValue.fDiv(list.size))*100.0
        findViewById<TextView>(R.id.tvProgressPercent).text = initPercent.toString()+"%"
        findViewById<TextView>(R.id.tvProgressDetail).text = initPercent.toString()+" % students have completed the quiz"

        val progressBar1 = findViewById<RoundedHorizontalProgressBar>(R.id.progress_bar_1)
        // toInt drops the fraction, so 2 finished out of 3 (66.666...) sets the bar to 66 while
        // the text shows the full decimal.
        progressBar1.progress = initPercent.toInt()
    }

    private fun roundOffDecimal(number: Double): Double? {
        val df = DecimalFormat("#.##")
        df.roundingMode = RoundingMode.CEILING
        return df.format(number).toDouble()
    }

    override fun onDestroy() {
        // Stops Firebase callbacks from touching this activity's views after it is destroyed.
        postListner?.let { FirebaseHelper.getRef().removeEventListener(it) }
        super.onDestroy()
    }

    // Floating-point division of two ints
    private fun Int.fDiv(i: Int): Double = this.toDouble() / i

}

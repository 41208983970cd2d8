/*
 * Shows the lectures of one section as a list and lets an admin play, rename, delete or open
 * statistics for a lecture, reloading the list after each change. The section ids come from the
 * intent, and every result reaches the screen through ContentViewModel LiveData observers
 * registered in onCreate. Fetches start on each onResume and after each update or delete response.
 * Row actions go through the shared companion callback that setupRecyclerView installs on every
 * non-empty load. Play, rename and delete requests arrive as EventBus events, which are delivered
 * only between onStart and onStop.
 */
package com.talnenia.connect.admin.views.content.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.connect.talnenia.R
import com.google.android.material.card.MaterialCardView
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.model.content.ReqLectureDelete
import com.talnenia.connect.admin.model.content.ReqLecturesList
import com.talnenia.connect.admin.model.content.ReqUpdateLecture
import com.talnenia.connect.admin.model.content.RespLecturesList
import com.talnenia.connect.admin.views.content.ActionType
import com.talnenia.connect.admin.views.content.adapter.VideoContentLectureAdapter
import com.talnenia.connect.admin.views.content.fragment.ContentEditFragment
import com.talnenia.connect.admin.views.content.fragment.VideoActionFragment
import com.talnenia.connect.admin.views.content.viewmodel.ContentViewModel
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.events.LectureDeleteEvent
import com.talnenia.connect.utils.events.LectureEditEvent
import com.talnenia.connect.utils.events.LecturePlayEvent
import com.talnenia.connect.views.content.FullScreenVideoActivity

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.android.ext.android.inject

class VideoLectureListActivity : AppCompatActivity() {

    /**
     * Each of these stays empty when its intent extra is missing; sectionID drives every fetch,
     * and classID is only forwarded to the add-lecture screen.
     */
    private var classID: String = ""
    private var sectionID: String = ""
    private var sectionName: String = ""
    /**
     * Remembers the callback object this instance installed, so onDestroy can tell whether a newer
     * instance has since replaced the shared one.
     */
    private var ownListInterface: LectureListInterface? = null

    private val contentViewModel: ContentViewModel by inject()
    private val utils: Utils by inject()


    companion object {
         // Set by setupRecyclerView when a non-empty list arrives, and set to a no-op when that
         // activity is destroyed. Reading it before then
         // throws UninitializedPropertyAccessException, so adapter callbacks must not fire before
         // the first non-empty load.
         lateinit var lectureListInterface: LectureListInterface

         // Installed on destroy so that later calls through the shared field do nothing, rather
         // than opening dialogs on a finished activity.
         private val noOpListInterface = object : LectureListInterface {
             override fun onOptions(lecture: RespLecturesList) {}
             override fun onEdit(lectureID: String) {}
             override fun onVisitStats(lectureID: String) {}
         }
    }

    /**
     * Row-level actions: opening the options sheet, the rename dialog, or the statistics screen.
     */
    interface LectureListInterface {
        fun onOptions(lecture: RespLecturesList)
        fun onEdit(lectureID: String)
        fun onVisitStats(lectureID: String)
    }

    /**
     * Extras are applied with let, so a missing extra keeps the empty default rather than writing
     * null.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_lecture_list)

        // Extract classId, sectionId and sectionName from Intent extras
        intent.getStringExtra("class_id")?.let { classID = it }
        intent.getStringExtra("section_id")?.let { sectionID = it }
        intent.getStringExtra("section_name")?.let { sectionName = it }

        // Initialize UI components and observers
        setupUI()

        // Null emissions are skipped; each non-null list rebuilds the adapter.
        contentViewModel.videoLecturesList().observe(this){
            it?.let { setupRecyclerView(it) }
        }
        // Shows the server message, then refetches so the list reflects the new name.
        contentViewModel.updateLectureResponse().observe(this){
            it?.let {
                Toast.makeText(this,it.message, Toast.LENGTH_SHORT).show()
                callFetchLecturesAPI()
            }
        }
        // Same refetch as after an update, so the deleted row disappears.
        contentViewModel.deleteLectureResponse().observe(this){
            it?.let {
                Toast.makeText(this,it.message, Toast.LENGTH_SHORT).show()
                callFetchLecturesAPI()
            }
        }
        // The progress bar and the list are always toggled in opposite directions: true shows the
        // spinner and hides the list.
        contentViewModel.contentLoader().observe(this){
            findViewById<ProgressBar>(R.id.pbLectureLoader).visibility = if(it)  View.VISIBLE else View.GONE
            findViewById<RecyclerView>(R.id.rvVideoContentLectures).visibility = if(it)  View.GONE else View.VISIBLE

        }
        // Any error value, whatever its content, switches to the empty-state view.
        contentViewModel.contentError().observe(this){
            findViewById<LinearLayout>(R.id.llNoItemError).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.rvVideoContentLectures).visibility = View.GONE
        }
    }

    private fun setupUI() {
        findViewById<View>(R.id.admin_toolbar).findViewById<TextView>(R.id.tvAdminToolbarHeading)
            .text = sectionName
        // The whole toolbar acts as the back button, not only its icon.
        findViewById<View>(R.id.admin_toolbar).setOnClickListener { onBackPressed() }
        // Set click listener for addLectureCard
        findViewById<MaterialCardView>(R.id.mcvAddLecture).setOnClickListener {
            // Handle click action to add a new lecture

            val intent = Intent(this, VideoContentAddLectureActivity::class.java)
            intent.putExtra("class_id", classID)
            intent.putExtra("section_id", sectionID)
            startActivity(intent)
        }


    }

    /**
     * Shows the spinner at once, before the view model's loader emits; the list itself returns
     * through the videoLecturesList observer.
     */
    private fun callFetchLecturesAPI() {
        findViewById<ProgressBar>(R.id.pbLectureLoader).visibility = View.VISIBLE
        findViewById<RecyclerView>(R.id.rvVideoContentLectures).visibility = View.GONE

        val request = ReqLecturesList(sectionID)
        contentViewModel.fetchVideoLecturesList(request)

    }

    /**
     * An empty list shows the empty state and leaves the shared callback unchanged. A list of 3
     * lectures builds a new adapter and layout manager each time and installs a new callback.
     */
    private fun setupRecyclerView(lecturesList: List<RespLecturesList>) {


        if (lecturesList.isEmpty()) {
            findViewById<RecyclerView>(R.id.rvVideoContentLectures).visibility = View.GONE
            findViewById<LinearLayout>(R.id.llNoItemError).visibility = View.VISIBLE
        } else {
            findViewById<RecyclerView>(R.id.rvVideoContentLectures).visibility = View.VISIBLE
            val recyclerView: RecyclerView = findViewById(R.id.rvVideoContentLectures)
            recyclerView.layoutManager = LinearLayoutManager(this)
            recyclerView.adapter = VideoContentLectureAdapter(lecturesList, this)
            findViewById<LinearLayout>(R.id.llNoItemError).visibility = View.GONE

            // Replaced on every non-empty load. So if instance A loads and then instance B loads,
            // the field points to B's object.
            lectureListInterface = object: LectureListInterface {
                override fun onOptions(lecture: RespLecturesList) {
                    // The !! operators throw if the lecture has no id or no videoUrl.
                    VideoActionFragment(
                        ActionType.LECTURE,
                        lecture.id!!,
                        lecture.videoUrl!!
                    ).show(supportFragmentManager, "Action Content")


                }

                override fun onEdit(lectureID: String) {

                    ContentEditFragment(
                        lectureID
                    ).show(supportFragmentManager, "Action Content")
                }

                override fun onVisitStats(lectureID: String) {
                    callFetchLectureLogAPI(lectureID)
                }

            }
            // Records this instance's object for the identity check in onDestroy.
            ownListInterface = lectureListInterface

        }


    }

    private fun callUpdateLectureAPI(lectureId: String, newName: String) {
        val request = ReqUpdateLecture(lectureId, newName)
        contentViewModel.updateVideoLecture(request)
    }

    private fun callDeleteLectureAPI(lectureId: String) {
        // The organization comes from shared preferences and falls back to the empty default when
        // unset.
        val request = ReqLectureDelete(lectureId, Prefs.getString("my_organization", ""))
        contentViewModel.deleteVideoLecture(request)
    }


    /**
     * Opens the statistics screen and passes the id under the key "lectureid"; no request is made
     * here.
     */
    private fun callFetchLectureLogAPI(lectureId: String) {
        val intent = Intent(this, ViewLectureStatsActivity::class.java)
        intent.putExtra("lectureid", lectureId)
        startActivity(intent)
    }


    /**
     * The event's lectureUrl is passed to the player under the key "videoId".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: LecturePlayEvent) {

        val intent = Intent(this, FullScreenVideoActivity::class.java)
        intent.putExtra("videoId", event.lectureUrl)
        startActivity(intent)
    }

    /**
     * A rename from the edit dialog; the refetch follows in the updateLectureResponse observer.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: LectureEditEvent) {
        callUpdateLectureAPI(event.lectureId, event.newName)
    }

    /**
     * The delete request also needs the organization id, which callDeleteLectureAPI reads from
     * preferences.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: LectureDeleteEvent) {
        callDeleteLectureAPI(event.lectureId)
    }

    override fun onStart() {
        super.onStart()

        // Register the subscriber on the start
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()

        // Unregister the subscriber on the stop
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        // Runs on first display and on every return, for example after adding a lecture, so the
        // list is always reloaded.
        callFetchLecturesAPI()
    }

    override fun onDestroy() {
        super.onDestroy()
        contentViewModel.disposeElements()
        // The shared field is reset only if it still holds this instance's object. In the A-then-B
        // case, destroying A leaves B's callback in place.
        if (ownListInterface != null && lectureListInterface === ownListInterface) {
            lectureListInterface = noOpListInterface
        }
        ownListInterface = null

    }

}

/*
 * Lists the video sections of one class, named by the "class_id" and "class_name" intent extras,
 * and opens option, edit and delete dialogs for a section through the static
 * videoSectionInterface. Edit and delete results arrive as EventBus events, which are received
 * only between onStart and onStop. Each handled event sends a request through the shared
 * ContentViewModel and, once the response comes back, fetches the section list again. onResume
 * also fetches the list, so the list reloads whenever the screen comes back to the foreground, for
 * example after AddVideoSectionActivity closes.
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
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.google.android.material.card.MaterialCardView
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.model.content.ReqDeleteSection
import com.talnenia.connect.admin.model.content.ReqUpdateVideoSection
import com.talnenia.connect.admin.views.content.ActionType
import com.talnenia.connect.admin.views.content.adapter.VideoContentSectionAdapter
import com.talnenia.connect.admin.views.content.fragment.ContentDeleteConfirmationFragment
import com.talnenia.connect.admin.views.content.fragment.ContentEditFragment
import com.talnenia.connect.admin.views.content.fragment.VideoActionFragment
import com.talnenia.connect.admin.views.content.viewmodel.ContentViewModel
import com.talnenia.connect.model.liveclasses.ReqVideoDetails
import com.talnenia.connect.model.liveclasses.RespVideoDetails
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.events.FolderDeleteEvent
import com.talnenia.connect.utils.events.LectureEditEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.android.ext.android.inject
import java.lang.ref.WeakReference

class VideoSectionListActivity : AppCompatActivity() {

    private val contentViewModel: ContentViewModel by inject()
    private val utils: Utils by inject()
    private var classID = ""
    private var className = ""

    companion object {
        /**
         * Static, so each new instance replaces it in setupUI. Reading it before any instance has
         * run onCreate throws UninitializedPropertyAccessException.
         */
        lateinit var videoSectionInterface: VideoSectionInterface
    }

    interface VideoSectionInterface {
        fun onDelete(sectionID: String)
        fun onEdit(sectionID: String)
        fun onOption(section: RespVideoDetails)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_section_list)

        // A missing extra becomes an empty string, so requests and the heading never receive null.
        classID = intent.getStringExtra("class_id") ?: ""
        className = intent.getStringExtra("class_name") ?: ""

        setupUI()
    }

    private fun setupUI() {
        val toolbar = findViewById<View>(R.id.admin_toolbar)
        val headingTv = toolbar.findViewById<TextView>(R.id.tvAdminToolbarHeading)
        headingTv.text = this.className

        // A tap anywhere on the toolbar acts as back, not only on a back icon.
        findViewById<View>(R.id.admin_toolbar).setOnClickListener {
            onBackPressed()
        }

        findViewById<MaterialCardView>(R.id.mcvAddSection).setOnClickListener {
            val intent = Intent(this, AddVideoSectionActivity::class.java)
            intent.putExtra("class_id", classID)
            startActivity(intent)
        }

        // The static callback holds the activity weakly, so it does not keep a destroyed activity
        // reachable. Each callback returns without acting once the activity has been collected.
        val activityRef = WeakReference(this)
        videoSectionInterface = object : VideoSectionInterface {
            override fun onOption(section: RespVideoDetails) {
                val activity = activityRef.get() ?: return
                // Throws if the section has no _id.
                VideoActionFragment(ActionType.SECTION, section._id!!,"")
                    .show(activity.supportFragmentManager, "Action Content")
            }
            override fun onEdit(sectionID: String) {
                val activity = activityRef.get() ?: return
                ContentEditFragment(sectionID)
                    .show(activity.supportFragmentManager,"Action Content")
            }

            override fun onDelete(sectionID: String) {
                val activity = activityRef.get() ?: return
                ContentDeleteConfirmationFragment(sectionID)
                    .show(activity.supportFragmentManager,"Content Delete")
            }
        }
    }

    private fun callFetchSectionsAPI() {
        // The loader shows at once, before the first contentLoader value arrives to drive
        // visibility.
        findViewById<ProgressBar>(R.id.pbSectionLoader).visibility = View.VISIBLE
        findViewById<RecyclerView>(R.id.rvVideoContentSections).visibility = View.GONE

        val reqVideoDetails = ReqVideoDetails(classID)
        contentViewModel.fetchVideoDetails(reqVideoDetails)
        // LiveData hands a new active observer the latest stored value, so a previous result can
        // redraw the list before the new response arrives.
        contentViewModel.videoDetails().observe(this, Observer {
            it?.let { setupRecyclerView(it) }
        })

        contentViewModel.contentLoader().observe(this, Observer {
            findViewById<ProgressBar>(R.id.pbSectionLoader).visibility = if (it) View.VISIBLE else View.GONE
            findViewById<RecyclerView>(R.id.rvVideoContentSections).visibility = if (it) View.GONE else View.VISIBLE
        })

        // A content error is shown as the empty-state view when no sections are listed.
        contentViewModel.contentError().observe(this, Observer {
            val sectionsView = findViewById<RecyclerView>(R.id.rvVideoContentSections)
            // If the list already has rows, an error leaves them visible. When no adapter is set
            // yet, the item count is treated as 0, so the empty state is shown.
            if ((sectionsView.adapter?.itemCount ?: 0) > 0) return@Observer
            findViewById<LinearLayout>(R.id.llNoItemError).visibility = View.VISIBLE
            sectionsView.visibility = View.GONE
        })
    }

    private fun callEditSectionAPI(sectionID: String, newName: String) {
        val reqSection = ReqUpdateVideoSection(newName, sectionID)
        // LiveData replays its last value to a new observer, so that value is captured before
        // observing.
        val previousResponse = contentViewModel.updateVideoSectionResponse().value
        contentViewModel.updateVideoSectionResponse().removeObservers(this)
        contentViewModel.updateVideoSection(reqSection)
        contentViewModel.updateVideoSectionResponse().observe(this, Observer{
            // Reference comparison drops the replay. Example: after one edit the value is R1; on a
            // second edit the observer first receives R1 and ignores it, then receives R2, shows
            // its message and refetches.
            if (it === previousResponse) return@Observer
            Toast.makeText(this, it.message, Toast.LENGTH_SHORT).show()
            callFetchSectionsAPI()
        })
        // Errors from the edit go to utils.showError as well as to the empty-state observer added
        // during fetching.
        contentViewModel.contentError().observe(this, Observer {
            utils.showError(it)
        })
    }

    private fun callDeleteSectionAPI(folderID: String) {
        // The first argument is the stored "my_organization" preference, "" when unset. The second
        // is the id carried by the delete event.
        val sectionID = Prefs.getString("my_organization", "")
        val reqSection = ReqDeleteSection(sectionID ,folderID)
        contentViewModel.deleteVideoSection(reqSection)
        contentViewModel.deleteSectionResponse().observe(this, Observer {
            Toast.makeText(this, it.message, Toast.LENGTH_SHORT).show()
            callFetchSectionsAPI()
        })
        contentViewModel.contentError().observe(this, Observer {
            utils.showError(it)
        })
    }

    private fun setupRecyclerView(sectionsList: List<RespVideoDetails>) {
        // An empty response hides the list and shows the no-items view in its place.
        if (sectionsList.isEmpty()) {
            findViewById<RecyclerView>(R.id.rvVideoContentSections).visibility = View.GONE
            findViewById<LinearLayout>(R.id.llNoItemError).visibility = View.VISIBLE

        } else {
            findViewById<RecyclerView>(R.id.rvVideoContentSections).apply {
                visibility = View.VISIBLE
                layoutManager = LinearLayoutManager(this@VideoSectionListActivity)
                // A new adapter is built on every fetch, so the whole list is replaced rather than
                // updated item by item.
                adapter = VideoContentSectionAdapter(sectionsList, classID, this@VideoSectionListActivity)
            }
            findViewById<LinearLayout>(R.id.llNoItemError).visibility = View.GONE
        }
    }

    /**
     * ThreadMode.MAIN delivers on the main thread, which the Toast and view updates require. The
     * event's lectureId is used as the section id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(lectureEditEvent: LectureEditEvent) {
        callEditSectionAPI(lectureEditEvent.lectureId, lectureEditEvent.newName)
    }

    /**
     * A folder delete event triggers a section delete request for its folderID.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessage(folderDeleteEvent: FolderDeleteEvent) {
        callDeleteSectionAPI(folderDeleteEvent.folderID)
    }

    override fun onStart() {
        super.onStart()
        // Registration is paired with unregister in onStop, so events posted while the activity is
        // stopped are not delivered here.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()

        // Fetching here instead of in onCreate refreshes the list on every return to the
        // foreground.
        callFetchSectionsAPI()
    }

    override fun onDestroy() {
        super.onDestroy()
        // disposeElements is called on every destroy, including destroys caused by configuration
        // changes.
        contentViewModel.disposeElements()
    }
}

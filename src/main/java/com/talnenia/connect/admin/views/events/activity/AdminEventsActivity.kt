/*
 * Shows the admin's list of events. Each onResume asks EventsViewModel to fetch all events and
 * shows the progress bar. The view model's LiveData observers hide the bar and, when a list
 * arrives, rebuild the RecyclerView through setRv. A row tap asks the view model to delete that
 * event. A delete-success emission shows a toast and fetches again, so the refreshed list comes
 * back through the same list observer. onDestroy calls disposeElements on the view model.
 */
package com.talnenia.connect.admin.views.events.activity

import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.connect.talnenia.R
import com.talnenia.connect.admin.model.event.RespViewEvents
import com.talnenia.connect.admin.utility.EventListeners
import com.talnenia.connect.admin.views.events.adapter.AdminEventsAdapter
import com.talnenia.connect.admin.views.events.viewmodel.EventsViewModel
import com.talnenia.connect.data.route.RouteManager

import kotlinx.android.synthetic.main.activity_admin_events.*

import org.koin.android.ext.android.inject

class AdminEventsActivity : AppCompatActivity() {

    private val routeManager: RouteManager by inject()
    internal val eventsViewModel: EventsViewModel by inject()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_admin_events)

        tvAdminToolbarHeading.text = "Events"

        btAdminToolbarBack.setOnClickListener {
            super.onBackPressed()
        }

        cdCreateEvent.setOnClickListener{
            routeManager.startRoute(this@AdminEventsActivity,null, CreateAdminEventActivity::class.java)
        }

        // The loader and error observers only hide the progress bar and do not read the emitted
        // value.
        eventsViewModel.eventLoader().observe(this, Observer {
            pbEvents.visibility = View.GONE

        })
        eventsViewModel.eventError().observe(this, Observer {
            pbEvents.visibility = View.GONE

        })
        eventsViewModel.eventList().observe(this, Observer {
            pbEvents.visibility = View.GONE
            setRv(it)
        })
        eventsViewModel.eventdeleteSuccess().observe(this, Observer {
            Toast.makeText(this,"Event deleted successfully",Toast.LENGTH_SHORT).show()
            // Fetching again lets the eventList observer rebuild the rows without the deleted
            // event.
            eventsViewModel.getAllEvents()
        })
    }

    override fun onResume() {
        super.onResume()
        // Because the fetch runs in onResume, the list also refreshes on returning from
        // CreateAdminEventActivity.
        eventsViewModel.getAllEvents()
        pbEvents.visibility = View.VISIBLE
    }

    fun setRv(list:List<RespViewEvents>){

        // An empty list shows the llNoEvent layout but still installs an adapter with zero rows.
        if(list.isEmpty()){
            llNoEvent.visibility = View.VISIBLE
        }else{
            llNoEvent.visibility = View.GONE

        }
        // Every list emission replaces both the layout manager and the adapter with new ones bound
        // to that list.
        rvEvent.layoutManager = LinearLayoutManager(this@AdminEventsActivity)
        rvEvent.adapter = AdminEventsAdapter(
            this@AdminEventsActivity,
            list,
            object : EventListeners {
                override fun click(position: Int) {
                    // position indexes the same list given to the adapter, and _id must be
                    // non-null or !! throws.
                    eventsViewModel.deleteEvents(list[position]._id!!)
                }
            }

        )
    }


    override fun onDestroy() {
        super.onDestroy()
        eventsViewModel.disposeElements()
    }

}

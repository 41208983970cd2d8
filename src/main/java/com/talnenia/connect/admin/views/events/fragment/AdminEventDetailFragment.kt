/*
 * Shows one event in a bottom sheet: the title, a local-time start and end range, the description
 * and, when present, a faculty join link, plus delete and close actions. Delete hands the event id
 * to the injected EventsViewModel, tells the listener with click(1) and closes the sheet, all in
 * the same tap.
 */
package com.talnenia.connect.admin.views.events.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.connect.talnenia.R
import com.deishelon.roundedbottomsheet.RoundedBottomSheetDialogFragment
import com.talnenia.connect.admin.model.event.RespViewEvents
import com.talnenia.connect.admin.utility.EventListeners
import com.talnenia.connect.admin.views.events.viewmodel.EventsViewModel
import com.talnenia.connect.utils.TimeUtility

import org.koin.android.ext.android.inject

/**
 * Bottom sheet for one event. The event and the listener come in through the constructor, not
 * through arguments, so a sheet that the system recreates after a rotation or a restart has no
 * event and closes.
 */
class AdminEventDetailFragment(val detail: RespViewEvents? = null, val mListener :  EventListeners = object : EventListeners { override fun click(pos: Int) {} }) : RoundedBottomSheetDialogFragment() {
    // Koin resolves this lazily, so the view model is first looked up when delete is tapped.
    private val eventsViewModel: EventsViewModel by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_admin_event_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Shadows the property so later lines use a non-null event. With no event, the sheet
        // dismisses before any view is filled.
        val detail = detail ?: return dismiss()
        requireView().findViewById<TextView>(R.id.tvEventName).text = detail.title
        // Reads as "From <start> To <end>", each time converted from UTC by TimeUtility. A null
        // start or end throws here.
        requireView().findViewById<TextView>(R.id.tvEventDuration).text =
            "From ".plus(TimeUtility.getLocalFromUTC(detail.scheduleStart!!))
                .plus(
                    " To ".plus(
                        TimeUtility.getLocalFromUTC(
                            detail.scheduleEnd!!
                        )
                    )
                )
        requireView().findViewById<TextView>(R.id.tvEventDetail).text = detail.description
        // The faculty header and link keep their layout visibility unless forFaculty is non-null
        // and has a non-space character.
        if(!(detail.descriptionLink?.forFaculty.isNullOrBlank())){
            requireView().findViewById<TextView>(R.id.tvFacultyJoinUrlHeader).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvFacultyJoinUrl).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvFacultyJoinUrl).text = detail.descriptionLink?.forFaculty
        }

        // The sheet closes without waiting for the delete result, and success or failure reaches
        // only observers of the view model's LiveData. A null _id throws.
        requireView().findViewById<TextView>(R.id.tvEventDelete).setOnClickListener {
            eventsViewModel.deleteEvents(detail._id!!)
            mListener.click(1)
            dismiss()
        }
        requireView().findViewById<ImageView>(R.id.imgClose).setOnClickListener {
            dismiss()
        }

    }

}

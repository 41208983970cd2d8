/*
 * Lists the students from a live-tracking list whose type is not web, or shows a placeholder when
 * none are left. The list given to the constructor is stored in the arguments bundle and read back
 * through the list property on each access. onViewCreated passes it to setRv, which filters it,
 * toggles the placeholder and binds an AdminLiveTrackAdapter.
 */
package com.talnenia.connect.admin.views.quiz.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.connect.talnenia.R
import com.talnenia.connect.admin.model.quiz.StudentLive
import com.talnenia.connect.admin.views.quiz.adapter.AdminLiveTrackAdapter

class MobileLiveTrackFragment(list: List<StudentLive> = emptyList()) : Fragment() {
    // Kept in the arguments, which the system hands back to the page that it recreates after a
    // rotation or a restart.
    init { arguments = Bundle().apply { putSerializable("list", ArrayList(list)) } }
    /**
     * Reads the bundle on every access instead of caching a copy, so it always reflects the
     * arguments the fragment currently holds.
     */
    @Suppress("UNCHECKED_CAST")
    val list get() = requireArguments().getSerializable("list") as List<StudentLive>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        var view = inflater.inflate(com.connect.talnenia.R.layout.fragment_mobile_live_track, container, false)


        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setRv(list)
    }

    /**
     * Calls requireView, so it can only run once the view exists, from onViewCreated or later.
     */
    fun setRv(list: List<StudentLive>) {

        var newList = ArrayList<StudentLive>()

        for (i in list.indices){
            // Keeps every entry whose type differs from web, a null type included. Only name,
            // finished and type are copied into new StudentLive objects, so other fields keep
            // their defaults.
            if (list[i].type!="web"){
                var studentLive = StudentLive()
                studentLive.name = list[i].name
                studentLive.finished = list[i].finished
                studentLive.type = list[i].type
                newList.add(studentLive)

            }
        }

        // The placeholder depends on the filtered list, so an input holding only web entries still
        // shows it.
        if (newList.isEmpty()){
            requireView().findViewById<LinearLayout>(R.id.llnoMobileLiveTrack).visibility = View.VISIBLE

        }else{
            requireView().findViewById<LinearLayout>(R.id.llnoMobileLiveTrack).visibility = View.GONE

        }


        requireView().findViewById<RecyclerView>(R.id.rvMobileList).layoutManager =
            LinearLayoutManager(context)
        // When context is null the adapter is set to null and no rows appear.
        requireView().findViewById<RecyclerView>(R.id.rvMobileList).adapter =
            context?.let { AdminLiveTrackAdapter(it, newList) }
    }
}

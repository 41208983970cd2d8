/*
 * Shows the students from a StudentLive list whose type is "web" in a RecyclerView, with an
 * empty-state layout when none match. The list given to the constructor is read back from the
 * arguments through `list`, and onViewCreated hands it to setRv once the view exists.
 */
package com.talnenia.connect.admin.views.quiz.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.connect.talnenia.R
import com.talnenia.connect.admin.model.quiz.StudentLive
import com.talnenia.connect.admin.views.quiz.adapter.AdminLiveTrackAdapter
import kotlinx.android.synthetic.main.fragment_web_live_track.view.*

class WebLiveTrackFragment(list: List<StudentLive> = emptyList()) : Fragment() {
    // Kept in the arguments, which the system hands back to the page that it recreates after a
    // rotation or a restart.
    init { arguments = Bundle().apply { putSerializable("list", ArrayList(list)) } }
    @Suppress("UNCHECKED_CAST")
    val list get() = requireArguments().getSerializable("list") as List<StudentLive>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_web_live_track, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setRv(list)
    }

    fun setRv(list: List<StudentLive>) {
        // Builds new StudentLive objects holding only name, finished and type, so the source list
        // is left as it was; entries typed "web", "app", "web" give two rows.
        val webList: ArrayList<StudentLive> = arrayListOf()
        for (i in list.indices) {
            if (list[i].type == "web") {
                val studentLive = StudentLive()
                studentLive.name = list[i].name
                studentLive.finished = list[i].finished
                studentLive.type = list[i].type
                webList.add(studentLive)
            }
        }
        // The empty-state layout shows when no entry has type "web", while an empty adapter is
        // still attached below.
        if (webList.isEmpty()) {
            requireView().llnoWebLiveTrack.visibility = View.VISIBLE
        } else {
            requireView().llnoWebLiveTrack.visibility = View.GONE
        }
        requireView().rvWebList.layoutManager = LinearLayoutManager(context)
        // When the fragment has no context, the adapter is set to null.
        requireView().rvWebList.adapter = context?.let { AdminLiveTrackAdapter(it, webList) }
    }

}

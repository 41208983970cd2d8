/*
 * Displays a user's profile from the injected ProfileViewModel. Once the view exists, it asks the
 * view model to fetch the profile, then observes the profile data and fills the name, phone, email
 * and avatar views each time a value arrives. The view model's elements are disposed when the
 * fragment is destroyed.
 */
package com.talnenia.connect.admin.views.main.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.connect.talnenia.R
import com.github.siyamed.shapeimageview.CircularImageView
import com.squareup.picasso.Picasso
import com.talnenia.connect.ui.parent.profile.ProfileViewModel
import org.koin.android.ext.android.inject

/**
 * A simple [Fragment] subclass.
 */
class PersonalInfoFragment : Fragment() {

    /**
     * Resolved lazily from Koin on first access, which happens in onViewCreated.
     */
    private val profileViewModel: ProfileViewModel by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_personal_info, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Requests the profile; the result reaches the views only through the profileData observer
        // registered below, not as a return value.
        profileViewModel.getUserProfile()

        //observers
        profileViewModel.profileData().observe(this, Observer {
            requireView().findViewById<TextView>(R.id.tvName).text = it.name
            requireView().findViewById<TextView>(R.id.tvPhone).text = it.phone
            requireView().findViewById<TextView>(R.id.tvEmail).text = it.extras!!.email
            // A null avatar and a blank avatar both fall back to the same fixed default image, so
            // only a non-blank value is loaded as the user's picture.
            if (it.extras.avatar != null) {
                if (it.extras.avatar.isNotBlank())
                    Picasso.get().load(it.extras.avatar)
                        .into(requireView().findViewById<CircularImageView>(R.id.imgProfile))
                else
                    Picasso.get()
                        .load("https://files.example/1553536502721.png")
                        .into(requireView().findViewById<CircularImageView>(R.id.imgProfile))
            } else {
                Picasso.get()
                    .load("https://files.example/1553536502721.png")
                    .into(requireView().findViewById<CircularImageView>(R.id.imgProfile))
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Paired with the getUserProfile request in onViewCreated; releases what the view model
        // holds for this screen when the fragment goes away.
        profileViewModel.disposeElements()
    }

}

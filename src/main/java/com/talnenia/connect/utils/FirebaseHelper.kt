package com.talnenia.connect.utils

import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase

/**
 * The root of the Realtime Database; readers go down to their own nodes, e.g. quizLiveStats/<quizId>.
 */
object FirebaseHelper {
    fun getRef(): DatabaseReference = FirebaseDatabase.getInstance().reference
}

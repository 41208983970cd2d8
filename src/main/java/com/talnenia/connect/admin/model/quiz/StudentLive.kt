/*
 * Serializable finished flag, name and type for one student, each of which may be null.
 */
package com.talnenia.connect.admin.model.quiz

import java.io.Serializable

data class StudentLive(
    var finished: Boolean? = null,
    var name: String? = null,
    var type: String? = null
) : Serializable

/*
 * Serializable holder of an assignment's marks, null when not set.
 */
package com.talnenia.connect.admin.model.assignment

import java.io.Serializable

data class AssignmentId(
    var marks: Int? = null
) : Serializable

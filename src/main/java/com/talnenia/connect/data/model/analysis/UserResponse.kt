package com.talnenia.connect.data.model.analysis

import com.talnenia.connect.admin.model.search.User

/**
 * Reply of the login calls: the raw token (callers add "Bearer ") and the user, whose
 * organisations carry orgId and role.
 */
data class UserResponse(
    var token: String? = null,
    var user: User? = null
)

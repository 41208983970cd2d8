package com.talnenia.connect.data.model.user

import com.talnenia.connect.admin.model.batch.Extras
import com.talnenia.connect.admin.model.batch.OrganisationsItem

/**
 * The signed-in user's profile (GET user/profile). The screens read organisations[0] and
 * extras without null checks, so both are present even when the reply leaves them out.
 */
data class Profile(
    val name: String? = null,
    val phone: String? = null,
    val organisations: List<OrganisationsItem> = listOf(),
    val extras: Extras = Extras()
)

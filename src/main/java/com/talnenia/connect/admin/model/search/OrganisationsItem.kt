/*
 * Describes one organisation entry: a numeric role, active and self-registration flags, a roll
 * number, an org id and a name, all nullable.
 */
package com.talnenia.connect.admin.model.search

data class OrganisationsItem(val role: Int? = null,
                             val isSelfRegistered: Boolean? = null,
                             val rollNumber: String? = null,
                             val active: Boolean? = null,
                             val orgId: String? = null,
                             val name: String? = null){}

/*
 * Holds one user record for search, with every property nullable and defaulting to null.
 */
package com.talnenia.connect.admin.model.search

/**
 * Any property may be absent, so readers must handle null.
 */
data class User(
    val lastLogin: String? = null,
    val deletedAt: Any? = null,
    val password: String? = null,
    val organisations: List<OrganisationsItem>? = null,
    val updatedAt: String? = null,
    val phone: String? = null,
    val V: Int? = null,
    val name: String? = null,
    val createdAt: String? = null,
    val extras: Extras? = null,
    val _id: String? = null,
    val fcmToken: String? = null
)

/*
 * Request for adding a user, with identity, contact, address, credential and org or batch fields.
 */
package com.talnenia.connect.admin.model.batch

/**
 * All fields default to null; only the var ones, such as role, password and orgId, can be changed
 * after construction.
 */
data class ReqUserAdd(
    val fatherName: String? = null,
    var role: Int? = null,
    val address: String? = null,
    val city: String? = null,
    var avatar: String? = null,
    var params: String? = null,
    var batchId: String? = null,
    var orgId: String? = null,
    val parentPhone: String? = null,
    val instituteName: String? = null,
    var password: String? = null,
    var phone: String? = null,
    var name: String? = null,
    var rollNumber: String? = null,
    val state: String? = null,
    val email: String? = null
)

/*
 * Per-user fee summary: contact details, collected total and Response entries.
 */
package com.talnenia.connect.admin.model.fees

data class RespAllStudentFeesItem(
    val response: List<Response>,
    val totalFeeCollected: Int,
    val userId: String,
    val userName: String,
    val userPhone: String
)

/*
 * Holds bank account fields plus orgId, each nullable and defaulting to null.
 */
package com.talnenia.connect.admin.model.fees

data class ReqAddBankAccount(
    var beneficiaryName: String? = null,
    var accountType: String? = null,
    var accountNumber: String? = null,
    var ifscCode: String? = null,
    var orgId: String? = null,
)

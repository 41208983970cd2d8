/*
 * Carries a student to add to a batch, with profile details nested in Extras. Its strings default
 * to empty rather than null.
 */
package com.talnenia.connect.admin.model.batch

data class ReqAddStudent(
    var batchId: String? = "",
    var extras: Extras? = Extras(),
    var name: String? = "",
    var orgId: String? = "",
    var params: String? = "",
    var password: String? = "",
    var phone: String? = "",
    var rollNumber: String? = ""
) {
    /**
     * Each instance gets its own default Extras unless extras is set to null.
     */
    data class Extras(
        var address: String? = "",
        var avatar: String? = "",
        var city: String? = "",
        var email: String? = "",
        var fathersName: String? = "",
        var instituteName: String? = "",
        var parentPhone: String? = "",
        var state: String? = ""
    )
}

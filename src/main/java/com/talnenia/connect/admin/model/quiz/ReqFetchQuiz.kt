/*
 * Private orgId, set only through the constructor or setOrgId.
 */
package com.talnenia.connect.admin.model.quiz

data class ReqFetchQuiz(
    private var orgId: String? = null
) {
    fun setOrgId(orgId: String?) {
        this.orgId = orgId
    }
}

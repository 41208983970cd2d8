/*
 * Request that carries only an organisation id; because it is a var, it can be set after
 * construction.
 */
package com.talnenia.connect.admin.model.search

data class ReqStudentDetailByPh(var orgId: String? = null) {}

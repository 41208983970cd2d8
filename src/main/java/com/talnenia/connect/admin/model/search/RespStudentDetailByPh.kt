/*
 * Pairs an optional Batch with an optional User, and both default to null.
 */
package com.talnenia.connect.admin.model.search

data class RespStudentDetailByPh(val batch: Batch? = null,
                                 val user: User? = null){}

/*
 * Immutable payment record for one user; every field is required and non-null.
 */
package com.talnenia.connect.admin.model.fees

data class PaymentStatusData(
  val userId: String,
  val userName: String,
  val paymentDate: String,
  val amount : Int,
  val status : Boolean
) : java.io.Serializable

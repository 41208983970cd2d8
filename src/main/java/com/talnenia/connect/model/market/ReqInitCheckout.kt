/*
 * Carries a mutable cartId and orgId, each null until assigned.
 */
package com.talnenia.connect.model.market

data class ReqInitCheckout(
  var cartId : String? = null,
  var orgId : String? = null,
)

/*
 * Pairs a productId with an orgId in mutable fields, both null by default.
 */
package com.talnenia.connect.model.market

data class ReqCartRemove(
  var productId : String? = null,
  var orgId : String? = null,
)

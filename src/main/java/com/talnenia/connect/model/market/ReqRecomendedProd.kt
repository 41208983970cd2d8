/*
 * Holds one mutable orgId, null unless it is passed in or set.
 */
package com.talnenia.connect.model.market

data class ReqRecomendedProd(
  var orgId : String? = null
)

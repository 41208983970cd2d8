/*
 * Wraps one mutable orgId that stays null unless it is set.
 */
package com.talnenia.connect.model.market

data class ReqFetchCart(
  var orgId : String? = null,
)

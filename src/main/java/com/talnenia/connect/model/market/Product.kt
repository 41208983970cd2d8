/*
 * Holds two nullable item lists, both of JsonMemberPublicItem, which Gson fills from the JSON keys
 * private and public.
 */
package com.talnenia.connect.model.market

import com.google.gson.annotations.SerializedName

data class Product(
    @SerializedName("private")
    val jsonMemberPrivate: List<JsonMemberPublicItem>? = null,
    @SerializedName("public")
    val jsonMemberPublic: List<JsonMemberPublicItem>? = null
)

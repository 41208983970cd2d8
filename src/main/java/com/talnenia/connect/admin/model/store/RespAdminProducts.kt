/*
 * Holds store products grouped under the JSON keys public and private. SerializedName reads these
 * keys into jsonMemberPublic and jsonMemberPrivate, and both lists hold JsonMemberPrivateItem
 * entries.
 */
package com.talnenia.connect.admin.model.store

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class RespAdminProducts(
    var product: Product? = null
) : Serializable {
    data class Product(
        @SerializedName("public")
        var jsonMemberPublic: List<JsonMemberPrivateItem>? = null,
        @SerializedName("private")
        var jsonMemberPrivate: List<JsonMemberPrivateItem>? = null
    ) : Serializable
}

/*
 * Holds a list of named rights, each with a status flag. The list and its entries may be null.
 */
package com.talnenia.connect.model.userrights

data class RespUserRights(
    var right: List<RightItem?>? = null
) {
    data class RightItem(
        var name: String? = null,
        var status: Boolean? = null
    )
}

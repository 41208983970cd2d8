/*
 * Each entry in the reply nests one batch, whose id field keeps the raw name _id.
 */
package com.talnenia.connect.model.batch

data class RespUserBatches(
    var batches: Batches? = null
) {
    data class Batches(
        var _id: String? = null,
        var name: String? = null
    )
}

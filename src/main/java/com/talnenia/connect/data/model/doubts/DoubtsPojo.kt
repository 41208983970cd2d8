/*
 * Holds a nullable list of Doubt items under the key data.
 */
package com.talnenia.connect.data.model.doubts

data class DoubtsPojo(
    var data: List<Doubt>? = null
)

/*
 * Holds immutable allowed counts and prices; each defaults to null, so omitted values stay null,
 * not zero.
 */
package com.talnenia.connect.model.selfonboarding

/**
 * Only productPrice is a Double; the rest are Int.
 */
data class Config(
    val batchesAllowed: Int? = null,

    val livelecturePricePerMin: Int? = null,

    val quizzesAllowed: Int? = null,

    val questionsAllowed: Int? = null,

    val studentsAllowed: Int? = null,

    val productPrice: Double? = null
)

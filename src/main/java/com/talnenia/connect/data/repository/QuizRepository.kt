/*
 * Keeps an ApiInterface and a Utils but declares no calls of its own.
 */
package com.talnenia.connect.data.repository

import com.talnenia.connect.data.remote.ApiInterface
import com.talnenia.connect.utils.Utils

class QuizRepository(private val apiInterface: ApiInterface, private val utils: Utils)

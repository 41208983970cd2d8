/*
 * A ViewModel that holds a PracticeRepository and has no members of its own.
 */
package com.talnenia.connect.ui.parent.dashboard

import androidx.lifecycle.ViewModel
import com.talnenia.connect.data.repository.PracticeRepository

class QuizViewModel(private val practiceRepository: PracticeRepository) : ViewModel()

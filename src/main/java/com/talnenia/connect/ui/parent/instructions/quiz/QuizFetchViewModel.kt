/*
 * A ViewModel with no members; it takes no constructor arguments.
 */
package com.talnenia.connect.ui.parent.instructions.quiz

import androidx.lifecycle.ViewModel

class QuizFetchViewModel : ViewModel()

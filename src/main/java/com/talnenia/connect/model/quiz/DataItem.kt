package com.talnenia.connect.model.quiz

import java.io.Serializable

/**
 * One quiz question; passed to the question fragments as the Serializable "quizquestion".
 */
data class DataItem(
    var id: String? = null,
    var questionType: String? = null,
    var isPassage: Boolean? = null,
    var body: String? = null,
    var options: List<OptionsItem?>? = null
) : Serializable {
    data class OptionsItem(
        var id: String? = null,
        var value: String? = null
    ) : Serializable
}

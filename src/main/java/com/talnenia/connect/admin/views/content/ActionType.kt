package com.talnenia.connect.admin.views.content

/**
 * Which rows VideoActionFragment shows and where its taps go.
 */
enum class ActionType {
    CONTENT,
    SECTION,
    LECTURE
}

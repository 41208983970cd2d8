/*
 * Two constants, REGISTERED and DELETED, used for batch lists.
 */
package com.talnenia.connect.admin.views.batch

enum class BatchType {
    REGISTERED,
    DELETED
}

/*
 * Counts of batches and of students, each null when it is absent.
 */
package com.talnenia.connect.admin.model.main

data class RespAdminDashboardProgress(
    var totalBatches: Int? = null,
    var totalStudents: Int? = null
)

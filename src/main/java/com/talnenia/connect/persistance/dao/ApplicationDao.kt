package com.talnenia.connect.persistance.dao

import androidx.room.Dao
import androidx.room.Query

@Dao
interface ApplicationDao {

    /**
     * Wipes what the app keeps on the device (on logout).
     */
    @Query("DELETE FROM app_data")
    fun deleteAllData()
}

/*
 * Room database over the app_data table only. Changing AppData's columns requires raising version
 * above 1.
 */
package com.talnenia.connect.persistance.local

import androidx.room.RoomDatabase
import com.talnenia.connect.persistance.dao.ApplicationDao

@androidx.room.Database(entities = [AppData::class], version = 1, exportSchema = false)
abstract class Database : RoomDatabase() {
    abstract fun getApplicationDao(): ApplicationDao
}

package com.talnenia.connect.persistance.local

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A value the app keeps on the device under a key.
 */
@Entity(tableName = "app_data")
class AppData(
    @PrimaryKey var key: String,
    var value: String?
)

package com.velvifen.lakesidekitchen.data.local.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/** One local change waiting for the server: table is "expense" or "sale", action create/update/delete. */
@Entity(tableName = "sync_queue")
data class SyncQueueEntity(
    @ColumnInfo(name = "table_name") val table: String,
    val recordId: String,
    val action: String,
    val payloadJson: String,
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
)

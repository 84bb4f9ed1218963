/*
 * Holds one counter row per timeInterval, with the start time of its window.
 */
package com.oblevel.sdk.news.data.db

import androidx.room.Entity

@Entity(primaryKeys = ["timeInterval"])
data class LimitEntity(
    val timeInterval: Int, // 时间类型
    val startTime: Long, // 开始时间
    val count: Int // 计数
)

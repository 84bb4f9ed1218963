package com.oblevel.sdk.news.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

/**
 * Synchronous, so callers stay off the main thread.
 */
@Dao
interface LimitDao {

    @Query("SELECT * FROM LimitEntity WHERE timeInterval IN (:intervals)")
    fun getLimits(intervals: List<Int>): List<LimitEntity>

    @Update
    fun updateLimits(limits: List<LimitEntity>)

    /**
     * Rows that exist already keep their running window.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertLimits(limits: List<LimitEntity>)
}

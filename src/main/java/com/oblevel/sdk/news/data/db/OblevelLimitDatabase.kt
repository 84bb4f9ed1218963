/*
 * Supplies one process-wide Room database of LimitEntity rows, reached through getInstance and
 * then limitDao.
 */
package com.oblevel.sdk.news.data.db

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(entities = [LimitEntity::class], version = 2)
abstract class OblevelLimitDatabase : RoomDatabase() {

    abstract fun limitDao(): LimitDao

    companion object {

        private const val DATABASE_NAME = "oblevel-limit"

        @Volatile
        private var instance: OblevelLimitDatabase? = null

        /**
         * The volatile read skips the lock once the database exists. The second null check inside
         * synchronized stops two threads that arrive together from each building a database.
         */
        fun getInstance(context: Context): OblevelLimitDatabase {
            return instance ?: synchronized(this) {
                instance ?: buildDatabase(context).also { instance = it }

            }
        }

        private fun buildDatabase(context: Context): OblevelLimitDatabase {
            // The windows are short-lived counts: a file of an older version starts afresh.
            return Room.databaseBuilder(context, OblevelLimitDatabase::class.java, DATABASE_NAME)
                .fallbackToDestructiveMigration()
                .build()
        }

    }

}

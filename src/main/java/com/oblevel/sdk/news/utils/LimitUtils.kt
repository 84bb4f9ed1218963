/*
 * Decides when a news refresh needs a captcha, from request counts per time window kept in a
 * database and a failure count kept in shared preferences. setup fills ruleList, failCount and
 * timeIntervals and seeds one row per rule. isExceedLimit and both clearExceedLimit methods read
 * rows by timeIntervals, so setup must run first. needBlockRefresh compares the stored failure
 * count with failCount. Without the captcha module the checks return false and setupDatabase does
 * nothing.
 */
package com.oblevel.sdk.news.utils

import android.content.SharedPreferences
import com.oblevel.sdk.captcha.CaptchaUtil
import com.oblevel.sdk.news.data.db.LimitDao
import com.oblevel.sdk.news.data.db.LimitEntity
import com.oblevel.sdk.news.data.db.OblevelLimitDatabase
import com.oblevel.sdk.news.data.model.oblevel.OblevelNewsConfigResponse.LimitRules
import com.oblevel.sdk.news.data.model.oblevel.OblevelNewsConfigResponse.Rule
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object LimitUtils {
    private const val FAIL_COUNT_KEY = "failCount"

    private val sharedPreference: SharedPreferences by lazy {
        SdkAppInstance.sharedPreferences
    }

    private val sharedPreferenceEditor: SharedPreferences.Editor by lazy {
        sharedPreference.edit()
    }

    private val limitDao: LimitDao by lazy {
        OblevelLimitDatabase.getInstance(SdkAppInstance.applicationContext).limitDao()
    }

    var captchaType: List<String>? = listOf()

    var ruleList: List<Rule>? = listOf()

    /**
     * Starts at 3, but setup replaces it with 0 when the rules or their failCount are null, and
     * with 0 any stored count makes needBlockRefresh true.
     */
    var failCount: Int = 3

    var timeIntervals: List<Int> = listOf()

    // True only when the captcha module is present at runtime
    val captchaAdded: Boolean

    init {
        // Only an Error from confirm yields false; exceptions thrown by it are not caught here.
        captchaAdded = try {
            CaptchaUtil.confirm()
            true
        } catch (e: Error) {
            false
        }
    }

    fun setup(limitRules: LimitRules?) {
        ruleList = limitRules?.rules
        failCount = limitRules?.failCount ?: 0
        timeIntervals = ruleList?.map { it.seconds } ?: listOf()
        captchaType = limitRules?.captchaType
        setupDatabase()
    }

    /**
     * A single configured type is returned as is; otherwise one is picked at random, from two
     * defaults when the list is null or empty.
     */
    fun getCaptchaType(): String {
        return captchaType.let {
            if (it?.count() == 1) {
                it[0]
            } else {
                val captchaTypes = if (it.isNullOrEmpty()) listOf("blockPuzzle", "clickWord") else it
                val randomIndex = captchaTypes.indices.random()
                captchaTypes[randomIndex]
            }
        }
    }

    fun needBlockRefresh(): Boolean {
        if (!captchaAdded) {
            return false
        }
        val localFailCount = sharedPreference.getInt(FAIL_COUNT_KEY, 0)
        return localFailCount >= failCount
    }

    fun increaseBlockRefresh() {
        val localFailCount = sharedPreference.getInt(FAIL_COUNT_KEY, 0)
        sharedPreferenceEditor.putInt(FAIL_COUNT_KEY, localFailCount + 1).commit()
    }

    @OptIn(DelicateCoroutinesApi::class)
    fun clearBlockRefresh() {
        // The row reset runs later on the IO dispatcher, while the count reset below commits at
        // once.
        GlobalScope.launch(Dispatchers.IO) {
            clearExceedLimit()
        }
        sharedPreferenceEditor.putInt(FAIL_COUNT_KEY, 0).commit()
    }

    /**
     * Returns true with the exceeded intervals without counting this request; otherwise counts it
     * in every window and returns false.
     */
    fun isExceedLimit(): Pair<Boolean, List<Int>> {
        val now = System.currentTimeMillis() / 1000
        if (!captchaAdded) {
            return Pair(false, listOf())
        }
        val exceedIntervals = mutableListOf<Int>()
        val newLimits = limitDao.getLimits(timeIntervals)
        val dbUpdates = mutableListOf<LimitEntity>()
        for (limit in newLimits) {
            // Rows without a matching rule are skipped here but still counted below; with
            // duplicate seconds the last rule wins.
            val matchedRule = ruleList?.lastOrNull { it.seconds == limit.timeInterval } ?: continue
            // E.g. rule 60 s with limit 5, startTime 1000, count 5, now 1030: 1060 > 1030 and 5 >=
            // 5, so the window is exceeded.
            if (limit.startTime + limit.timeInterval > now && limit.count >= matchedRule.limit) {
                // Current time window already reached the limit
                exceedIntervals.add(limit.timeInterval)
                // Count is pinned to limit + 1 so the expired-window branch below keeps reporting
                // it until a clear resets the row.
                dbUpdates.add(LimitEntity(limit.timeInterval, limit.startTime, matchedRule.limit + 1))
            } else if (limit.startTime + limit.timeInterval < now && limit.count > matchedRule.limit) {
                // Expired time window that is still over the limit
                exceedIntervals.add(limit.timeInterval)
                dbUpdates.add(LimitEntity(limit.timeInterval, limit.startTime, matchedRule.limit + 1))
            }
        }
        if (exceedIntervals.size > 0) {
            // If any time window exceeds limit, we do not increase count, return exceed
            limitDao.updateLimits(dbUpdates)
            return Pair(true, exceedIntervals)
        }
        // Update count
        val updatedLimits = newLimits.map {
            // E.g. start 1000, interval 60, now 1100: the window restarts at 1100 with count 1; at
            // exactly 1060 the count still increments.
            if (it.startTime + it.timeInterval < now) {
                // Exceed time window, reset count
                LimitEntity(it.timeInterval, now, 1)
            } else {
                LimitEntity(it.timeInterval, it.startTime, it.count + 1)
            }
        }
        limitDao.updateLimits(updatedLimits)
        return Pair(false, emptyList())
    }

    /**
     * Resets the given intervals to a new window at now with count 1, and counts this request in
     * the other windows as isExceedLimit does.
     */
    fun clearExceedLimit(intervals: List<Int>) {
        val now = System.currentTimeMillis() / 1000
        val newLimits = limitDao.getLimits(timeIntervals)
        val clearedLimits = newLimits.map {
            if (it.timeInterval !in intervals) {
                if (it.startTime + it.timeInterval < now) {
                    // Exceed time window, reset count
                    LimitEntity(it.timeInterval, now, 1)
                } else {
                    LimitEntity(it.timeInterval, it.startTime, it.count + 1)
                }
            } else {
                LimitEntity(it.timeInterval, now, 1)
            }
        }
        limitDao.updateLimits(clearedLimits)
    }

    private fun clearExceedLimit() {
        val now = System.currentTimeMillis() / 1000
        val newLimits = limitDao.getLimits(timeIntervals)
        val clearedLimits = newLimits.mapNotNull {
            val ruleCount = ruleList?.lastOrNull { r -> r.seconds == it.timeInterval }?.limit ?: 0
            // Rows at or over their limit, or whose window ended, restart at now with count 0. A
            // row without a rule uses limit 0 and is always reset. The rest are left out of the
            // update and keep their values.
            if (it.count >= ruleCount || it.startTime + it.timeInterval < now) {
                LimitEntity(it.timeInterval, now, 0)
            } else {
                null
            }
        }
        limitDao.updateLimits(clearedLimits)
    }

    /**
     * Inserts one row per rule starting now with count 0; a null ruleList returns before
     * insertLimits is called.
     */
    fun setupDatabase() {
        if (!captchaAdded) {
            return
        }
        val now = System.currentTimeMillis() / 1000
        limitDao.insertLimits(
            ruleList?.map { LimitEntity(it.seconds, now, 0) } ?: return
        )
    }
}

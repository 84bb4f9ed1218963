package com.oblevel.sdk.news.utils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object TimeUtil {

    private const val MINUTE = 60 * 1000L
    private const val HOUR = 60 * MINUTE
    private const val DAY = 24 * HOUR

    /**
     * A publish time in milliseconds as "刚刚", "5分钟前", "3小时前", "2天前", then "MM-dd", or
     * "yyyy-MM-dd" for another year. Null or 0 gives "".
     */
    fun format(timestamp: Long?): String {
        if (timestamp == null || timestamp <= 0) {
            return ""
        }
        val diff = System.currentTimeMillis() - timestamp
        return when {
            diff < MINUTE -> "刚刚"
            diff < HOUR -> "${diff / MINUTE}分钟前"
            diff < DAY -> "${diff / HOUR}小时前"
            diff < 7 * DAY -> "${diff / DAY}天前"
            else -> {
                val then = Calendar.getInstance().apply { timeInMillis = timestamp }
                val sameYear = then.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)
                SimpleDateFormat(if (sameYear) "MM-dd" else "yyyy-MM-dd", Locale.CHINA)
                    .format(Date(timestamp))
            }
        }
    }

    /**
     * A duration in seconds as "mm:ss", or "h:mm:ss" from one hour on.
     */
    fun formatTimeS(seconds: Long): String {
        val h = seconds / 3600
        val m = seconds % 3600 / 60
        val s = seconds % 60
        return if (h > 0) {
            String.format(Locale.US, "%d:%02d:%02d", h, m, s)
        } else {
            String.format(Locale.US, "%02d:%02d", m, s)
        }
    }

    /**
     * A count as is below 10000, else in 万 or 亿 with one decimal: "12345" gives "1.2万".
     * Text that is not a number is given back unchanged.
     */
    fun formatNum(num: String): String {
        val value = num.toLongOrNull() ?: return num
        return when {
            value < 10_000 -> value.toString()
            value < 100_000_000 -> oneDecimal(value / 10_000.0) + "万"
            else -> oneDecimal(value / 100_000_000.0) + "亿"
        }
    }

    private fun oneDecimal(value: Double): String {
        return String.format(Locale.US, "%.1f", value).removeSuffix(".0")
    }
}

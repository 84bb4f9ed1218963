package com.oblevel.sdk.news.utils

import java.util.UUID

/**
 * A random UUID made once and kept in the SDK's preferences.
 */
object UUIDUtils {

    private const val UUID_KEY = "oblevel_uuid"

    val uuid: String
        @Synchronized get() {
            var saved: String by Preference(UUID_KEY, "")
            if (saved.isBlank()) {
                saved = UUID.randomUUID().toString()
            }
            return saved
        }
}

/*
 * Property delegate that keeps a value in the SDK's shared preferences under a fixed key. It reads
 * and writes SdkAppInstance.sharedPreferences on every access instead of caching the value.
 */
package com.oblevel.sdk.news.utils

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class Preference<T>(val name: String, val default: T) : ReadWriteProperty<Any?, T> {

    override fun getValue(thisRef: Any?, property: KProperty<*>): T {
        return findPreference(name, default)
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        putPreference(name, value)
    }

    private fun <T> findPreference(name: String, default: T): T =
        with(SdkAppInstance.sharedPreferences) {
            // The getter is chosen from the default's runtime type, so a null default or one of
            // any other type throws IllegalArgumentException.
            val res: Any? = when (default) {
                is Long -> getLong(name, default)
                is String -> getString(name, default)
                is Int -> getInt(name, default)
                is Boolean -> getBoolean(name, default)
                is Float -> getFloat(name, default)
                else -> throw IllegalArgumentException("This type can be saved into Preferences")
            }
            // Unchecked cast; a value stored under the same key with a different type makes the
            // typed getter above throw ClassCastException.
            res as T
        }

    /**
     * Writes with apply, which updates memory at once and saves to disk later; a null value
     * matches no branch and throws.
     */
    private fun <U> putPreference(name: String, value: U) = with(SdkAppInstance.sharedPreferences.edit()) {
        when (value) {
            is Long -> putLong(name, value)
            is String -> putString(name, value)
            is Int -> putInt(name, value)
            is Boolean -> putBoolean(name, value)
            is Float -> putFloat(name, value)
            else -> throw IllegalArgumentException("This type can be saved into Preferences")
        }.apply()
    }
}

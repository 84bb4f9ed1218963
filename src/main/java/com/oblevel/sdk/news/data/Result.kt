/*
 * Wraps an outcome as either Success carrying non-null data or Error carrying a message and an
 * optional code defaulting to -1.
 */
package com.oblevel.sdk.news.data

sealed class Result<out T: Any> {

    data class Success<out T: Any>(val data: T): Result<T>()

    data class Error(val errorMessage: String, val code: Int? = -1) : Result<Nothing>()

    override fun toString(): String {
        return when (this) {
            is Success<*> -> "Success[data=$data]"
            is Error -> "Error[exception=$errorMessage]"
        }
    }

}

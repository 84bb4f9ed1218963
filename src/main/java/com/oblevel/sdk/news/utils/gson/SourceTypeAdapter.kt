/*
 * Reads a field that may arrive either as a plain string or as an object holding a name, and
 * returns a string in both cases. Any other token is skipped and read as an empty string. Writing
 * is not supported and throws.
 */
package com.oblevel.sdk.news.utils.gson

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import com.google.gson.stream.MalformedJsonException

class SourceTypeAdapter private constructor(): TypeAdapter<String>() {

    override fun write(out: JsonWriter, value: String?) {
        throw UnsupportedOperationException()
    }

    override fun read(`in`: JsonReader): String {
        return when (`in`.peek()) {
            JsonToken.STRING -> parseAsString(`in`)
            JsonToken.BEGIN_OBJECT -> parseAsObject(`in`)
            else -> "".also { `in`.skipValue() }
        }
    }

    private fun parseAsString(`in`: JsonReader): String {
        return `in`.nextString()
    }

    /**
     * Expects exactly one property, name: {"name": "abc"} gives "abc". Any other first property
     * throws MalformedJsonException, and a second property makes endObject fail.
     */
    private fun parseAsObject(`in`: JsonReader): String {
        `in`.beginObject()


        val value: String

        val propertyName = `in`.nextName()
        if (propertyName == "name") {
            value = `in`.nextString()
        } else {
            throw MalformedJsonException("Unexpected property: $propertyName")
        }

        `in`.endObject()
        return value
    }
}

/*
 * Maps an enum to and from its HasValue string for Gson, writing the string out and reading it
 * back through a map from value to constant.
 */
package com.oblevel.sdk.news.utils.gson

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class EnumByValueAdapter<T> : JsonDeserializer<T>, JsonSerializer<T>
        where T : Enum<T>, T : HasValue<String> {
    /**
     * Built on the first deserialize from that call's type and then reused; if two constants share
     * a value, associateBy keeps the last.
     */
    private var values: Map<String, T>? = null

    @Suppress("UNCHECKED_CAST")
    override fun deserialize(json: JsonElement, type: Type, context: JsonDeserializationContext): T? {
        if (this.values == null)
            this.values = (type as Class<T>).enumConstants?.associateBy { it.value }

        // An unknown string gives null rather than an error.
        return this.values?.get(json.asString)
    }

    override fun serialize(src: T, type: Type, context: JsonSerializationContext): JsonElement {
        return JsonPrimitive(src.value)
    }
}

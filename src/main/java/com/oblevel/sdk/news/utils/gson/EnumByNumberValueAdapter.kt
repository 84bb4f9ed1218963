/*
 * Maps an enum to and from the number in its HasValue value for Gson: serializing writes that
 * number, and deserializing looks up the constant whose number matches.
 */
package com.oblevel.sdk.news.utils.gson

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class EnumByNumberValueAdapter<T, R> : JsonDeserializer<T>, JsonSerializer<T>
        where T : Enum<T>, T : HasValue<R>, R : Number {
    /**
     * Filled on the first deserialize from that call's type and then reused, so one instance
     * serves one enum type.
     */
    private var values: Map<R, T>? = null

    @Suppress("UNCHECKED_CAST")
    override fun deserialize(json: JsonElement, type: Type, context: JsonDeserializationContext): T? {
        if (this.values == null)
            this.values = (type as Class<T>).enumConstants?.associateBy { it.value }

        // Matched as doubles, so an Int value of 2 matches JSON 2 or 2.0; no match gives null.
        return this.values?.entries?.find { it.key.toDouble() == json.asDouble }?.value
    }

    override fun serialize(src: T, type: Type, context: JsonSerializationContext): JsonElement {
        return JsonPrimitive(src.value)
    }
}

/*
 * Adds a null check to Gson reading of Kotlin classes. For types carrying kotlin.Metadata, it
 * wraps the adapter Gson would otherwise use and lets it read the object. It then walks the
 * class's member properties and throws JsonParseException when a property not marked nullable
 * holds null. Writing passes straight to the delegate. Other types get no adapter from here, so
 * Gson moves on to the next factory.
 */
package com.oblevel.sdk.news.utils.gson

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import kotlin.reflect.KProperty1
import kotlin.reflect.full.memberProperties
import kotlin.reflect.jvm.isAccessible

class NullableTypeAdapterFactory : TypeAdapterFactory {

    override fun <T> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T>? {
        // getDelegateAdapter skips this factory, so reading through the delegate does not come
        // back here.
        val delegateAdapter = gson.getDelegateAdapter(this, type)

        // Only Kotlin classes carry nullability information
        type.rawType.declaredAnnotations
            .find { it.annotationClass.qualifiedName == "kotlin.Metadata" } ?: return null

        return object : TypeAdapter<T>() {
            override fun write(out: JsonWriter, value: T) {
                delegateAdapter.write(out, value)
            }

            override fun read(input: JsonReader): T? {
                // A JSON null makes the delegate return null, which skips the checks and is
                // returned as is.
                return delegateAdapter.read(input)?.apply {
                    type.rawType.kotlin.memberProperties.forEach {
                        if (it.returnType.isMarkedNullable) return@forEach

                        // Private properties are read too.
                        it.isAccessible = true
                        @Suppress("UNCHECKED_CAST")
                        (it as KProperty1<Any, Any>).get(this) ?: throw JsonParseException("Value of non-nullable member [${it.name}] cannot be null")
                    }
                }
            }
        }
    }
}

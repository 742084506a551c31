/*
 * Stores an ItemNode tree in Room as one JSON string and reads it back with Gson. Each Level value
 * is written as a small object that holds its class name, and on reading it is turned back into
 * the matching Level object. After parsing, fillParentInsideChild walks the tree so that every
 * child's parent points to the node that holds it.
 */
package com.lorlalin.core.features.data.local.db.converter

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.lorlalin.core.features.data.ItemNode
import com.lorlalin.core.features.data.Level
import java.lang.reflect.Type

class ItemNodeConverter {
    @TypeConverter
    fun fromJson(value: String): ItemNode = getGson().fromJson(value, ItemNode::class.java).apply {
        // Runs on the parsed root, so parent links are set for the whole tree before Room returns
        // the value.
        fillParentInsideChild(this)
    }

    @TypeConverter
    fun toJson(node: ItemNode): String = getGson().toJson(node)

    /**
     * Builds a new Gson on each call. registerTypeAdapter matches only the exact type, so the same
     * marshal is registered for Level and for each of its subtypes.
     */
    private fun getGson(): Gson = GsonBuilder().run {
        registerTypeAdapter(Level::class.java, PropertyBasedInterfaceMarshal())
        registerTypeAdapter(Level.Item::class.java, PropertyBasedInterfaceMarshal())
        registerTypeAdapter(Level.Price::class.java, PropertyBasedInterfaceMarshal())
        registerTypeAdapter(Level.Group::class.java, PropertyBasedInterfaceMarshal())
        registerTypeAdapter(Level.Option::class.java, PropertyBasedInterfaceMarshal())
        create()
    }

    // Stores a Level as its class name and restores the matching singleton from it.
    class PropertyBasedInterfaceMarshal : JsonSerializer<Level>, JsonDeserializer<Level> {
        /**
         * The JSON property under which the Level's fully qualified class name is stored.
         */
        private val classMetaKey = "level"
        override fun serialize(
            src: Level,
            typeOfSrc: Type?,
            context: JsonSerializationContext
        ): JsonElement = JsonObject().apply {
            addProperty(classMetaKey, src::class.java.name)
        }

        @Throws(JsonParseException::class)
        override fun deserialize(
            json: JsonElement,
            typeOfT: Type?,
            context: JsonDeserializationContext
        ): Level {
            // Reads the class name written by serialize under the same key.
            val className = json.asJsonObject[classMetaKey].asString
            return try {
                // Compares against the full Java class name of each Level object, so any other
                // name, such as one from a renamed class, fails with JsonParseException.
                when (className) {
                    Level.Item::class.java.name -> Level.Item
                    Level.Price::class.java.name -> Level.Price
                    Level.Group::class.java.name -> Level.Group
                    Level.Option::class.java.name -> Level.Option
                    else -> throw JsonParseException("Wrong class name")
                }
            } catch (e: ClassNotFoundException) {
                throw JsonParseException(e)
            }
        }
    }
}

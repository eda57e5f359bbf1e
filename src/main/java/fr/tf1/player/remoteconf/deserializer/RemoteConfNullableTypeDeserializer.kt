/*
 * Parses a RemoteConf and then uses Kotlin reflection to reject it when any non-nullable property
 * is null, since Gson can leave absent JSON fields null whatever their declared Kotlin type.
 */
package fr.tf1.player.remoteconf.deserializer

import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import fr.tf1.player.api.remote_conf.RemoteConf
import java.lang.reflect.Type
import kotlin.reflect.full.memberProperties

/**
 * `GSON` deserializer that fails to parse [RemoteConf] if JSON has missing **non-nullable** field.
 */
internal class RemoteConfNullableTypeDeserializer : JsonDeserializer<RemoteConf> {

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): RemoteConf {
        // A plain Gson without this deserializer registered does the parsing, so the call does not
        // come back into this method.
        val remoteConf = Gson().fromJson(json, typeOfT) as RemoteConf
        for (prop in RemoteConf::class.memberProperties) {
            val isNullable = prop.returnType.isMarkedNullable

            if (!isNullable && prop.get(remoteConf) == null) {
                throw JsonParseException("Value of non-nullable member [${prop.name}] cannot be null")
            }
        }

        return remoteConf
    }
}

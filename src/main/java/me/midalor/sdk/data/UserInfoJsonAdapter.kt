/*
 * Converts UserInfo to and from a JSON object, delegating wallet lists and strings to adapters
 * taken from Moshi once at construction. Reading collects fields into locals and records which
 * optional keys appeared in a bit mask. It then builds the object directly or through a cached
 * reflective defaults constructor. Writing emits all four keys in a fixed order.
 */
package me.midalor.sdk.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class UserInfoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<UserInfo>() {

    /**
     * selectName returns the index into this list, so the order here must match the when branches
     * in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("wallets", "externalUserId",
            "email", "fullName")

    private val listOfWalletAdapter: JsonAdapter<List<Wallet>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, Wallet::class.java),
            emptySet(), "wallets")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "externalUserId")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "email")

    /**
     * Defaults constructor found by reflection on first need, then reused.
     */
    @Volatile
    private var constructorRef: Constructor<UserInfo>? = null

    override fun toString(): String = buildString(30) {
        append("GeneratedJsonAdapter(").append("UserInfo").append(')')
    }

    override fun fromJson(reader: JsonReader): UserInfo {
        var wallets: List<Wallet>? = null
        var externalUserId: String? = null
        var email: String? = null
        var fullName: String? = null
        // All bits start set, and bits 0x4 and 0x8 are cleared when email and fullName appear; a
        // set bit tells the defaults constructor to use that parameter's default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped with their values, and a repeated known key
                    // overwrites the earlier value.
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit JSON null for a required field fails here, while an absent key fails
                // later as missing.
                0 -> wallets = listOfWalletAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("wallets", "wallets", reader)
                1 -> externalUserId = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("externalUserId", "externalUserId", reader)
                2 -> {
                    email = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000004.inv()
                }
                3 -> {
                    fullName = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000008.inv()
                }
            }
        }
        reader.endObject()
        // Both optional keys were present, so the plain constructor suffices. For example, giving
        // only wallets and externalUserId leaves mask0 at -1 and takes the reflective path, so
        // email and fullName get their defaults.
        if (mask0 == 0xfffffff3.toInt()) {
            @Suppress("UNCHECKED_CAST")
            return UserInfo(
                wallets = wallets ?: throw Util.missingProperty("wallets", "wallets", reader),
                externalUserId = externalUserId ?: throw
                        Util.missingProperty("externalUserId", "externalUserId", reader),
                email = email,
                fullName = fullName,
            )
        }
        val localConstructor: Constructor<UserInfo> = this.constructorRef ?:
                UserInfo::class.java.getDeclaredConstructor(
                List::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        return localConstructor.newInstance(
            wallets ?: throw Util.missingProperty("wallets", "wallets", reader),
            externalUserId ?: throw Util.missingProperty("externalUserId", "externalUserId", reader),
            email,
            fullName,
            mask0,
            null
        )
    }

    /**
     * Always writes all four names; whether a null email or fullName appears depends on the
     * writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: UserInfo?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("wallets")
        listOfWalletAdapter.toJson(writer, value_.wallets)
        writer.name("externalUserId")
        stringAdapter.toJson(writer, value_.externalUserId)
        writer.name("email")
        nullableStringAdapter.toJson(writer, value_.email)
        writer.name("fullName")
        nullableStringAdapter.toJson(writer, value_.fullName)
        writer.endObject()
    }
}

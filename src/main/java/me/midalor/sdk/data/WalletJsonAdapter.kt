/*
 * Converts Wallet to and from a JSON object with required string keys address and coin, using one
 * Moshi string adapter for both.
 */
package me.midalor.sdk.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class WalletJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<Wallet>() {

    /**
     * Order must match the selectName branches in fromJson: index 0 is address, 1 is coin.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("address", "coin")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "address")

    override fun toString(): String = buildString(28) {
        append("GeneratedJsonAdapter(").append("Wallet").append(')')
    }

    override fun fromJson(reader: JsonReader): Wallet {
        var address: String? = null
        var coin: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys and their values are skipped, and a repeated key keeps its last
                    // value.
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit null fails here and an absent key fails below as a missing property,
                // so both fields are always non-null.
                0 -> address = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("address", "address", reader)
                1 -> coin = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("coin", "coin", reader)
            }
        }
        reader.endObject()
        return Wallet(
            address = address ?: throw Util.missingProperty("address", "address", reader),
            coin = coin ?: throw Util.missingProperty("coin", "coin", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: Wallet?) {
        // Null input throws instead of writing JSON null; callers wanting nulls wrap the adapter
        // with nullSafe.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("address")
        stringAdapter.toJson(writer, value_.address)
        writer.name("coin")
        stringAdapter.toJson(writer, value_.coin)
        writer.endObject()
    }
}

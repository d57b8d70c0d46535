/*
 * Wallet address paired with its coin, both required, mapped to JSON and parcelable.
 */
package me.midalor.sdk.data

import android.os.Parcelable
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@JsonClass(generateAdapter = true)
@Parcelize
data class Wallet(
    val address: String,
    val coin: String,
) : Parcelable

/*
 * User record with wallets, external id and optional email and name, mapped to JSON and
 * parcelable.
 */
package me.midalor.sdk.data

import android.os.Parcelable
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@JsonClass(generateAdapter = true)
@Parcelize
data class UserInfo(
    val wallets: List<Wallet>,
    val externalUserId: String,
    val email: String? = null,
    val fullName: String? = null,
) : Parcelable

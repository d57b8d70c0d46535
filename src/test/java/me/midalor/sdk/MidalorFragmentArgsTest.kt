/*
 * Checks that MidalorFragmentArgs survive both ways of reaching the fragment: a Bundle sent
 * through a Parcel, and a SavedStateHandle. It also checks that both readers reject a missing key
 * or a null value with IllegalArgumentException and an exact message. Robolectric supplies Bundle
 * and Parcel.
 */
package me.midalor.sdk

import android.os.Bundle
import android.os.Parcel
import androidx.lifecycle.SavedStateHandle
import me.midalor.sdk.data.UserInfo
import me.midalor.sdk.data.Wallet
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MidalorFragmentArgsTest {
    /**
     * Two wallets test list order, and the explicit null fullName tests that a null optional
     * survives the round trips.
     */
    private val args = MidalorFragmentArgs(
        partnerId = "partner-42",
        userInfo = UserInfo(
            wallets = listOf(Wallet("0xa11ce", "ETH"), Wallet("bc1qb0b", "BTC")),
            externalUserId = "user-7",
            email = "ada@example.com",
            fullName = null,
        )
    )

    /**
     * Compares the whole message, so any change in wording fails these tests.
     */
    private fun assertFails(message: String, block: () -> Unit) =
        assertEquals(message, assertThrows(IllegalArgumentException::class.java, block).message)

    @Test
    fun survivesBundleParcelAndSavedStateHandle() {
        val parcel = Parcel.obtain()
        args.toBundle().writeToParcel(parcel, 0)
        // Rewinds to the start; otherwise reading would begin past the written data.
        parcel.setDataPosition(0)
        assertEquals(args, MidalorFragmentArgs.fromBundle(Bundle.CREATOR.createFromParcel(parcel)))
        parcel.recycle()
        assertEquals(args, MidalorFragmentArgs.fromSavedStateHandle(args.toSavedStateHandle()))
    }

    @Test
    fun bundleMissingKeyAndNullValueFail() {
        val bundle = args.toBundle()
        bundle.remove("userInfo")
        assertFails("Required argument \"userInfo\" is missing and does not have an android:defaultValue") {
            MidalorFragmentArgs.fromBundle(bundle)
        }
        // userInfo is still missing here, so the expected partnerId message passes only if
        // fromBundle checks partnerId first.
        bundle.putString("partnerId", null)
        assertFails("Argument \"partnerId\" is marked as non-null but was passed a null value.") {
            MidalorFragmentArgs.fromBundle(bundle)
        }
    }

    @Test
    fun savedStateHandleMissingKeyAndNullValueFail() {
        val handle = args.toSavedStateHandle()
        handle.remove<String>("partnerId")
        assertFails("Required argument \"partnerId\" is missing and does not have an android:defaultValue") {
            MidalorFragmentArgs.fromSavedStateHandle(handle)
        }
        handle["partnerId"] = "partner-42"
        handle["userInfo"] = null
        // Unlike the Bundle message, this one has no trailing period, and assertFails tells them
        // apart.
        assertFails("Argument \"userInfo\" is marked as non-null but was passed a null value") {
            MidalorFragmentArgs.fromSavedStateHandle(handle)
        }
    }
}

/*
 * Holds the fragment's two required arguments and converts them to and from a Bundle or
 * SavedStateHandle under the keys "partnerId" and "userInfo". Each method picks how to store
 * UserInfo at runtime by checking whether its class implements Parcelable or Serializable,
 * preferring Parcelable, and throws UnsupportedOperationException if it implements neither. The
 * readers throw IllegalArgumentException for a missing key or a stored null, so a successful read
 * always returns both values non-null. MidalorFragment reads its arguments through fromBundle.
 */
package me.midalor.sdk

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import java.io.Serializable
import me.midalor.sdk.data.UserInfo

data class MidalorFragmentArgs(
    val partnerId: String,
    val userInfo: UserInfo
) : NavArgs {
    /**
     * The suppression covers the `as Serializable` cast below, which the isAssignableFrom check
     * guards at runtime.
     */
    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("partnerId", this.partnerId)
        // Parcelable is checked first, so a UserInfo implementing both interfaces is stored with
        // putParcelable.
        if (Parcelable::class.java.isAssignableFrom(UserInfo::class.java)) {
            result.putParcelable("userInfo", this.userInfo)
        } else if (Serializable::class.java.isAssignableFrom(UserInfo::class.java)) {
            result.putSerializable("userInfo", this.userInfo as Serializable)
        } else {
            throw UnsupportedOperationException(UserInfo::class.java.name +
                    " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
    }

    /**
     * Uses the same keys and type checks as toBundle, so fromSavedStateHandle can read back what
     * this writes.
     */
    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        result.set("partnerId", this.partnerId)
        if (Parcelable::class.java.isAssignableFrom(UserInfo::class.java)) {
            result.set("userInfo", this.userInfo)
        } else if (Serializable::class.java.isAssignableFrom(UserInfo::class.java)) {
            result.set("userInfo", this.userInfo as Serializable)
        } else {
            throw UnsupportedOperationException(UserInfo::class.java.name +
                    " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
    }

    companion object {
        @JvmStatic
        @Suppress("UNCHECKED_CAST", "DEPRECATION")
        fun fromBundle(bundle: Bundle): MidalorFragmentArgs {
            // The bundle needs this library's class loader to unparcel the UserInfo value.
            bundle.classLoader = MidalorFragmentArgs::class.java.classLoader
            val __partnerId : String?
            if (bundle.containsKey("partnerId")) {
                __partnerId = bundle.getString("partnerId")
                if (__partnerId == null) {
                    throw IllegalArgumentException("Argument \"partnerId\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"partnerId\" is missing and does not have an android:defaultValue")
            }
            val __userInfo : UserInfo?
            if (bundle.containsKey("userInfo")) {
                if (Parcelable::class.java.isAssignableFrom(UserInfo::class.java) ||
                    Serializable::class.java.isAssignableFrom(UserInfo::class.java)) {
                    // The untyped get is deprecated, hence the DEPRECATION suppression; a stored
                    // value of another type fails here with ClassCastException rather than
                    // IllegalArgumentException.
                    __userInfo = bundle.get("userInfo") as UserInfo?
                    if (__userInfo == null) {
                        throw IllegalArgumentException("Argument \"userInfo\" is marked as non-null but was passed a null value.")
                    }
                } else {
                    throw UnsupportedOperationException(UserInfo::class.java.name
                            + " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"userInfo\" is missing and does not have an android:defaultValue")
            }
            // Both locals are smart-cast to non-null here because every null path above has
            // thrown.
            return MidalorFragmentArgs(__partnerId, __userInfo)
        }

        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): MidalorFragmentArgs {
            val __partnerId : String?
            if (savedStateHandle.contains("partnerId")) {
                // The element type comes from the declared String?, so a stored value of another
                // type throws ClassCastException on assignment.
                __partnerId = savedStateHandle["partnerId"]
                if (__partnerId == null) {
                    throw IllegalArgumentException("Argument \"partnerId\" is marked as non-null but was passed a null value")
                }
            } else {
                throw IllegalArgumentException("Required argument \"partnerId\" is missing and does not have an android:defaultValue")
            }
            val __userInfo : UserInfo?
            if (savedStateHandle.contains("userInfo")) {
                if (Parcelable::class.java.isAssignableFrom(UserInfo::class.java) ||
                    Serializable::class.java.isAssignableFrom(UserInfo::class.java)) {
                    // Unlike fromBundle, this uses no class loader or untyped get; the handle
                    // returns the stored object as is.
                    __userInfo = savedStateHandle["userInfo"]
                    if (__userInfo == null) {
                        throw IllegalArgumentException("Argument \"userInfo\" is marked as non-null but was passed a null value")
                    }
                } else {
                    throw UnsupportedOperationException(UserInfo::class.java.name
                            + " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"userInfo\" is missing and does not have an android:defaultValue")
            }
            return MidalorFragmentArgs(__partnerId, __userInfo)
        }
    }
}

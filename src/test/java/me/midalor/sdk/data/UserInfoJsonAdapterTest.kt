/*
 * Checks the Moshi adapter for UserInfo. Unknown keys are skipped, even nested ones, and wallet
 * key order does not matter. Absent optionals read back as null, and a written value reads back
 * equal. A missing or null required value raises JsonDataException.
 */
package me.midalor.sdk.data

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class UserInfoJsonAdapterTest {
    private val adapter = Moshi.Builder().build().adapter(UserInfo::class.java)

    @Test
    fun readsWalletsSkipsUnknownKeysAndLeavesAbsentOptionalsNull() {
        val json = """{"externalUserId":"user-7","unknown":[1,{"a":2}],"wallets":[
            {"address":"0xa11ce","coin":"ETH"},{"coin":"BTC","extra":true,"address":"bc1qb0b"}]}"""
        assertEquals(
            UserInfo(listOf(Wallet("0xa11ce", "ETH"), Wallet("bc1qb0b", "BTC")), "user-7"),
            adapter.fromJson(json)
        )
    }

    @Test
    fun writesAndReadsBackTheSameValue() {
        val userInfo = UserInfo(listOf(Wallet("0xa11ce", "ETH")), "user-7", "ada@example.com", "Ada")
        assertEquals(userInfo, adapter.fromJson(adapter.toJson(userInfo)))
    }

    @Test
    fun missingOrNullRequiredValueFails() {
        // externalUserId is absent.
        assertThrows(JsonDataException::class.java) { adapter.fromJson("""{"wallets":[]}""") }
        // A null required value inside a nested wallet fails too.
        assertThrows(JsonDataException::class.java) {
            adapter.fromJson("""{"wallets":[{"address":null,"coin":"ETH"}],"externalUserId":"u"}""")
        }
    }
}

/*
 * Drives ExampleHostActivity under Robolectric while the tests play the web page. They read the
 * URL the WebView loaded, call the JavaScript interface registered as "Midalor" and read back the
 * last JavaScript evaluated. Each test covers one direction: page to host through close and
 * openTransaction, or host to page through transaction completion. Every call is followed by
 * idling the main looper, so posted work and main-thread collectors run before the asserts.
 */
package me.midalor.sdk

import android.net.Uri
import android.webkit.WebView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.squareup.moshi.Moshi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import me.midalor.sdk.data.UserInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Runs the example host with the fragment; the tests play the page's part. */
@RunWith(RobolectricTestRunner::class)
class MidalorFragmentTest {
    /**
     * setup() runs create, start and resume, so the fragment is committed and its view exists
     * here.
     */
    private val host = Robolectric.buildActivity(ExampleHostActivity::class.java).setup().get()
    private val webView = host.supportFragmentManager.findFragmentById(android.R.id.content)!!
        .requireView() as WebView

    /** Calls the page-facing interface by its names, as the page's script does. */
    private fun pageCalls(method: String, value: String) {
        val bridge = shadowOf(webView).getJavascriptInterface("Midalor")
        // Looks the method up by name with a single String parameter, so a renamed interface
        // method throws here.
        bridge.javaClass.getMethod(method, String::class.java).invoke(bridge, value)
        shadowOf(host.mainLooper).idle()
    }

    @Test
    fun loadsThePageWithPartnerIdAndUserInfo() {
        assertEquals(true, webView.settings.javaScriptEnabled)
        val url = Uri.parse(shadowOf(webView).lastLoadedUrl)
        // With the query cleared, only the base URL is compared, and parameter order does not
        // matter.
        assertEquals("https://staging.example/webview", url.buildUpon().clearQuery().build().toString())
        assertEquals("partner-42", url.getQueryParameter("partnerId"))
        // The parameter must be JSON that a plain Moshi UserInfo adapter reads back as equal to
        // host.args.userInfo.
        val userInfo = Moshi.Builder().build().adapter(UserInfo::class.java)
            .fromJson(url.getQueryParameter("userInfo")!!)
        assertEquals(host.args.userInfo, userInfo)
    }

    @Test
    fun closeReasonReachesTheHost() {
        pageCalls("close", "user cancelled")
        assertEquals(listOf("close reason: user cancelled"), host.received)
        assertNull(host.supportFragmentManager.findFragmentById(android.R.id.content))
    }

    @Test
    fun transactionUrlReachesTheHost() {
        pageCalls("openTransaction", "https://pay.example/tx/9")
        // Exactly one entry: opening a transaction neither closes nor reports anything else.
        assertEquals(listOf("transaction URL: https://pay.example/tx/9"), host.received)
    }

    @Test
    fun completedTransactionReachesThePage() {
        host.transactionDone("tx-9")
        shadowOf(host.mainLooper).idle()
        assertEquals("onTransactionComplete(\"tx-9\")", shadowOf(webView).lastEvaluatedJavascript)
    }

    /** Another collector on the main dispatcher must not freeze a host that reports on main. */
    @Test(timeout = 10000)
    fun completingATransactionOnTheMainThreadDoesNotBlock() {
        // A second collector on the main dispatcher, next to the fragment's.
        val seen = mutableListOf<String>()
        host.lifecycleScope.launch(Dispatchers.Main) {
            ViewModelProvider(host).get(MidalorViewModel::class.java).transactionID.collect { seen += it }
        }
        // Lets the collector start before the id is sent.
        shadowOf(host.mainLooper).idle()
        host.transactionDone("tx-9")
        shadowOf(host.mainLooper).idle()
        // One completion reaches both the extra collector and the page. If completeTransaction
        // waited on the main thread, the timeout would fail the test instead of it hanging.
        assertEquals(listOf("tx-9"), seen)
        assertEquals("onTransactionComplete(\"tx-9\")", shadowOf(webView).lastEvaluatedJavascript)
    }
}

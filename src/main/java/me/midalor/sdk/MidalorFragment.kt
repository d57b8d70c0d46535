/*
 * Builds a WebView that loads BASE_URL with the partner ID and a JSON copy of the user info as
 * query parameters. It exposes a "Midalor" object to the page whose calls are forwarded into the
 * activity-scoped MidalorViewModel. Each transaction ID the view model emits is pushed back into
 * the page by calling onTransactionComplete.
 */
package me.midalor.sdk

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.squareup.moshi.Moshi
import kotlinx.coroutines.launch
import me.midalor.sdk.data.UserInfo
import org.json.JSONObject

private val BASE_URL = "https://staging.example/webview"

/**
 * Shows the page at BASE_URL and passes its requests to the host through the activity's
 * MidalorViewModel.
 */
class MidalorFragment : Fragment() {
    /**
     * Lazy, so it is read only after the fragment is attached; it throws if the fragment has no
     * arguments or fromBundle rejects them.
     */
    private val args by lazy { MidalorFragmentArgs.fromBundle(requireArguments()) }
    /**
     * Scoped to the activity, so the host and this fragment share one instance and its flows.
     */
    private val viewModel by lazy {
        ViewModelProvider(requireActivity()).get(MidalorViewModel::class.java)
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val webView = WebView(requireContext())
        webView.settings.javaScriptEnabled = true
        webView.addJavascriptInterface(PageInterface(), "Midalor")
        // Moshi turns UserInfo into a JSON string, and appendQueryParameter below percent-encodes
        // it.
        val userInfo = Moshi.Builder().build().adapter(UserInfo::class.java).toJson(args.userInfo)
        webView.loadUrl(Uri.parse(BASE_URL).buildUpon()
            .appendQueryParameter("partnerId", args.partnerId)
            .appendQueryParameter("userInfo", userInfo)
            .build().toString())
        return webView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection is cancelled when the view is destroyed. JSONObject.quote turns the ID
            // into a JavaScript string literal, so ab"c becomes "ab\"c".
            viewModel.transactionID.collect { transactionID ->
                (view as WebView).evaluateJavascript(
                    "onTransactionComplete(${JSONObject.quote(transactionID)})", null)
            }
        }
    }

    /** The page calls these on the bridge's own thread. */
    private inner class PageInterface {
        /**
         * setCloseReason uses runBlocking, so this bridge thread waits until every current
         * collector has taken the reason.
         */
        @JavascriptInterface
        fun close(reason: String) = viewModel.setCloseReason(reason)

        @JavascriptInterface
        fun openTransaction(url: String) = viewModel.setTransactionUrl(url)
    }
}

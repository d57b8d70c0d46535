/*
 * An example host that adds MidalorFragment with fixed arguments and listens to the
 * activity-scoped MidalorViewModel for a close reason and a transaction URL. Each event is logged
 * to received, which tests read. On a close reason it also removes the fragment. Completion goes
 * the other way: transactionDone passes an id to the view model.
 */
package me.midalor.sdk

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import me.midalor.sdk.data.UserInfo
import me.midalor.sdk.data.Wallet

/**
 * An example host app: it shows MidalorFragment and talks to it through MidalorViewModel.
 */
class ExampleHostActivity : FragmentActivity() {
    /**
     * Public so tests can compare what the page received with these values.
     */
    val args = MidalorFragmentArgs(
        partnerId = "partner-42",
        userInfo = UserInfo(
            wallets = listOf(Wallet(address = "0xa11ce", coin = "ETH")),
            externalUserId = "user-7",
            email = "ada@example.com",
        )
    )
    /**
     * Events are kept in arrival order, and tests assert the exact list.
     */
    val received = mutableListOf<String>()
    private val viewModel by lazy { ViewModelProvider(this).get(MidalorViewModel::class.java) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A recreated activity gets its fragment back from the fragment manager, so adding it
        // again would stack a second one.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(android.R.id.content, MidalorFragment::class.java, args.toBundle())
                .commit()
        }
        lifecycleScope.launch {
            viewModel.closeReason.collect { reason ->
                receive("close reason: $reason")
                // A missing fragment, as on a second close, is ignored.
                supportFragmentManager.findFragmentById(android.R.id.content)?.let {
                    supportFragmentManager.beginTransaction().remove(it).commit()
                }
            }
        }
        lifecycleScope.launch {
            viewModel.transactionUrl.collect { url -> receive("transaction URL: $url") }
        }
    }

    /** The host calls this once the transaction that the page handed over is done. */
    fun transactionDone(transactionID: String) = viewModel.completeTransaction(transactionID)

    private fun receive(what: String) {
        received += what
        println("Host received $what")
    }
}

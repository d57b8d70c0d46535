package me.midalor.sdk

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.runBlocking

/**
 * None of these flows replay, so a value emitted while nobody collects is dropped, not delivered
 * later.
 */
class MidalorViewModel : ViewModel() {
    // Emissions block the caller until every current collector has received the value.
    private val _closeReason = MutableSharedFlow<String>()
    val closeReason: SharedFlow<String> = _closeReason
    internal fun setCloseReason(closeReason: String) {
        // runBlocking holds the calling thread until emit returns.
        runBlocking { _closeReason.emit(closeReason) }
    }

    private val _transactionUrl = MutableSharedFlow<String>()
    val transactionUrl: SharedFlow<String> = _transactionUrl
    internal fun setTransactionUrl(transactionUrl: String) {
        runBlocking { _transactionUrl.emit(transactionUrl) }
    }

    // Buffered, so completeTransaction never blocks its caller, even on the main thread.
    private val _transactionID = MutableSharedFlow<String>(extraBufferCapacity = Int.MAX_VALUE)
    val transactionID: SharedFlow<String> = _transactionID
    /**
     * Public, unlike the other two setters, so callers outside the module can report the
     * transaction ID.
     */
    fun completeTransaction(transactionID: String) {
        _transactionID.tryEmit(transactionID)
    }
}

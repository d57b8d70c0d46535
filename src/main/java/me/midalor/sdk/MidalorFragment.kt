package me.midalor.sdk

/**
 * Top-level and private, so only code in this file can read it.
 */
private val BASE_URL = "https://staging.example/webview"

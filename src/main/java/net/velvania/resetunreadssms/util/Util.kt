/*
 * Masks text, logs errors under one tag and holds billing product data and ownership.
 */
package net.velvania.resetunreadssms.util

import android.util.Log

/**
 * Keeps the first n characters and stars the rest, e.g. hide("12345", 4) is "1234*"; text no
 * longer than n comes back unchanged.
 */
fun hide(text: String, n: Int) = text.take(n) + "*".repeat(maxOf(0, text.length - n))

object log {
    fun e(message: String, t: Throwable) = Log.e("ResetUnreadSms", message, t)
}

class SkuDetails(val sku: String, val price: String, val description: String)

class Inventory(private val details: Map<String, Pair<String, String>>, private val owned: Set<String>) {
    /**
     * Throws NoSuchElementException for a sku missing from details; the pair is read as price,
     * then description.
     */
    fun getSkuDetails(sku: String) = details.getValue(sku).let { SkuDetails(sku, it.first, it.second) }
    fun hasPurchase(sku: String) = sku in owned
}

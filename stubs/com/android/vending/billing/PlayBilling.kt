// Stand-in for Google Play's in-app billing, which these machines lack: it refuses every purchase;
// only a test may override charge() to take the payment.
package com.android.vending.billing

open class PlayBilling {
    private val listing = mapOf("donate_small" to ("$1.00" to "Small donation"), "donate_large" to ("$5.00" to "Large donation"))
    val owned = mutableSetOf<String>()

    fun details(skus: List<String>) = listing.filterKeys { it in skus }

    fun purchase(sku: String) = charge(sku).also { if (it) owned += sku }

    protected open fun charge(sku: String) = false
}

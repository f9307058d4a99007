/*
 * Lists the SMS inbox newest first and finds, in the background, which donation products are
 * owned. show() starts a cached io-thread inventory load and fills the list from readSms(). When
 * the inventory arrives on the main thread, it sets the flag behind hasDonated() and redraws the
 * rows. A purchaseItem() that billing accepts reruns show(), which reloads ownership and rereads
 * the messages; a refused one only shows a toast.
 */
package net.velvania.resetunreadsms

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import android.provider.ContactsContract.PhoneLookup
import android.provider.Telephony
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.Toast

import com.android.vending.billing.PlayBilling

import net.velvania.resetunreadssms.util.Inventory
import net.velvania.resetunreadssms.util.SkuDetails
import net.velvania.resetunreadssms.util.log

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class ResetUnreadSms : Activity() {

    companion object {
        /**
         * Product ids requested from billing and checked for ownership; owning any one of them
         * counts as having donated.
         */
        val SKULIST = listOf("donate_small", "donate_large")
    }

    /**
     * A var, so it can be replaced after launch, as the test does; the inventory callable and
     * purchaseItem read it when they run.
     */
    var billing = PlayBilling()
    lateinit var inAppItems: Observable<Inventory>
    /**
     * Stays false until the first inventory load succeeds.
     */
    private var mHasDonate = false

    fun hasDonated() = mHasDonate

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        show()
    }

    private fun show() {
        // cache() makes every subscriber share one billing query; each call to show() builds a
        // fresh observable, so ownership is read again.
        inAppItems = Observable.fromCallable { Inventory(billing.details(SKULIST), billing.owned.toSet()) }
                .subscribeOn(Schedulers.io()).cache()
        setContentView(R.layout.main)
        val list = findViewById<ListView>(R.id.sms_list)
        list.adapter = object : ArrayAdapter<Sms>(this, 0, readSms()) {
            override fun getView(i: Int, v: View?, parent: ViewGroup): View {
                val row = (v ?: layoutInflater.inflate(R.layout.sms_item, parent, false)) as SmsView
                // The last argument is true for every row but the last, e.g. false for row 1 of a
                // two-row list.
                row.bind(getItem(i)!!, this@ResetUnreadSms, i < count - 1)
                return row
            }
        }
        inAppItems.observeOn(AndroidSchedulers.mainThread()).subscribe({ inventory ->
            mHasDonate = SKULIST.any { inventory.hasPurchase(it) }
            // Makes the list call getView() again for its visible rows, so they are rebound after
            // the flag changes.
            list.invalidateViews()
        }, { log.e("Error loading donations", it) })
    }

    private fun readSms() = mutableListOf<Sms>().apply {
        contentResolver.query(Telephony.Sms.Inbox.CONTENT_URI, arrayOf("address", "body", "date", "read"),
                null, null, "date DESC")?.use { c ->
            while (c.moveToNext()) {
                // Only the first matching contact's name and thumbnail URI are kept; no match or a
                // null cursor leaves contact null.
                val contact = contentResolver.query(Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI,
                        Uri.encode(c.getString(0))), arrayOf(PhoneLookup.DISPLAY_NAME, PhoneLookup.PHOTO_THUMBNAIL_URI),
                        null, null, null)?.use { if (it.moveToFirst()) it.getString(0) to it.getString(1) else null }
                add(Sms(c.getString(0), c.getString(1), c.getLong(2), c.getInt(3) != 0, contact?.first, contact?.second))
            }
        }
    }

    fun purchaseItem(item: SkuDetails) {
        // On success, show() rebuilds the whole screen, not just the donation state.
        if (billing.purchase(item.sku)) show()
        else Toast.makeText(this, R.string.refused, Toast.LENGTH_SHORT).show()
    }
}

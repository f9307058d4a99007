/*
 * Launches the activity on Robolectric against providers that keep inserted rows, seeded with one
 * contact and two messages. idle() pumps the main looper until both donations are laid out,
 * because the inventory loads on an io thread. The tests check masking, newest-first order, unread
 * styling and divider placement. They then check that a refused purchase changes nothing, while an
 * accepted one unmasks the messages, disables the owned donation and is charged only once.
 */
package net.velvania.resetunreadsms

import android.content.ContentValues
import android.graphics.Typeface
import android.provider.ContactsContract.PhoneLookup
import android.provider.Telephony
import android.view.View
import android.widget.*
import com.android.providers.PhoneProvider
import com.android.vending.billing.PlayBilling
import org.junit.*
import org.junit.Assert.assertEquals
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.shadows.*

@RunWith(RobolectricTestRunner::class)
class ResetUnreadSmsTest {
    private lateinit var app: ResetUnreadSms
    // Expected text before donating: first 6 body characters and first 4 address characters kept,
    // e.g. "Hello there" becomes "Hello *****", and "77" is too short to get stars; the author
    // stays the masked number even though the contact "Al" exists.
    private val masked = "77: Code 1*****, 1234*: Hello *****"

    // Only children currently laid out, not the adapter's full count.
    private fun list(id: Int) = app.findViewById<ListView>(id).run { (0 until childCount).map { getChildAt(it) } }
    private fun rows() = list(R.id.sms_list).map { it as SmsView }
    private fun texts() = rows().joinToString { "${it.author.text}: ${it.body.text}" }
    private fun skus(id: Int) = list(R.id.inapp_list).map { it.findViewById<TextView>(id) }

    /** Taps donation 2 if [tap], then idles till the donations show. */
    private fun idle(tap: Boolean = false) {
        if (tap) app.findViewById<ListView>(R.id.inapp_list).run { performItemClick(getChildAt(1), 1, 0) }
        // Runs all 300 rounds without breaking out, sleeping only while fewer than two prices are
        // shown, so it waits at most about three seconds.
        repeat(300) {
            ShadowLooper.idleMainLooper()
            if (skus(R.id.price).size < 2) Thread.sleep(10)
        }
    }

    @Before fun launch() {
        val (sms, contacts) = listOf("sms", "com.android.contacts").map { Robolectric.setupContentProvider(PhoneProvider::class.java, it) }
        // The lookup URI gains the number as path segment 1, which the provider matches against
        // "number"; the inbox URI has no segment 1, so it returns every row.
        contacts.insert(PhoneLookup.CONTENT_FILTER_URI, ContentValues().apply { put("number", "12345"); put("display_name", "Al") })
        for ((address, body, date) in listOf(Triple("12345", "Hello there", 1L), Triple("77", "Code 123456", 2L)))
            sms.insert(Telephony.Sms.Inbox.CONTENT_URI, ContentValues().apply {
                put("address", address); put("body", body); put("date", date); put("read", date - 1) // the newer is read
            })
        app = Robolectric.setupActivity(ResetUnreadSms::class.java)
        idle()
    }

    @Test fun showsMessagesMaskedNewestFirst() {
        assertEquals(masked, texts())
        // Message "77" is read and first, so it is not bold and shows its divider; "12345" is
        // unread and last, so it is bold and its divider is invisible.
        assertEquals(listOf(false to View.VISIBLE, true to View.INVISIBLE),
            rows().map { (it.author.typeface?.style == Typeface.BOLD) to it.divider.visibility })
    }

    @Test fun donationsRefusedThenPaid() {
        assertEquals(View.GONE, app.findViewById<View>(R.id.progress_bar).visibility)
        assertEquals("[Small donation, Large donation] [$1.00, $5.00]",
            "${skus(R.id.description).map { it.text }} ${skus(R.id.price).map { it.text }}")
        idle(true)
        assertEquals(app.getString(R.string.refused), ShadowToast.getTextOfLatestToast())
        assertEquals(masked, texts())
        var charges = 0
        // Accepts every charge and counts it.
        app.billing = object : PlayBilling() { override fun charge(sku: String) = ++charges > 0 }
        idle(true)
        assertEquals("77: Code 123456, Al: Hello there", texts())
        // The owned large donation is disabled; the small one stays enabled.
        assertEquals(listOf(true, false), skus(R.id.price).map { it.isEnabled })
        idle(true)
        // Tapping the owned donation again must not charge a second time.
        assertEquals(1, charges)
    }
}

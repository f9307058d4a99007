package net.velvania.resetunreadsms

import android.content.ContentValues
import android.graphics.Typeface
import android.os.Looper
import android.provider.ContactsContract.PhoneLookup
import android.provider.Telephony
import android.view.View
import android.widget.*
import com.android.providers.PhoneProvider
import com.android.vending.billing.PlayBilling
import org.junit.Assert.assertEquals
import org.junit.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ResetUnreadSmsTest {
    private lateinit var app: ResetUnreadSms

    private fun list(id: Int) = app.findViewById<ListView>(id).run { (0 until childCount).map { getChildAt(it) } }
    private fun rows() = list(R.id.sms_list).map { it as SmsView }
    private fun texts() = rows().joinToString { "${it.author.text}: ${it.body.text}" }
    private fun skus(id: Int) = list(R.id.inapp_list).map { it.findViewById<TextView>(id) }

    /** Runs the main thread until the donations show. */
    private fun idle() = repeat(300) {
        shadowOf(Looper.getMainLooper()).idle()
        if (skus(R.id.price).size < 3) Thread.sleep(10)
    }

    private fun tapSecondSku() {
        app.findViewById<ListView>(R.id.inapp_list).run { performItemClick(getChildAt(1), 1, 0) }
        idle()
    }

    @Before fun launch() {
        val (sms, contacts) = listOf("sms", "com.android.contacts").map { Robolectric.setupContentProvider(PhoneProvider::class.java, it) }
        contacts.insert(PhoneLookup.CONTENT_FILTER_URI, ContentValues().apply { put("number", "12345"); put("display_name", "Al") })
        for ((address, body, date) in listOf(Triple("12345", "Hello there", 2L), Triple("77", "Code 123456", 3L), Triple("12345", "Hi", 1L)))
            sms.insert(Telephony.Sms.Inbox.CONTENT_URI, ContentValues().apply {
                put("address", address); put("body", body); put("date", date); put("read", date % 2) // odd: read
            })
        app = Robolectric.buildActivity(ResetUnreadSms::class.java).setup().get()
        idle()
    }

    @Test fun showsMessagesMaskedNewestFirst() {
        assertEquals("77: Code 1*****, 1234*: Hello *****, 1234*: Hi", texts())
        assertEquals(listOf(false, true, false), rows().map { it.author.typeface?.style == Typeface.BOLD })
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.INVISIBLE), rows().map { it.divider.visibility })
    }

    @Test fun donationsRefusedThenPaid() {
        assertEquals(View.GONE, app.findViewById<View>(R.id.progress_bar).visibility)
        assertEquals("[Small donation, Medium donation, Large donation] [$1.00, $3.00, $5.00]",
            "${skus(R.id.description).map { it.text }} ${skus(R.id.price).map { it.text }}")
        tapSecondSku()
        assertEquals(app.getString(R.string.refused), ShadowToast.getTextOfLatestToast())
        assertEquals("77: Code 1*****, 1234*: Hello *****, 1234*: Hi", texts())
        var charges = 0
        app.billing = object : PlayBilling() {
            override fun charge(sku: String) = ++charges > 0
        }
        tapSecondSku()
        assertEquals("77: Code 123456, Al: Hello there, Al: Hi", texts())
        assertEquals(listOf(true, false, true), skus(R.id.price).map { it.isEnabled })
        tapSecondSku()
        assertEquals(1, charges)
    }
}

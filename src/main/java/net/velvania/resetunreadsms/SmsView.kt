/*
 * Shows one SMS as a row: once inflated, the view caches its child views, and bind then fills them
 * from an Sms. onFinishInflate must run before bind, or the lateinit fields throw when read. bind
 * shows the real text, sender and photo only when the activity reports a donation, masks them
 * otherwise, and styles the row by read state.
 */
package net.velvania.resetunreadsms

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.text.format.DateUtils
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import java.text.DateFormat

import net.velvania.resetunreadssms.util.hide

class SmsView(val ctx:Context,val attrs:AttributeSet):FrameLayout(ctx,attrs) {

    lateinit var author: TextView
    lateinit var body: TextView
    lateinit var date : TextView
    lateinit var profilePicture : ImageView
    lateinit var divider:View

    override fun onFinishInflate() {
        super.onFinishInflate()

        // Children exist only after inflation finishes, so they are looked up here rather than in
        // the constructor.
        this.author = findViewById<TextView>(R.id.author)
        this.body = findViewById<TextView>(R.id.body)
        this.date = findViewById<TextView>(R.id.date)
        this.profilePicture = findViewById<ImageView>(R.id.profile_picture)
        this.divider = findViewById<View>(R.id.divider)
    }

    fun bind(sms:Sms,activity:ResetUnreadSms,showDivider:Boolean=false){

        if(activity.hasDonated()) {
            body.setText(sms.body)
            // TextUtils.isEmpty also treats null as empty, so a missing contact name falls back to
            // the raw address.
            author.setText(if (TextUtils.isEmpty(sms.contactName)) sms.address else sms.contactName)

            if (sms.photoThumbnailUri != null)
                profilePicture.setImageURI(Uri.parse(sms.photoThumbnailUri))
            else
                profilePicture.setImageResource(R.drawable.profile_picture_default)
        }
        else {
            // Without a donation the message content and sender are masked
            body.setText(hide(sms.body,6))
            author.setText(hide(sms.address,4))
            profilePicture.setImageResource(R.drawable.profile_picture_default)
        }

        // formatSameDayTime prints only the SHORT time for messages from today, otherwise the
        // MEDIUM date.
        date.setText(DateUtils.formatSameDayTime(sms.date,System.currentTimeMillis(),DateFormat.MEDIUM, DateFormat.SHORT))



        val c = activity.getApplicationContext()
        // Each branch sets all three styles, so rebinding never keeps a style from an earlier
        // message.
        if(sms.read) {
            author.setTextAppearance(c,R.style.AuthorRead)
            body.setTextAppearance(c,R.style.BodyRead)
            date.setTextAppearance(c,R.style.Read)
        }
        else {
            author.setTextAppearance(c,R.style.AuthorUnread)
            body.setTextAppearance(c,R.style.BodyUnread)
            date.setTextAppearance(c,R.style.Unread)
        }



        // INVISIBLE keeps the divider's space, so the row height is the same with or without it.
        divider.setVisibility(if(showDivider) View.VISIBLE else View.INVISIBLE)
    }


}

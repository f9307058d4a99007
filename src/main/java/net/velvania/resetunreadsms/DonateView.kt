/*
 * Shows a list of in-app items that the hosting activity supplies, with a progress bar until they
 * arrive. On inflation it subscribes to the activity's inAppItems on the main thread and wraps
 * each emitted value in a SkuAdapter for the list. Tapping a row whose Boolean flag is false asks
 * the activity to purchase that SkuDetails.
 */
package net.velvania.resetunreadsms

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.ListView
import android.widget.TextView

import com.crashlytics.android.Crashlytics
import com.crashlytics.android.answers.Answers
import com.crashlytics.android.answers.ContentViewEvent

import kotlin.properties.Delegates

import net.velvania.resetunreadssms.util.SkuDetails
import net.velvania.resetunreadssms.util.log

import rx.android.schedulers.AndroidSchedulers

class DonateView(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {

    /**
     * Reading this before the first emission throws IllegalStateException, but rows only exist
     * once it is set.
     */
    var adapter: SkuAdapter by Delegates.notNull()

    override fun onFinishInflate() {
        super.onFinishInflate()

        val inappList = this.findViewById<ListView>(R.id.inapp_list)
        inappList.emptyView = this.findViewById<TextView>(R.id.empty)

        val listLayout = this.findViewById<View>(R.id.list_layout)
        val progressBar = this.findViewById<View>(R.id.progress_bar)

        progressBar.visibility = View.VISIBLE
        listLayout.visibility = View.GONE

        // The view must be inflated inside a ResetUnreadSms, or this cast throws
        // ClassCastException.
        val activity = context as ResetUnreadSms

        inappList.onItemClickListener = AdapterView.OnItemClickListener { parent, view, i, l->
            onClick(adapter.getItem(i))
        }

        activity.inAppItems
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate {
                    progressBar.visibility = View.GONE
                    listLayout.visibility = View.VISIBLE
                }
                .subscribe({
                    Answers.getInstance().logContentView(ContentViewEvent()
                            .putContentId("show_donate")
                            .putContentName("Show donations"))
                    adapter = SkuAdapter(context, it)
                    inappList.adapter = adapter
                    progressBar.visibility = View.GONE
                    listLayout.visibility = View.VISIBLE
                }, {
                    log.e("Error displaying DonateView", it)
                    Crashlytics.logException(it)
                })
    }

    private fun onClick(p: Pair<SkuDetails, Boolean>) {
        // Rows flagged true are ignored, and tapping them starts no purchase.
        if (!p.second) {
            val activity = context as ResetUnreadSms
            activity.purchaseItem(p.first)
        }
    }
}

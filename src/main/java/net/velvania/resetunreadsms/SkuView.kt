/*
 * Shows one SKU row: the constructor inflates the item layout into this frame and keeps its
 * description and price text views, which bind later fills from a details-and-purchased pair.
 */
package net.velvania.resetunreadsms

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import net.velvania.resetunreadssms.util.SkuDetails

/**
 * An SKU view. Displays the SKU's properties.
 */
class SkuView(context: Context) : FrameLayout(context) {
    private val mDesc: TextView
    private val mPrice: TextView

    init {

        View.inflate(context, R.layout.inapp_item, this)
        mDesc = findViewById<TextView>(R.id.description)
        mPrice = findViewById<TextView>(R.id.price)
    }

    fun bind(p: Pair<SkuDetails, Boolean>) {
        val item = p.first
        val purchased = p.second
        mDesc.text = item.description
        mPrice.text = item.price
        // Both texts are disabled for a purchased item, marking it as already bought.
        mDesc.isEnabled = !purchased
        mPrice.isEnabled = !purchased
    }
}

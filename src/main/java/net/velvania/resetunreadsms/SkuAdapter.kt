/*
 * Supplies a list view with one row per entry in ResetUnreadSms.SKULIST, each row pairing that
 * entry's inventory details with whether it has been purchased; getView binds the pair into a
 * SkuView, reusing a recycled one when offered.
 */
package net.velvania.resetunreadsms

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter

import net.velvania.resetunreadssms.util.Inventory
import net.velvania.resetunreadssms.util.SkuDetails

/**
 * Simple adapter to show SKUs.
 */
class SkuAdapter(private val mContext: Context, private val mInventory: Inventory) : BaseAdapter() {

    override fun getCount(): Int {
        return ResetUnreadSms.SKULIST.size
    }

    /**
     * Position indexes SKULIST directly, so it must lie in 0 until getCount().
     */
    override fun getItem(position: Int): Pair<SkuDetails, Boolean> {
        return  Pair(mInventory.getSkuDetails(ResetUnreadSms.SKULIST[position]),
                    mInventory.hasPurchase(ResetUnreadSms.SKULIST[position]))
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val v = if (convertView == null) {
            SkuView(mContext)
        } else {
            convertView as SkuView
        }
        v.bind(getItem(position))
        return v
    }
}

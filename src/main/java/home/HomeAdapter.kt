/*
 * Shows each icon resource id from AdIconIds as an image in an item_home row.
 */
package home

import app.support.AdIconIds
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalvilio.garrysmod.modapk.R

/** The home screen's rows: the app's own mod pictures. */
class HomeAdapter : BaseQuickAdapter<Int, BaseViewHolder>(R.layout.item_home, AdIconIds.iconResIds.toMutableList()) {
    override fun convert(holder: BaseViewHolder, item: Int) {
        // item is a drawable resource id, set straight on the row's homeImage view.
        holder.setImageResource(R.id.homeImage, item)
    }
}

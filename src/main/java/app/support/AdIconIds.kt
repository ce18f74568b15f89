/*
 * Holds seven drawable resource IDs for ad icons in a fixed order, so callers can pick an icon by
 * array index.
 */
package app.support

import com.dalvilio.garrysmod.modapk.R

@Suppress("unused")
object AdIconIds {

    val iconResIds = arrayOf(
        R.drawable.ic_ad_icon_0,
        R.drawable.ic_ad_icon_1,
        R.drawable.ic_ad_icon_2,
        R.drawable.ic_ad_icon_3,
        R.drawable.ic_ad_icon_4,
        R.drawable.ic_ad_icon_5,
        R.drawable.ic_ad_icon_6
    )

}

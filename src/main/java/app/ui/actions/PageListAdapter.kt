/*
 * Binds a list of mod cards with native ad rows mixed in. Each item is an Int: 0 marks an ad slot,
 * any other value is a drawable id shown as a card. An ad row inflates a custom native layout,
 * checks that every needed view exists, wraps it in a MaxNativeAdView and shows it in the row's ad
 * container; card rows hide that container. getItemType marks every third position as type 0.
 */
package app.ui.actions

import adapters.PageAdapter
import android.app.Activity
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.viewbinding.ViewBindings
import app.ads.InterstitialHelper
import app.ads3.MaxAdSession
import app.support.AdIconIds
import app.support.RemoteConfigKeys
import com.dalvilio.garrysmod.modapk.R
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import databinding.ItemDownloadBinding
import kotlin.random.Random

class PageListAdapter : PageAdapter(R.layout.item_download_mod) {
    /**
     * A card's number comes from its drawable's index here, so a drawable missing from this array
     * is numbered 0, since indexOf gives -1.
     */
    val pageIds: Array<Int> = AdIconIds.iconResIds
    override fun convert(viewHolder: BaseViewHolder, `object`: Any?) {
        // The item must be a Number; any other value, null included, makes the cast throw.
        val page: Int = (`object` as Number).toInt()
        // A value of 0 marks a native ad slot.
        if (page == 0) {
            val bind = ItemDownloadBinding.bind(viewHolder.itemView)
            val adContainer: FrameLayout = bind.adContainer
            // Rows are recycled, so the container is shown here and hidden again in the card
            // branch.
            adContainer.visibility = View.VISIBLE
            Log.d(
                "DownloadAdapter",
                "currentP: " + getItemPosition(page)
            )
            val max_native_id =
                if (RemoteConfigKeys.native.isBlank()) "YOUR_NATIVE_AD_UNIT_ID" else RemoteConfigKeys.native
            // A new session is made on each bind of an ad row, with EmptyAdCallback, so its result
            // codes are not acted on.
            val highMaxNativeAd = MaxAdSession(context as Activity, 6, max_native_id, EmptyAdCallback())
            val inflate = LayoutInflater.from(context).inflate(R.layout.max_native_ad_custom, null)

            // Every view of the ad layout is required.
            fun missingView(id: Int) =
                NullPointerException("Missing required view with ID: " + inflate.resources.getResourceName(id))

            // Each lookup throws with the view's resource name if the view is absent, so a layout
            // lacking any of these ids fails on the first ad bind.
            val mediaContainer = ViewBindings.findChildViewById<FrameLayout>(inflate, R.id.mediaContainer)
                ?: throw missingView(R.id.mediaContainer)
            val bodyText = ViewBindings.findChildViewById<TextView>(inflate, R.id.bodyText)
                ?: throw missingView(R.id.bodyText)
            val advertiserText = ViewBindings.findChildViewById<TextView>(inflate, R.id.advertiserText)
                ?: throw missingView(R.id.advertiserText)
            val iconImage = ViewBindings.findChildViewById<ImageView>(inflate, R.id.iconImage)
                ?: throw missingView(R.id.iconImage)
            val ctaButton = ViewBindings.findChildViewById<AppCompatButton>(inflate, R.id.ctaButton)
                ?: throw missingView(R.id.ctaButton)
            val optionsLayout = ViewBindings.findChildViewById<FrameLayout>(inflate, R.id.optionsLayout)
                ?: throw missingView(R.id.optionsLayout)
            val titleText = ViewBindings.findChildViewById<TextView>(inflate, R.id.titleText)
                ?: throw missingView(R.id.titleText)
            // The rating image is only checked for presence; its id is not given to the binder.
            ViewBindings.findChildViewById<ImageView>(inflate, R.id.ratingImage)
                ?: throw missingView(R.id.ratingImage)

            val view = MaxNativeAdView(MaxNativeAdViewBinder.Builder(inflate as RelativeLayout).setTitleTextViewId(titleText.id).setBodyTextViewId(bodyText.id).setAdvertiserTextViewId(advertiserText.id).setIconImageViewId(iconImage.id).setMediaContentViewGroupId(mediaContainer.id).setOptionsContentViewGroupId(optionsLayout.id).setCallToActionButtonId(ctaButton.id).build(), context)
            highMaxNativeAd.showNative(adContainer, view, false, InterstitialHelper.interstitialAd)

        } else {
            val itemDownloadBinding: ItemDownloadBinding = ItemDownloadBinding.bind(viewHolder.itemView)
            itemDownloadBinding.adContainer.visibility = View.GONE
            itemDownloadBinding.modImage.setImageResource(page)
            itemDownloadBinding.titleText.text =
                context.getString(R.string.mod) + " " + (pageIds.indexOf(page) + 1)
            itemDownloadBinding.countText.text =
                "" + (Random.nextInt(1000) + 2000) + " " + context
                    .getString(R.string.metric_k)
            itemDownloadBinding.downloadsText.text =
                "" + (Random.nextInt(1000) + 3000) + " " + context
                    .getString(R.string.downloads)
        }
    }

    override fun getItemType(position: Int): Int {
        // Example: positions 2, 5 and 8 give (position + 1) % 3 == 0 and type 0; positions 0, 1
        // and 3 give type 1.
        return if ((position + 1) % 3 == 0) {
            0
        } else {
            1
        }
    }

}

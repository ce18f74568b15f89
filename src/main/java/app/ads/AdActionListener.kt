/*
 * Adapts one owner object to two callback interfaces: a list row click becomes an interstitial
 * request that opens the row's detail afterwards, and an AdMob paid event becomes a revenue log on
 * the open-ad controller. Each callback casts owner to the type it needs, so an owner of the wrong
 * type throws ClassCastException when that callback fires.
 */
package app.ads

import android.view.View
import app.ads.admob.AdmobOpenAdController
import app.ads2.AdController
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.dalvilio.garrysmod.modapk.ui.list.ListActivity
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.OnPaidEventListener

/**
 * The owner is cast according to mode: 2 ListActivity (its row click), 20 AdmobOpenAdController
 * (its paid event).
 */
class AdActionListener(val owner: Any, val mode: Int) : OnItemClickListener, OnPaidEventListener {

    /** Mode 2: the int_mod_list interstitial (priority 8), then the tapped row's detail. */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val activity = owner as ListActivity
        InterstitialHelper.showInterstitial(activity, 8, ListActivity.OpenDetailAction(activity, position))
    }

    /** Mode 20: logs the revenue event 8 with the paid value, as the MAX revenue listeners do. */
    override fun onPaidEvent(adValue: AdValue) {
        val controller = owner as AdmobOpenAdController
        val params = AdController.LogEventSink.LogParams()
        params.adValue = adValue
        // Converts micros to currency units: 1_500_000 micros gives 1.5.
        params.price = adValue.valueMicros / 1_000_000.0
        controller.logEvent(8, params, adValue)
    }
}

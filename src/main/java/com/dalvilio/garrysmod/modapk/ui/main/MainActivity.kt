/*
 * Home screen with a HomeAdapter-backed list, a button wired to ActionClickListener with code 1, a
 * banner reloaded on each resume, and a MAX native ad in the flAd container. init inflates the
 * native ad layout and checks that all eight views it needs exist. It then builds a
 * MaxNativeAdViewBinder from seven of their ids and hands the resulting MaxNativeAdView to a
 * MaxAdSession, together with the current interstitial. OpenListAction opens ListActivity through
 * ActivityLauncher without needing an activity reference.
 */
package com.dalvilio.garrysmod.modapk.ui.main

import android.view.LayoutInflater
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.ads.BannerHelper
import app.ads.InterstitialHelper
import base.BaseActivity
import com.dalvilio.garrysmod.modapk.R
import com.dalvilio.garrysmod.modapk.ui.list.ListActivity
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder
import app.ui.actions.ActionClickListener
import databinding.ActivityMainBinding
import home.HomeAdapter
import app.ads.BaseAdListener
import app.ads3.MaxAdSession
import app.support.AnalyticsLogger
import app.support.RemoteConfigKeys
import utils.ActivityLauncher

class MainActivity : BaseActivity<ActivityMainBinding>() {

    private val homeAdapterLazy = lazy { HomeAdapter() }

    override fun createBinding(): ActivityMainBinding {
        val view = layoutInflater.inflate(2131558431, null, false)
        // missingId is moved forward before each lookup, so when a lookup returns null the
        // exception below names the first required view that is absent.
        var missingId = 2131361979
        val button = ViewBindings.findChildViewById<Button>(view, 2131361979)
        if (button != null) {
            missingId = 2131361999
            // The card is only checked for presence and is not stored in the binding.
            if (ViewBindings.findChildViewById<CardView>(view, 2131361999) != null) {
                missingId = 2131362107
                val flAd = ViewBindings.findChildViewById<FrameLayout>(view, 2131362107)
                if (flAd != null) {
                    missingId = 2131362108
                    val flBanner = ViewBindings.findChildViewById<FrameLayout>(view, 2131362108)
                    if (flBanner != null) {
                        missingId = 2131362488
                        val recyclerView = ViewBindings.findChildViewById<RecyclerView>(view, 2131362488)
                        if (recyclerView != null) {
                            return ActivityMainBinding(view as ConstraintLayout, button, flAd, flBanner, recyclerView)
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    /**
     * This is a stateless singleton, so one instance serves every caller that wants to open the
     * list screen.
     */
    object OpenListAction : () -> Unit {
        override operator fun invoke() {
            ActivityLauncher.startActivity(ListActivity::class.java)
        }
    }

    override fun init() {
        AnalyticsLogger.logEventWithDefaults("homepageView")

        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = homeAdapterLazy.value
        binding.button.setOnClickListener(ActionClickListener(this, 1))

        // A fixed literal unit id is used when the remote value is empty or only whitespace.
        val nativeAdUnitId =
            if (RemoteConfigKeys.native.isBlank()) "YOUR_NATIVE_AD_UNIT_ID" else RemoteConfigKeys.native
        // The session is created before the layout checks below, so if a view is missing, init
        // throws after building it and never reaches showNative.
        val adSession = MaxAdSession(this, 5, nativeAdUnitId, BaseAdListener())
        val adContainer = binding.flAd

        // Bind the native ad layout's views to a MAX native ad view
        val nativeView = LayoutInflater.from(this).inflate(R.layout.layout_max_native, null)
        // This uses the same missingId pattern as createBinding, but for the native ad layout.
        var missingId = 2131362405
        val mediaView = ViewBindings.findChildViewById<FrameLayout>(nativeView, 2131362405)
        if (mediaView != null) {
            missingId = 2131362406
            val bodyView = ViewBindings.findChildViewById<TextView>(nativeView, 2131362406)
            if (bodyView != null) {
                missingId = 2131362407
                val advertiserView = ViewBindings.findChildViewById<TextView>(nativeView, 2131362407)
                if (advertiserView != null) {
                    missingId = 2131362408
                    val iconView = ViewBindings.findChildViewById<ImageView>(nativeView, 2131362408)
                    if (iconView != null) {
                        missingId = 2131362409
                        val callToActionButton = ViewBindings.findChildViewById<AppCompatButton>(nativeView, 2131362409)
                        if (callToActionButton != null) {
                            missingId = 2131362410
                            val optionsView = ViewBindings.findChildViewById<FrameLayout>(nativeView, 2131362410)
                            if (optionsView != null) {
                                missingId = 2131362411
                                val titleView = ViewBindings.findChildViewById<TextView>(nativeView, 2131362411)
                                if (titleView != null) {
                                    missingId = 2131362415
                                    // This ImageView must exist, yet its id is not given to the
                                    // binder.
                                    if (ViewBindings.findChildViewById<ImageView>(nativeView, 2131362415) != null) {
                                        // The cast requires the native layout's root to be a
                                        // RelativeLayout; any other root type throws
                                        // ClassCastException here.
                                        val binder = MaxNativeAdViewBinder.Builder(nativeView as RelativeLayout)
                                            .setTitleTextViewId(titleView.id)
                                            .setBodyTextViewId(bodyView.id)
                                            .setAdvertiserTextViewId(advertiserView.id)
                                            .setIconImageViewId(iconView.id)
                                            .setMediaContentViewGroupId(mediaView.id)
                                            .setOptionsContentViewGroupId(optionsView.id)
                                            .setCallToActionButtonId(callToActionButton.id)
                                            .build()
                                        // InterstitialHelper.interstitialAd is read at this
                                        // moment, so the session receives whatever the field holds
                                        // when init runs.
                                        adSession.showNative(
                                            adContainer,
                                            MaxNativeAdView(binder, this),
                                            false,
                                            InterstitialHelper.interstitialAd
                                        )
                                        // Returning here skips the throw. Reaching the throw means
                                        // one of the lookups above returned null, and missingId
                                        // names that view.
                                        return
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + nativeView.resources.getResourceName(missingId))
    }

    override fun onResume() {
        super.onResume()
        // The banner is reloaded into the same container on every resume.
        BannerHelper.loadBanner(this, binding.flBanner)
    }
}

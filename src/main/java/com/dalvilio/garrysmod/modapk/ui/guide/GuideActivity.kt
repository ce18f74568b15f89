/*
 * Presents a three-page horizontal onboarding pager that snaps one page at a time. A scroll
 * listener receives the snap helper, the layout manager and this activity. The skip and next
 * buttons lead to startMain, which passes an interstitial ad session to a listener utility, with a
 * callback that opens the main screen.
 */
package com.dalvilio.garrysmod.modapk.ui.guide

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import base.BaseActivity
import databinding.ActivityGuideBinding
import pager.GuideAdapter
import pager.SnapScrollListener
import app.support.AnalyticsLogger
import app.ads2.ValueListener
import app.ads3.MaxAdSession
import app.support.RemoteConfigKeys
import callbacks.OpenAfterAd
import com.dalvilio.garrysmod.modapk.ui.main.MainActivity

class GuideActivity : BaseActivity<ActivityGuideBinding>() {
    /**
     * Compared with itemCount by the next button, and not changed by this class after it is
     * initialized.
     */
    var currentPage = START_INDEX

    val adapterLazy = lazy {
        GuideAdapter()
    }

    override fun createBinding(): ActivityGuideBinding {
        return ActivityGuideBinding.inflate(layoutInflater)
    }

    override fun init() {
        AnalyticsLogger.logEventWithDefaults("guideView")

        val manager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        binding.pager.adapter = adapterLazy.value
        binding.pager.layoutManager = manager

        val snapHelper = PagerSnapHelper()
        snapHelper.attachToRecyclerView(binding.pager)

        binding.pager.addOnScrollListener(SnapScrollListener(snapHelper, manager, this))

        val guideAdapter = adapterLazy.value
        val items = arrayListOf("1", "2", "3")
        // The check is by identity, and a newly built list is never the adapter's current object,
        // so the first init always sets the items and refreshes the adapter.
        if (items !== guideAdapter.items) {
            guideAdapter.items = items
            guideAdapter.notifyDataSetChanged()
        }
        // The first dot is selected to match the starting page 0.
        binding.dot1.isSelected = true

        binding.skipButton.setOnClickListener {
            startMain()
        }

        binding.nextButton.setOnClickListener {
            // With three items, pages 0 and 1 scroll forward by one page; on page 2, 3 is not
            // below 3, so startMain runs.
            if (currentPage + 1 < guideAdapter.itemCount) binding.pager.smoothScrollToPosition(currentPage + 1) else startMain()
        }

    }

    /** Shows the guide interstitial, then the home screen. */
    fun startMain() {
        // A blank remote value falls back to the fixed ad unit string written here.
        val adUnitKey = if (RemoteConfigKeys.interstitial.isBlank()) "YOUR_MAX_AD_UNIT_ID_2" else RemoteConfigKeys.interstitial
        // OpenAfterAd receives this activity and the MainActivity class as the step that follows
        // the ad.
        ValueListener.ValueListenerUtils.sendSuccess(MaxAdSession(this, 3, adUnitKey, OpenAfterAd(this, MainActivity::class.java)))
    }

    companion object {
        const val START_INDEX: Int = 0
    }

}

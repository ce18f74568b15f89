package com.dalvilio.garrysmod.modapk.ui.guide

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import base.ViewBindingActivity
import databinding.ActivityGuideBinding
import pager.GuideAdapter
import pager.SnapScrollListener
import app.support.AnalyticsLogger

class GuideActivity : ViewBindingActivity<ActivityGuideBinding>() {
    var currentPage = START_INDEX

    val adapterLazy = lazy {
        GuideAdapter()
    }

    override fun createBinding(): ActivityGuideBinding {
        return ActivityGuideBinding.inflate(layoutInflater)
    }

    override fun init() {
        AnalyticsLogger.log("guideView")

        val manager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        binding.pager.adapter = adapterLazy.value
        binding.pager.layoutManager = manager

        val snapHelper = PagerSnapHelper()
        snapHelper.attachToRecyclerView(binding.pager)

        binding.pager.addOnScrollListener(SnapScrollListener(snapHelper, manager, this))

        val guideAdapter = adapterLazy.value
        val items = arrayListOf("1", "2", "3")
        if (items !== guideAdapter.items) {
            guideAdapter.items = items
            guideAdapter.notifyDataSetChanged()
        }
        binding.dot1.isSelected = true

        binding.skipButton.setOnClickListener {
            startMain()
        }

        binding.nextButton.setOnClickListener {}

    }

    companion object {
        const val START_INDEX: Int = 0
    }

}

/*
 * Lists pages in a RecyclerView whose items are the adapter's page ids, with defaultIndex entries
 * inserted among them. Item clicks go through an AdActionListener with code 2. OpenDetailAction
 * maps a clicked row back to its page id's index and opens DetailActivity with it.
 */
package com.dalvilio.garrysmod.modapk.ui.list

import android.content.Intent
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.ads.AdActionListener
import app.ads.BannerHelper
import base.BaseActivity
import app.ui.actions.PageListAdapter
import databinding.ActivityListBinding
import app.support.AnalyticsLogger

class ListActivity : BaseActivity<ActivityListBinding>() {

    private val adapter = lazy { PageListAdapter() }

    /**
     * This is public so that OpenDetailAction can read pageIds and items from outside the
     * activity.
     */
    val Adapter get() = adapter.value

    override fun createBinding(): ActivityListBinding {
        val view = layoutInflater.inflate(2131558430, null, false)
        // missingId tracks the view being looked up, so the exception names the first one that is
        // absent.
        var missingId = 2131362108
        val flBanner = ViewBindings.findChildViewById<FrameLayout>(view, 2131362108)
        if (flBanner != null) {
            missingId = 2131362486
            val recyclerView = ViewBindings.findChildViewById<RecyclerView>(view, 2131362486)
            if (recyclerView != null) {
                return ActivityListBinding(view as ConstraintLayout, flBanner, recyclerView)
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun init() {
        AnalyticsLogger.logEventWithDefaults("modListView")
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = Adapter

        // Each insert shifts the later entries, so the entries end up at final indexes 2, 5 and 8.
        // For example, ids [a,b,c,d,e,f] become [a,b,0,c,d,0,e,f,0]. With fewer than six page ids,
        // an insert throws IndexOutOfBoundsException.
        val itemList = arrayListOf<Int>().also {
            it.addAll(Adapter.pageIds.toList())
            it.add(2, defaultIndex)
            it.add(5, defaultIndex)
            it.add(8, defaultIndex)
        }
        Adapter.items = itemList

        Adapter.onItemClick = AdActionListener(this, 2)
    }

    class OpenDetailAction(private val activity: ListActivity, private val index: Int) : () -> Unit {
        override operator fun invoke() {
            // indexOf returns the first match, so an inserted 0 row resolves to wherever 0 first
            // appears in pageIds, or to -1 if it is absent. DetailActivity finishes at once for
            // -1.
            val lastIndex = activity.Adapter.pageIds.indexOf(activity.Adapter.items[index])
            val intent = Intent(activity, DetailActivity::class.java).putExtra("position", lastIndex)
            activity.startActivity(intent)
        }
    }

    companion object {
        const val defaultIndex = 0
    }

    override fun onResume() {
        super.onResume()
        // The banner is reloaded into the same container on every resume.
        BannerHelper.loadBanner(this, binding.flBanner)
    }
}

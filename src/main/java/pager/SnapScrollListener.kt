/*
 * Watches the guide pager. When scrolling stops, it asks the snap helper which view snapped and
 * converts that view to an adapter position. The position is then written into the activity and
 * the dot row.
 */
package pager

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import com.dalvilio.garrysmod.modapk.ui.guide.GuideActivity

/** When the pager comes to rest, the snapped page becomes the current one and its dot is selected. */
class SnapScrollListener(
    private val snapHelper: SnapHelper,
    private val manager: LinearLayoutManager,
    private val activity: GuideActivity
) : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (newState != RecyclerView.SCROLL_STATE_IDLE) return
        // No snapped view, as in an empty pager, leaves the page and the dots unchanged.
        val page = snapHelper.findSnapView(manager)?.let { manager.getPosition(it) } ?: return
        activity.currentPage = page
        val binding = activity.binding
        // With only three dots, page 3 or more deselects them all; e.g. page 1 selects dot2 only.
        listOf(binding.dot1, binding.dot2, binding.dot3).forEachIndexed { index, dot -> dot.isSelected = index == page }
    }
}

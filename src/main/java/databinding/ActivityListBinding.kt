/*
 * Holds the list screen's banner container and recycler view, with the ConstraintLayout root it
 * was built with.
 */
package databinding

import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

class ActivityListBinding(
    private val rootView: ConstraintLayout,
    val flBanner: FrameLayout,
    val recyclerView: RecyclerView
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView
}

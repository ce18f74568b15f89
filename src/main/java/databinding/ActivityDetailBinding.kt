/*
 * Holds the detail screen's views for direct access, with the ConstraintLayout root it was built
 * with.
 */
package databinding

import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding

class ActivityDetailBinding(
    private val rootView: ConstraintLayout,
    val downloadButton: FrameLayout,
    val flBanner: FrameLayout,
    val icon: ImageView,
    val title: TextView
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView
}

/*
 * Holds one download row's ad container, image and three texts. bind looks each up inside an
 * already inflated row view, which stays the root, so any View type can be the root.
 */
package databinding

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.dalvilio.garrysmod.modapk.R

class ItemDownloadBinding(
    private val rootView: View,
    val adContainer: FrameLayout,
    val modImage: ImageView,
    val titleText: TextView,
    val countText: TextView,
    val downloadsText: TextView
) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        /**
         * Every id must be present in the row layout, since each constructor parameter is
         * non-null.
         */
        fun bind(view: View) = ItemDownloadBinding(
            view,
            view.findViewById(R.id.adContainer),
            view.findViewById(R.id.modImage),
            view.findViewById(R.id.titleText),
            view.findViewById(R.id.countText),
            view.findViewById(R.id.downloadsText)
        )
    }
}

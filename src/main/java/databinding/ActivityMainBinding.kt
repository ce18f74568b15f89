/*
 * Holds the main screen's button, ad and banner containers and recycler view, and returns the
 * given ConstraintLayout as root.
 */
package databinding

import android.widget.Button
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

class ActivityMainBinding(
    private val rootView: ConstraintLayout,
    val button: Button,
    val flAd: FrameLayout,
    val flBanner: FrameLayout,
    val recyclerView: RecyclerView
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView
}

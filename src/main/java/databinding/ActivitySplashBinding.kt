/*
 * Holds the splash screen's ConstraintLayout root and its custom ProgressBarView.
 */
package databinding

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.dalvilio.garrysmod.modapk.widget.ProgressBarView

class ActivitySplashBinding(private val rootView: ConstraintLayout, val progressBar: ProgressBarView) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView
}

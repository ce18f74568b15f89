/*
 * Holds the guide screen's pager, three page dots and the skip and next buttons. inflate builds
 * the layout and looks each view up by id. The layout's root must be a ConstraintLayout, or the
 * cast fails. Every id must exist, since each constructor parameter is non-null.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.dalvilio.garrysmod.modapk.R

class ActivityGuideBinding(
    private val rootView: ConstraintLayout,
    val pager: RecyclerView,
    val dot1: View,
    val dot2: View,
    val dot3: View,
    val skipButton: Button,
    val nextButton: Button
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView

    companion object {
        fun inflate(inflater: LayoutInflater): ActivityGuideBinding {
            // Inflated without a parent, so the caller must attach getRoot() itself, for example
            // with setContentView.
            val view = inflater.inflate(R.layout.activity_guide, null, false)
            return ActivityGuideBinding(
                view as ConstraintLayout,
                view.findViewById(R.id.pager),
                view.findViewById(R.id.dot1),
                view.findViewById(R.id.dot2),
                view.findViewById(R.id.dot3),
                view.findViewById(R.id.skipButton),
                view.findViewById(R.id.nextButton)
            )
        }
    }
}

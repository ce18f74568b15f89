package d2

import android.view.View

/** An item view that AnimatorUpdateHandler fades. */
class ItemController(@JvmField val view: View)

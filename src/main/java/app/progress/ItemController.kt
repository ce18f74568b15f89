package app.progress

import android.view.View

/** An item view that AnimatorUpdateHandler fades. */
class ItemController(@JvmField val view: View)

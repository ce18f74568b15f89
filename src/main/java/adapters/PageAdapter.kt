/*
 * Wraps the quick adapter so callers read and replace rows through items and set the row-click
 * listener through onItemClick, while subclasses choose each row's view type by overriding
 * getItemType, which getDefItemViewType forwards to.
 */
package adapters

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/** A one-layout list adapter whose rows say their own view type. */
abstract class PageAdapter(layoutRes: Int) : BaseQuickAdapter<Any?, BaseViewHolder>(layoutRes) {
    var items: List<Any?>
        get() = data
        set(value) = setList(value)

    var onItemClick: OnItemClickListener?
        get() = getOnItemClickListener()
        set(value) = setOnItemClickListener(value)

    open fun getItemType(position: Int): Int = super.getDefItemViewType(position)

    override fun getDefItemViewType(position: Int): Int = getItemType(position)
}

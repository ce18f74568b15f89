/*
 * Feeds the guide pager: each position binds one string of items into an inflated item_guide
 * TextView.
 */
package pager

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalvilio.garrysmod.modapk.R

/** The guide's pages, one full-width page each showing that page's text. */
class GuideAdapter : RecyclerView.Adapter<GuideAdapter.PageHolder>() {
    /**
     * Replacing items does not notify the adapter; the caller must refresh it.
     */
    var items: List<String> = emptyList()

    class PageHolder(val text: TextView) : RecyclerView.ViewHolder(text)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        PageHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_guide, parent, false) as TextView)

    override fun onBindViewHolder(holder: PageHolder, position: Int) {
        // position is always below getItemCount, so the index is in range.
        holder.text.text = items[position]
    }

    override fun getItemCount() = items.size
}

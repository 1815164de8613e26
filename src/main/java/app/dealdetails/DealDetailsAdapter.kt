/*
 * Shows the items of a deal as RecyclerView rows, picks one of two row layouts from the Position,
 * narrows the rows by name and lets the user select up to maxSelection of them. setItems stores
 * the full list, NameFilter copies matching items into filteredItems, and getItemCount and binding
 * read only filteredItems, so rows appear once a filter has run. A row click goes to the adapter's
 * own onRalrerixInDealClicked, which toggles the shared selected set and then reports the new
 * state to the external listener. The non-tradable id list and the selected set are both read
 * during binding, so each setter rebinds every row.
 */
package app.dealdetails

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import androidx.recyclerview.widget.RecyclerView
import com.bridara.bridara.R
import com.bridara.bridara.revival.social.core.RalrerixInDealDTO
import common.extensions.grayOut
import common.extensions.loadImage
import app.core.ImageService
import com.bridara.mobblescommon.model.Generation
import kotlinx.android.synthetic.main.list_item_ralrerix_details.view.*
import kotlinx.android.synthetic.main.list_item_trade_item.view.*
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * position picks the row layout and view ids used in binding; maxSelection caps the size of the
 * selected set; clickListener may be null, in which case selection still works but nobody is told.
 */
class DealDetailsAdapter(private val position: Position, val displayLevel: Boolean,
                         private val clickListener: OnRalrerixInDealClickListener? = null,
                         val maxSelection: Int) : RecyclerView.Adapter<DealDetailsAdapter.DealDetailsViewHolder>(), OnRalrerixInDealClickListener, Filterable {
    /**
     * While false, clicks change nothing and binding leaves the selection background as it is.
     */
    var selectable = false
    private val filter: Filter
    /**
     * Membership uses the DTO's equals and hashCode, so equal items count as one selection.
     */
    private val selected = HashSet<RalrerixInDealDTO>()
    /**
     * Rows and the index passed to listeners both refer to positions in this list, not in items.
     */
    private var filteredItems: List<RalrerixInDealDTO> = ArrayList()
    private var items: List<RalrerixInDealDTO> = ArrayList()
    private val nonTradableRalrerixIds = ArrayList<Int>()

    init {
        this.filter = NameFilter()
    }

    override fun getFilter(): Filter {
        return filter
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DealDetailsViewHolder {

        // The adapter passes itself as the holder's listener, so every row click goes through the
        // selection logic in onRalrerixInDealClicked before the external listener hears of it.
        val holder = DealDetailsViewHolder(
                LayoutInflater.from(parent.context)
                .inflate(
                            if (position == Position.LEFT)
                                R.layout.list_item_ralrerix_details
                            else
                                R.layout.list_item_trade_item,
                            parent,
                    false), this)
        return holder
    }

    /**
     * Both branches set the same alpha and untradable badge, then paint the selection layer only
     * in selectable mode.
     */
    override fun onBindViewHolder(holder: DealDetailsViewHolder, index: Int) {
        // Tradability here comes only from the id list set by setNonTradableRalrerixIds, separate
        // from the item's own isTradable flag.
        val nonTradable: Boolean = nonTradableRalrerixIds.contains(filteredItems.get(index).id)
        val tradable: Boolean = !nonTradable
        holder.itemView.setAlpha(1f)
        if (position == Position.LEFT) {
            val ralrerix = filteredItems[index]
            holder.itemView.apply {
                name.text = ralrerix.name
                level.text = "LEVEL ${ralrerix.level}"
                // A kindId of 0, or one that matches no Generation, sets no icon on the level
                // text.
                if (ralrerix.kindId != 0) {
                    Generation.values().find {
                        it.id == ralrerix.kindId
                    }?.let {
                        level.setCompoundDrawablesRelativeWithIntrinsicBounds(it.iconRes, 0, 0, 0);
                    }
                }

                holder.imageService.loadImage(ralrerix.image, img)
                setOnClickListener { holder.clickListener?.onRalrerixInDealClicked(ralrerix, index, position, tradable) }
                // Non-tradable rows stay visible but dimmed to half opacity.
                listOf<View>(name, level, img).forEach { v -> v.alpha = if (tradable) 1f else 0.5f }
                untradable.visibility = if (tradable) View.GONE else View.VISIBLE
                if (selectable) {
                    val selected = selected.contains(filteredItems[index])
                    // Resource 0 clears the background, so a deselected row drops its highlight
                    // when rebound.
                    val bg = if (selected) R.drawable.list_item_selection_layer else 0
                    holder.itemView.selection_layout.setBackgroundResource(bg)
                }

            }
        } else {
            val item = filteredItems[index]
            holder.itemView.apply {
                name_right.text = item.name
                level_right.visibility = View.GONE
                holder.imageService.loadImage(item.image, img_right)
                setOnClickListener { holder.clickListener?.onRalrerixInDealClicked(item, index, position, tradable) }
                level_right.visibility = if (displayLevel) View.VISIBLE else View.GONE

                // disable items that can't be traded
                if (!item.isTradable) {
                    img_right.grayOut()
                    setOnClickListener(null)
                } else {
                    // Tradable items show the level even when displayLevel is false, because this
                    // runs after the displayLevel line.
                    level_right.visibility = View.VISIBLE
                    img_right.colorFilter = null
                    setOnClickListener { holder.clickListener?.onRalrerixInDealClicked(item, index, position, tradable) }
                }
                listOf<View>(name_right, level_right, img_right).forEach { v -> v.alpha = if (tradable) 1f else 0.5f }

                untradable_right.visibility = if (tradable) View.GONE else View.VISIBLE

                // show selected status of item
                alpha = 1f
                if (selectable) {
                    val selected = selected.contains(filteredItems[index])
                    val bg = if (selected) R.drawable.list_item_selection_layer else 0
                    holder.itemView.selection_layout_right.setBackgroundResource(bg)
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return filteredItems.size
    }

    /**
     * The incoming isSelected flag is not read; the flag passed on is the new selection state.
     * Example with maxSelection 2 and two items selected: clicking a third calls
     * onRalrerixInDealClickedFull and leaves the set alone, while clicking a selected one removes
     * it and reports false.
     */
    override fun onRalrerixInDealClicked(ralrerixInDeal: RalrerixInDealDTO, index: Int, position: Position, isSelected: Boolean) {
        if (!selectable) return
        if (nonTradableRalrerixIds.contains(ralrerixInDeal.id)) return

        if (selected.contains(ralrerixInDeal)) {
            selected.remove(ralrerixInDeal)
            clickListener?.onRalrerixInDealClicked(ralrerixInDeal, index, position, false)
            notifyItemChanged(index)
        } else {
            if (selected.size < maxSelection) {
                selected.add(ralrerixInDeal)
                clickListener?.onRalrerixInDealClicked(ralrerixInDeal, index, position, true)
                notifyItemChanged(index)
            } else {
                clickListener?.onRalrerixInDealClickedFull()
            }
        }
    }

    /**
     * The adapter raises the full notice on the external listener itself, so it has nothing to do
     * here.
     */
    override fun onRalrerixInDealClickedFull() {}

    /**
     * Only the source list changes; the shown rows stay the same until the filter runs again.
     */
    fun setItems(items: List<RalrerixInDealDTO>) {
        this.items = items
        notifyDataSetChanged()
    }

    fun setNonTradableRalrerixIds(ids: List<Int>) {
        nonTradableRalrerixIds.clear()
        nonTradableRalrerixIds.addAll(ids)
        notifyDataSetChanged()
    }

    /**
     * The set is replaced as given, without checking it against maxSelection.
     */
    fun setSelectedItems(items: List<RalrerixInDealDTO>) {
        selected.clear()
        selected.addAll(items)
        notifyDataSetChanged()
    }

    inner class NameFilter : Filter() {

        /**
         * Per the Filter contract this runs off the main thread, so it only builds a new list and
         * leaves filteredItems to publishResults. Matching is a case-insensitive substring test:
         * "Ab" becomes "ab" and matches "Cabin". A blank constraint keeps every item.
         */
        override fun performFiltering(constraint: CharSequence): FilterResults {
            val searchString = constraint.toString().lowercase()
            val results = FilterResults()
            val count = items.size
            val newFilteredItems = ArrayList<RalrerixInDealDTO>(count)
            for (i in 0..count - 1) {
                val item = items.get(i)
                if (item.name.lowercase().contains(searchString) || constraint.isBlank()) {
                    newFilteredItems.add(items.get(i))
                }
            }
            results.values = newFilteredItems
            results.count = newFilteredItems.size
            return results
        }

        override fun publishResults(constraint: CharSequence, results: FilterResults) {
            // The cast holds because performFiltering always stores an ArrayList in values.
            filteredItems = results.values as ArrayList<RalrerixInDealDTO>
            notifyDataSetChanged()
        }

    }

    /**
     * Each holder pulls ImageService from Koin lazily, on its first access during binding.
     */
    class DealDetailsViewHolder(itemView: View, val clickListener: OnRalrerixInDealClickListener? = null) : RecyclerView.ViewHolder(itemView), KoinComponent {
        val imageService: ImageService by inject()
    }

}

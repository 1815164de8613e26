/*
 * Binds a mixed list of shop entries to one card layout. ShopItem entries get a name, price, icon
 * and a click that reports the item to the BuyItemListener. ShopRalrerixPanel entries act as
 * headers, with no price and no click. items is set or edited by the owner, which must notify the
 * adapter of changes itself.
 */
package com.bridara.bridara.revival.shop

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.core.ImageService
import com.bridara.bridara.R
import com.bridara.bridara.RalrerixApplication
import com.bridara.bridara.revival.shop.core.ShopItem
import com.bridara.bridara.revival.shop.core.ShopRalrerixPanel
import com.bridara.bridara.revival.shop.ui.PriceView
import com.bridara.bridara.util.UrlImage
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/** One tab's cards: each item with its picture and price (a tap opens it), and the heads of the outfits' kinds. */
class ShopAdapter(private val listener: BuyItemListener) : RecyclerView.Adapter<ShopAdapter.Card>(), KoinComponent {

    private val imageService: ImageService by inject()
    /**
     * Typed as Any so headers and items can share one list; entries of any other type bind to
     * nothing.
     */
    var items: MutableList<Any> = ArrayList()

    class Card(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.image)
        val title: TextView = view.findViewById(R.id.title)
        val price: PriceView = view.findViewById(R.id.price_label)
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Card(LayoutInflater.from(parent.context).inflate(R.layout.item_shop, parent, false))

    override fun onBindViewHolder(card: Card, position: Int) {
        val entry = items[position]
        // Cards are recycled, so each branch sets the price visibility and the click listener
        // again; otherwise a header could keep an earlier item's price or click.
        if (entry is ShopItem) {
            card.title.text = entry.name
            card.price.visibility = View.VISIBLE
            card.price.setPrice(entry)
            // With no icon URL the image is left as it was.
            entry.imageUrl()?.let { imageService.set(it, card.image) }
            card.itemView.setOnClickListener { listener.onClickBuyItem(entry) }
        } else if (entry is ShopRalrerixPanel) {
            val kind = entry.ralrerix.legacyTemplate
            // Titled with the name of the player's pet of that kind; when the player has none, the
            // generic outfits heading is used.
            card.title.text = RalrerixApplication.getInstance().getRalrerixByKindId(kind)?.mName ?: card.itemView.context.getString(R.string.shop_section_outfits)
            card.price.visibility = View.GONE
            imageService.set(UrlImage.getUrlPosing(16, kind, 0), card.image)
            card.itemView.setOnClickListener(null)
        }
    }
}

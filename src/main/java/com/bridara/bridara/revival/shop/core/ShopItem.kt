/*
 * Wraps each entry of the server's shop in a Parcelable ShopItem that takes its name, price and
 * icon from the game's own ItemShoppable, built from the same JSON. of picks the wrapper and the
 * model class from the list name. The subclasses add what each kind needs, such as a package's
 * contents or the player's pet of an outfit's kind. Only the list name and the raw JSON are
 * parcelled, and CREATOR rebuilds the item by running of again, so the game model is built anew on
 * the receiving side.
 */
package com.bridara.bridara.revival.shop.core

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.bridara.bridara.R
import com.bridara.bridara.RalrerixApplication
import com.bridara.bridara.core.BaitItem
import com.bridara.bridara.core.Egg
import com.bridara.bridara.core.FoodPackage
import com.bridara.bridara.core.PackCristals
import com.bridara.bridara.core.PackMobbDolls
import com.bridara.bridara.core.Ralrerix
import com.bridara.bridara.core.RalrerixSet
import com.bridara.bridara.core.Wallpaper
import com.bridara.bridara.fight.FightItem
import com.bridara.bridara.shop.ItemShoppable
import com.bridara.mobblescommon.core.RalrerixV2
import org.json.JSONObject

/**
 * An item of the newer shop: one of the game's own items, read by the main version's classes from
 * the server's shop (list is its list there: "eggs", "sets"...). Its price is in crystals, or in
 * mobbdollars (the secondary price) for a premium item.
 */
abstract class ShopItem(@JvmField val list: String, @JvmField val json: String) : Parcelable {

    /** The game's item, which the main version buys and stores. */
    abstract fun shoppable(): ItemShoppable

    val name: String get() = shoppable().name

    /**
     * The crystal price is the item's price when it is not premium and 0 otherwise;
     * getSecondaryPrice is the reverse, so at most one of them is nonzero, e.g. a premium item
     * priced 30 gives 0 and 30.
     */
    fun getPrice(): Int = if (costsMobbdolls()) 0 else shoppable().price

    fun getSecondaryPrice(): Int = if (costsMobbdolls()) shoppable().price else 0

    fun getDiscountPrice(): Int = shoppable().discountPrice

    fun imageRes(): Int = 0

    /**
     * May be null, in which case ShopAdapter leaves the card's image as it was.
     */
    fun imageUrl(): String? = shoppable().urlIcon

    /** What the item holds, a line each; null when it is the thing itself. */
    open val description: List<ShopContent>? get() = null

    fun isInfoOnly(): Boolean = false

    fun infoText(): String = ""

    open fun costsMobbdolls(): Boolean = shoppable().isPremium

    fun mobbdollPrice(): Int = shoppable().costingPrice

    fun cristalPrice(): Int = shoppable().costingPrice

    override fun describeContents() = 0

    /**
     * Only these two strings are written; the item is rebuilt from them rather than copied.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(list)
        parcel.writeString(json)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ShopItem> {
            // Runs of again on the parcelled list and JSON, so a rebuilt egg reflects the player's
            // pets at that moment; the !! makes a list that of does not know throw here instead of
            // yielding null.
            override fun createFromParcel(parcel: Parcel) = of(parcel.readString()!!, JSONObject(parcel.readString()!!), RalrerixApplication.getInstance())!!
            override fun newArray(size: Int) = arrayOfNulls<ShopItem>(size)
        }

        /** The item of that list of the server's shop, as the main shop reads it; null for a list the shop does not sell. */
        fun of(list: String, json: JSONObject, context: Context): ShopItem? = when (list) {
            "eggs" -> ShopEgg(Egg(json, Ralrerix.Helper.getMyBridaraKindId(RalrerixApplication.getInstance().getBridara())), json)
            "sets" -> ShopOutfit(RalrerixSet(json), json)
            "wallpapers" -> ShopProductItem(list, json, Wallpaper(json))
            "foodPackages" -> ShopProductItem(list, json, FoodPackage(json))
            "baits" -> ShopProductItem(list, json, BaitItem(json))
            "fightItems" -> ShopProductItem(list, json, FightItem(json))
            "crystalPacks" -> ShopProductItem(list, json, PackCristals(json, context))
            "mobbdollPacks" -> NormalPriceItem(PackMobbDolls(json, context).apply { mPriceLabel = json.optString("priceLabel") }, json)
            else -> null
        }
    }
}

/** An item sold for crystals or mobbdollars. */
open class ShopProductItem(list: String, json: JSONObject, @JvmField val product: ItemShoppable) : ShopItem(list, json.toString()) {

    override fun shoppable() = product

    /**
     * Built at each read: a food package gives one line per food with its quantity; a bait, a
     * fight item or a crystal pack gives a single line; a wallpaper gives null.
     */
    override val description: List<ShopContent>?
        get() = when (product) {
            is FoodPackage -> product.packages.map { ShopContent(it.quantity, ShopContentItem(it.foodItem.name, R.drawable.boons_icone_banquet)) }
            is BaitItem -> listOf(ShopContent(product.quantity, ShopContentItem(product.name, R.drawable.boons_icone_playground)))
            is FightItem -> listOf(ShopContent(product.quantityPackage, ShopContentItem(product.name, R.drawable.fight_emote_shield_61x61)))
            is PackCristals -> listOf(ShopContent(product.mNbCristals, ShopContentItem("crystals", R.drawable.shop_icone_crystal_30x26)))
            else -> null
        }
}

/** An egg: a pet of one of its kinds hatches from it. */
class ShopEgg(@JvmField val egg: Egg, json: JSONObject) : ShopProductItem("eggs", json, egg)

/** An outfit for the pets of one kind; ralrerixId is the player's pet of that kind, if any. */
class ShopOutfit(@JvmField val outfit: RalrerixSet, json: JSONObject) : ShopProductItem("sets", json, outfit) {
    /**
     * Looked up once, when the item is built; null when the player has no pet of that kind.
     */
    val ralrerixId: String? = RalrerixApplication.getInstance().getRalrerixByKindId(outfit.mRalrerixKindId)?.mUuid
}

/** A mobbdollar pack: its price is a text, paid through the store's billing. */
class NormalPriceItem(@JvmField val product: PackMobbDolls, json: JSONObject) : ShopItem("mobbdollPacks", json.toString()) {
    override fun shoppable() = product
    /**
     * Never premium, so getPrice returns the pack's price and getSecondaryPrice returns 0,
     * whatever the model's premium flag says.
     */
    override fun costsMobbdolls() = false
}

/** One line of what an item holds: so many of one thing. */
class ShopContent(val quantity: Int, val item: ShopContentItem)

/**
 * The name and drawable icon id of one content line.
 */
class ShopContentItem(private val name: String, private val icon: Int) {
    fun displayName() = name
    fun iconRes() = icon
}

/** The head of one kind's outfits in the OUTFITS tab. */
class ShopRalrerixPanel(val ralrerix: RalrerixV2)

/** A panel of outfits sold together; the server's shop sells none. */
class ShopDlcPanel

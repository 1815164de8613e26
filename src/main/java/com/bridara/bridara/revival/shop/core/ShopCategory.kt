package com.bridara.bridara.revival.shop.core

/** The newer shop's tabs, in their order. */
enum class ShopCategory { EGGS, CURRENCY, WALLPAPERS, OUTFITS, ITEMS, GIFTS }

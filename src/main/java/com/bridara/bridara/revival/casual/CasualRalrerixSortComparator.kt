package com.bridara.bridara.revival.casual

import app.core.ui.screens.game.MobbleListItem
import j0.b.d.c
import java.util.Comparator

// Items with a zero count are ordered last
class CasualRalrerixSortComparator<T> : Comparator<T> {
    /**
     * Only a zero versus non-zero count is compared; items with equal status compare as ties, so
     * other ordering is left to the sort.
     */
    override fun compare(p0: T, p1: T): Int {
        val p00 = (p0 as MobbleListItem).detail.count == 0
        val p10 = (p1 as MobbleListItem).detail.count == 0
        return c.a(p00, p10)
    }
}

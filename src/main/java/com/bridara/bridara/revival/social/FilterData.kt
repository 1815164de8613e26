/*
 * Carries the trade filter between screens as Parcelables; each class writes its fields in one
 * order, and its CREATOR reads them back in that same order.
 */
package com.bridara.bridara.revival.social

import android.os.Parcel
import android.os.Parcelable

/** The trade center's filter (FiltersActivity): only the deals I can accept, and the kinds asked for. */
class FilterData(var acceptDeals: Boolean, val bridara: ArrayList<RalrerixFilter>) : Parcelable {

    override fun writeToParcel(out: Parcel, flags: Int) {
        // The flag travels as 1 or 0, and any non-zero int reads back as true.
        out.writeInt(if (acceptDeals) 1 else 0)
        // Paired with createTypedArrayList and RalrerixFilter.CREATOR on the read side.
        out.writeTypedList(bridara)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<FilterData> {
            override fun createFromParcel(source: Parcel) =
                    FilterData(source.readInt() != 0, source.createTypedArrayList(RalrerixFilter.CREATOR)!!)

            override fun newArray(size: Int) = arrayOfNulls<FilterData>(size)
        }
    }
}

/** A kind of the filter; two of the same kind are equal, selected or not. */
class RalrerixFilter(val kindId: Int, val name: String, var isSelected: Boolean) : Parcelable {

    /**
     * Name and isSelected are ignored, so contains and indexOf find a kind in any state; hashCode
     * uses kindId alone to agree.
     */
    override fun equals(other: Any?) = other is RalrerixFilter && other.kindId == kindId

    override fun hashCode() = kindId

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(kindId)
        out.writeString(name)
        out.writeInt(if (isSelected) 1 else 0)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<RalrerixFilter> {
            override fun createFromParcel(source: Parcel) =
                    RalrerixFilter(source.readInt(), source.readString() ?: "", source.readInt() != 0)

            override fun newArray(size: Int) = arrayOfNulls<RalrerixFilter>(size)
        }
    }
}

/** Told when a kind of the filter's grid is selected or not (RalrerixViewHolder). */
interface RalrerixFilterListener {
    fun onRalrerixSelectionChanged(ralrerix: RalrerixFilter)
}

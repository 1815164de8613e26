/*
 * A mutable recipe whose lists are filled by the caller, or by CREATOR from a Parcel. fuses()
 * compares a list of kinds with kindIds as a multiset, so order does not matter but counts do.
 */
package com.bridara.mobblescommon.model.fusion;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A fusion recipe of the game server: the kinds fused (by id and name) and the kind they make. */
public class FusionRecipe implements Parcelable, Serializable {
	public List<Integer> kindIds = new ArrayList<Integer>();
	public List<String> names = new ArrayList<String>();
	public int resultKindId;
	public String resultName;

	/** Whether these kinds, in any order, are the recipe's. */
	public boolean fuses(List<Integer> kinds) {
		// Works on a copy so kindIds stays intact, and each kind removes one matching entry.
		// Recipe [3, 3, 5] with [5, 3, 3] empties the copy and returns true. With [3, 5], one 3 is
		// left, so it returns false. With [3, 3, 3], the third 3 finds nothing, so it returns
		// false.
		List<Integer> left = new ArrayList<Integer>(kindIds);
		for (Integer kind : kinds) {
			// kind is an Integer, so remove(Object) runs and removes by value, not by index.
			if (!left.remove(kind)) {
				return false;
			}
		}
		return left.isEmpty();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeList(kindIds);
		out.writeStringList(names);
		out.writeInt(resultKindId);
		out.writeString(resultName);
	}

	public static final Creator<FusionRecipe> CREATOR = new Creator<FusionRecipe>() {
		@Override
		public FusionRecipe createFromParcel(Parcel in) {
			FusionRecipe recipe = new FusionRecipe();
			// readList fills the list made by the field initializer, in the order writeToParcel
			// wrote it.
			in.readList(recipe.kindIds, Integer.class.getClassLoader());
			in.readStringList(recipe.names);
			recipe.resultKindId = in.readInt();
			recipe.resultName = in.readString();
			return recipe;
		}

		@Override
		public FusionRecipe[] newArray(int size) {
			return new FusionRecipe[size];
		}
	};
}

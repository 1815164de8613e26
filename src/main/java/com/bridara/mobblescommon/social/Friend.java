/*
 * Builds a parcelable friend from the game's social.Friend by copying its name and wrapping each
 * pet in a new RalrerixV2, so later changes to the game's objects do not reach it. writeToParcel
 * and CREATOR must keep the same order: name, pets as a typed list, then memberSince.
 */
package com.bridara.mobblescommon.social;

import android.os.Parcel;
import android.os.Parcelable;

import com.bridara.bridara.core.Ralrerix;
import com.bridara.mobblescommon.core.RalrerixV2;

import java.util.ArrayList;
import java.util.List;

/** A friend of the player as the newer screens see it: built from the game's own social.Friend. */
public class Friend implements Parcelable {
	public final String name;
	/** The friend's pets, as the game knows them (its profile loaded), else none. */
	public final List<RalrerixV2> bridara = new ArrayList<>();
	/** The day the friend joined the game (yyyy-MM-dd), as its profile told it, else "". */
	public String memberSince = "";

	public Friend(String name) {
		this.name = name;
	}

	public Friend(com.bridara.bridara.social.Friend friend) {
		this(friend.mName);
		// An empty mBridara gives an empty list. memberSince keeps its default, because it is not
		// read from the game's friend.
		for (Ralrerix pet : friend.mBridara) {
			bridara.add(new RalrerixV2(pet));
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(name);
		out.writeTypedList(bridara);
		out.writeString(memberSince);
	}

	public static final Creator<Friend> CREATOR = new Creator<Friend>() {
		@Override
		public Friend createFromParcel(Parcel in) {
			Friend friend = new Friend(in.readString());
			// readTypedList fills the final list created with the object, using RalrerixV2.CREATOR
			// for each element.
			in.readTypedList(friend.bridara, RalrerixV2.CREATOR);
			friend.memberSince = in.readString();
			return friend;
		}

		@Override
		public Friend[] newArray(int size) {
			return new Friend[size];
		}
	};
}

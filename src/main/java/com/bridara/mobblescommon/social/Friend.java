package com.bridara.mobblescommon.social;

import android.os.Parcel;
import android.os.Parcelable;

/** A friend of the player as the newer screens see it: built from the game's own social.Friend. */
public class Friend implements Parcelable {
	public final String name;

	public Friend(String name) {
		this.name = name;
	}

	public Friend(com.bridara.bridara.social.Friend friend) {
		this(friend.mName);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(name);
	}

	public static final Creator<Friend> CREATOR = new Creator<Friend>() {
		@Override
		public Friend createFromParcel(Parcel in) {
			return new Friend(in.readString());
		}

		@Override
		public Friend[] newArray(int size) {
			return new Friend[size];
		}
	};
}

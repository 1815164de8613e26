/*
 * A snapshot of one pet, copied from a Ralrerix when it is built, so later changes to the game's
 * object do not show here. It moves between screens as Serializable, or as a Parcelable through
 * writeToParcel and CREATOR.
 */
package com.bridara.mobblescommon.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.bridara.bridara.core.Ralrerix;
import com.bridara.bridara.util.UrlImage;

import java.io.Serializable;

/** A pet of the player as the newer screens see it: a copy of the game's own Ralrerix. */
public class RalrerixV2 implements Parcelable, Serializable {
	public final int id;
	public final String udid;
	public final int kindId;
	public final String name;
	public final int level;
	/** The game's state (core.RalrerixState's numbers). */
	public final int state;
	/** The shop's head of a kind's outfits: the player's pet of that kind (its udid) and the kind. */
	public String legacyId;
	public int legacyTemplate;

	public RalrerixV2() {
		this(0, null, 0, null, 0, 0);
	}

	public RalrerixV2(Ralrerix ralrerix) {
		// getLevel() is read only once, here, so the level stays as it was when the copy was made.
		this(ralrerix.mId, ralrerix.mUuid, ralrerix.mKindId, ralrerix.mName, ralrerix.getLevel(), ralrerix.mState);
	}

	public RalrerixV2(int id, String udid, int kindId, String name, int level, int state) {
		this.id = id;
		this.udid = udid;
		this.kindId = kindId;
		this.name = name;
		this.level = level;
		this.state = state;
	}

	/** The pet's picture on the game server. */
	public String getImagePath() {
		// The path depends only on kindId, so every pet of one kind has the same picture.
		return UrlImage.getFacebookPosing(kindId);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(id);
		out.writeString(udid);
		out.writeInt(kindId);
		out.writeString(name);
		out.writeInt(level);
		out.writeInt(state);
	}

	public static final Creator<RalrerixV2> CREATOR = new Creator<RalrerixV2>() {
		@Override
		public RalrerixV2 createFromParcel(Parcel in) {
			// Reads int, String, int, String, int, int in exactly the order writeToParcel writes
			// them. Changing one side without the other shifts every later field.
			return new RalrerixV2(in.readInt(), in.readString(), in.readInt(), in.readString(), in.readInt(), in.readInt());
		}

		@Override
		public RalrerixV2[] newArray(int size) {
			return new RalrerixV2[size];
		}
	};
}

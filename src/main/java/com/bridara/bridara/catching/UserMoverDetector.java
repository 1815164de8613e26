package com.bridara.bridara.catching;

import android.content.Context;

import com.bridara.bridara.RalrerixApplication;
import com.bridara.bridara.core.Ralrerix;
import com.bridara.bridara.util.LocalPersistence;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Remembers when and where each ralrerix was first detected. Saved detections are reloaded only if
 * the last save was less than 4 hours ago; otherwise the list starts empty.
 */
public class UserMoverDetector {

	private static final String fileName = "bridaraDetectionLog";
	private ArrayList<RalrerixDetection> mDetections = new ArrayList<UserMoverDetector.RalrerixDetection>();
	private Context mCtx;

	public UserMoverDetector(Context context) {
		mCtx = context;
		long last = RalrerixApplication.mPrefs.getLong("lastTimeOpenedUserMoverDetector", 0);
		long now = System.currentTimeMillis();
		long diff = now - last;

		// 4 * 3600000 ms is 4 hours.
		if (diff < 4 * 3600000) {
			@SuppressWarnings("unchecked")
			ArrayList<RalrerixDetection> detections = (ArrayList<RalrerixDetection>) LocalPersistence.readObjectFromFile(context, fileName);

			if (detections != null) {
				mDetections = detections;
			}
		}
	}

	/**
	 * Only the first detection of each ralrerix id is kept, so later calls never update its time or
	 * position.
	 */
	public void addDetection(Ralrerix ralrerix, MPoint pos) {
		boolean alreadyThere = false;
		for (RalrerixDetection ralrerixDetection : mDetections) {
			if (ralrerixDetection.mRalrerixId == ralrerix.mId)
				alreadyThere = true;
		}

		if (!alreadyThere) {
			RalrerixDetection detection = new RalrerixDetection();
			detection.mRalrerixId = ralrerix.mId;
			detection.mTimeFirstDetection = System.currentTimeMillis();
			detection.mPositionFirstDetection = pos;
			mDetections.add(detection);
		}
	}

	public RalrerixDetection getRalrerixDetectionByRalrerixId(int ralrerixId) {
		for (RalrerixDetection ralrerixDetection : mDetections) {
			if (ralrerixDetection.mRalrerixId == ralrerixId)
				return ralrerixDetection;
		}
		// Returns null when that ralrerix has never been detected.
		return null;
	}

	public void save() {
		LocalPersistence.witeObjectToFile(mCtx, mDetections, fileName);
		// The save time written here is what the constructor compares against the 4-hour window.
		RalrerixApplication.mPrefs.edit().putLong("lastTimeOpenedUserMoverDetector", System.currentTimeMillis()).commit();
	}

	public static class RalrerixDetection implements Serializable {
		private static final long serialVersionUID = 178634865326771L;
		public int mRalrerixId;
		public long mTimeFirstDetection;
		public MPoint mPositionFirstDetection;
	}

	/**
	 * No serialVersionUID is declared, so the serialized form depends on the class as compiled.
	 */
	public static class MPoint implements Serializable {
		public int x, y;

		public MPoint(int x, int y) {
			this.x = x;
			this.y = y;
		}
	}
}

// Stand-in for the Mobihelp support SDK: the support desk's answer to a request, sent to the screens
// in a broadcast (status 0 is success; the data is the desk's JSON).
package com.ralrolor.mobihelp.service.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceResult implements Parcelable {
	private final int mStatus;
	private final int mErrorCode;
	private final JSONObject mData;

	public ServiceResult(int status, int errorCode, JSONObject data) {
		mStatus = status;
		mErrorCode = errorCode;
		mData = data;
	}

	public int getStatus() {
		return mStatus;
	}

	public int getErrorCode() {
		return mErrorCode;
	}

	public JSONObject getData() {
		return mData;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(mStatus);
		out.writeInt(mErrorCode);
		out.writeString(mData.toString());
	}

	public static final Parcelable.Creator<ServiceResult> CREATOR = new Parcelable.Creator<ServiceResult>() {
		@Override
		public ServiceResult createFromParcel(Parcel in) {
			int status = in.readInt();
			int errorCode = in.readInt();
			try {
				return new ServiceResult(status, errorCode, new JSONObject(in.readString()));
			} catch (JSONException e) {
				return new ServiceResult(status, errorCode, new JSONObject());
			}
		}

		@Override
		public ServiceResult[] newArray(int size) {
			return new ServiceResult[size];
		}
	};
}

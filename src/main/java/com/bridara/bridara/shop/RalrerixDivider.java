package com.bridara.bridara.shop;

import android.content.Context;

import com.bridara.bridara.core.Ralrerix;
import com.bridara.bridara.util.caching.ImageCache;

/**
 * Placeholder entry separating shop items of one ralrerix kind; it cannot be bought and has no icon
 * URL.
 */
public class RalrerixDivider extends ItemShoppable {

	public int mKindIdRalrerix;
	public String mNameKindRalrerix;
	
	public RalrerixDivider(Ralrerix m) {
		mKindIdRalrerix = m.mKindId;
		mNameKindRalrerix = m.mName;
	}
	
	@Override
	public String getIconName() {
		// Icon is the kind's posing 9 image name, looked up by name rather than downloaded from
		// getUrlIcon.
		return Ralrerix.posing(mKindIdRalrerix, 9, 0, 0);
	}


	@Override
	public String getTypeName() {
		return "divider";
	}

	@Override
	public void launchDownload(Context context, ImageCache imgCache, ItemsReceiver receiver) {
		
	}

	@Override
	public String getUrlIcon() {
		return null;
	}

}

/*
 * Provides a labelled list entry that is an ItemShoppable only by type. It downloads nothing, has
 * no icon URL and reports its type as "divider".
 */
package com.bridara.bridara.shop;

import android.content.Context;

import com.bridara.bridara.util.caching.ImageCache;

	public class SimpleDivider extends ItemShoppable{
		public String mLabel;
		public SimpleDivider(String label){
			mLabel = label;
		}

		@Override
		public void launchDownload(Context caller, ImageCache cache, ItemsReceiver receiver) {
		}

		@Override
		public String getUrlIcon() {
			return null;
		}

		@Override
		public String getTypeName() {
			return "divider";
		}
	}

/* Stand-in for the Facebook SDK (sign-in, app events, app invites): no Facebook service is reached from here. */
package com.facebook.share.model;

public class AppInviteContent {
	public static class Builder {
		/**
		 * The URLs are dropped, so the built content is empty.
		 */
		public Builder setApplinkUrl(String url) {
			return this;
		}

		public Builder setPreviewImageUrl(String url) {
			return this;
		}

		public AppInviteContent build() {
			return new AppInviteContent();
		}
	}
}

/*
 * Names the network a share succeeded on, for onSocialNetworkSuccess.
 */
package com.bridara.bridara.revival.social;

public enum SocialNetwork {
	TWITTER
}

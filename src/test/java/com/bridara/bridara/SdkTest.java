package com.bridara.bridara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.bridara.bridara.core.User;
import com.google.protobuf.Timestamp;
import com.opera.ognsdk.storage.InstallReferrerStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The outside SDKs' pieces: the install-referrer receivers, the support screens, the Nakama messages. */
@RunWith(RobolectricTestRunner.class)
public class SdkTest {

	private static void sendReferrer(String referrer) {
		RuntimeEnvironment.getApplication().sendBroadcast(
				new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", referrer));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void anInstallReferrerIsStoredOnTheUser() {
		sendReferrer("utm_source=friend&user_ref=kim");

		assertEquals("utm_source=friend&user_ref=kim", User.mInstallReferrer);
		assertEquals("utm_source=friend&user_ref=kim", RalrerixApplication.mPrefs.getString("installReferrer", ""));
	}

	@Test
	public void theOperaReceiverStoresThePairsOnlyWhenTheTargetIsThisPackage() {
		sendReferrer("target=com.other.game:campaign=winter");
		assertNull(InstallReferrerStore.getInstance().get("campaign"));

		// A token with two '=' is skipped; the others are kept.
		sendReferrer("target=com.bridara.bridara:campaign=spring:bad=a=b");
		assertEquals("spring", InstallReferrerStore.getInstance().get("campaign"));
		assertEquals("com.bridara.bridara", InstallReferrerStore.getInstance().get("target"));
		assertNull(InstallReferrerStore.getInstance().get("bad"));
	}

	@Test
	public void aNakamaUserWrittenAndParsedBackKeepsItsFields() throws Exception {
		com.synozo.nakama.api.User user = com.synozo.nakama.api.User.newBuilder().setId("u1").setUsername("kim")
				.setDisplayName("Kim").setOnline(true).setEdgeCount(7)
				.setCreateTime(Timestamp.newBuilder().setSeconds(1500000000L).build()).build();

		com.synozo.nakama.api.User back = com.synozo.nakama.api.User.parseFrom(user.toByteArray());

		assertEquals("u1", back.getId());
		assertEquals("kim", back.getUsername());
		assertEquals("Kim", back.getDisplayName());
		assertTrue(back.getOnline());
		assertEquals(7, back.getEdgeCount());
		assertTrue(back.hasCreateTime());
		assertEquals(1500000000L, back.getCreateTime().getSeconds());
		assertFalse(back.hasUpdateTime());
		assertEquals("", back.getSteamId());
	}
}

/*
 * Lazily created singleton that holds crystal and MobbDollar balances in SecureInt values and
 * stores each balance in preferences with an MD5 hash. The hash is computed from a key derived
 * from the user's UUID. On construction it first moves any old encrypted crystal balance into the
 * new format. It then loads each stored balance only if the stored hash matches, and otherwise
 * starts at 0. Every change writes the amount and its hash together and then tells the single
 * static listener.
 */
package com.bridara.bridara.core;

import android.content.SharedPreferences;
import android.util.Log;

import com.bridara.bridara.RalrerixApplication;
import com.bridara.bridara.util.CryptUtil;
import com.bridara.bridara.util.SecureInt;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Wallet
{
	private static Wallet mInstance = null;

	/** Amount of cristals in the wallet */
	private static SecureInt mAmountCristals;

	/** Amount of MobbDollars in the wallet */
	private static SecureInt mAmountMobbDolls;

	/**
	 * Same preference store as User, taken from the application at construction.
	 */
	private SharedPreferences mPrefs;

	/** Key for cristals in {@link SharedPreferences} */
	private static final String key_cristals = "-userCookie";
	/** Key to check not crystals for cracker */
	public static final String check_newkey_cristals = "AOXNCD";
	/** Key for cristals in {@link SharedPreferences} for cracker */
	public static final String newkey_cristals = "X1AJAEU";

	/** Key for mobbdollars in {@link SharedPreferences} */
	private static final String key_mobbdolls = "-userCookieSessionId";
	/** Key to check not mobdolls for cracker */
	public static final String check_newkey_mobdolls = "RFNKJRE";
	/** Key for mobbdollars in {@link SharedPreferences} for cracker */
	public static final String newkey_mobdolls = "ARKJEAE";

	/**
	 * Derived once from User.mUuid and then reused, so later UUID changes do not affect this
	 * instance.
	 */
	private String key;

	private Object lock = new Object();

	/**
	 * A single listener slot: setting it replaces the previous listener, and null disables
	 * notifications.
	 */
	public static MoneyListener mListener;

	/** Listener for wallet changes */
	public static interface MoneyListener
	{
		public void onWalletCristalsChanged(int nbAdded);

		public void onWalletMobbDollarsChanged(int nbAdded);
	}

	/**
	 * Default constructor
	 */
	private Wallet()
	{
		// Default values
		mAmountCristals = new SecureInt(0);
		// Both SecureInts must exist before the migration below, because incrementCristal reads
		// and writes mAmountCristals.
		mAmountMobbDolls = new SecureInt(0);
		mPrefs = RalrerixApplication.mPrefs;

		transitFromOldToNew();

		// A balance whose hash does not match the recomputed one is discarded and the balance
		// starts at 0.
		int amountCristal = mPrefs.getInt(newkey_cristals, 0);
		if (checkCristalsValid(amountCristal) == true)
		{
			mAmountCristals.set(amountCristal);
		}
		else
		{
			mAmountCristals.set(0);
		}

		int amountMobbDolls = mPrefs.getInt(newkey_mobdolls, 0);
		if (checkDollsValid(amountMobbDolls) == true)
		{
			mAmountMobbDolls.set(amountMobbDolls);
		}
		else
		{
			mAmountMobbDolls.set(0);
		}
	}

	public static Wallet getInstance()
	{
		if (mInstance == null)
		{
			// The first call needs RalrerixApplication.mPrefs and an initialized User.mUuid.
			mInstance = new Wallet();
		}

		return mInstance;
	}

	public String getCryptKey()
	{
		if (key == null)
		{
			// The key is 64 characters taken from mUuid at the table's positions, cycling through
			// the table every 16 characters. mUuid must be long enough for every index in the
			// table.
			final int[] cryptTab = { 2, 2, 3, 1, 10, 9, 8, 7, 1, 1, 3, 3, 9, 14, 12, 18 };
			final StringBuilder sb = new StringBuilder();
			for (int i = 0; i < 64; i++)
				sb.append(User.mUuid.charAt(cryptTab[i % cryptTab.length]));
			key = sb.toString();
		}
		return key;
	}

	/**
	 * @param value The amount of cristals to add to mAmountCristals; the total never goes below zero
	 */
	public synchronized void incrementCristal(int value)
	{
		// Only gains are added to the cumulative game statistic; spending is not counted there.
		if (value > 0 && RalrerixApplication.mGameState != null)
		{
			RalrerixApplication.mGameState.incrementCristalsCumul(value);
		}
		Log.v("wallet", "incrementCristals+=" + value);
		// The balance is clamped at zero: 30 crystals plus -50 gives 0.
		mAmountCristals.set(Math.max(0, mAmountCristals.get() + value));

		SharedPreferences.Editor editor = mPrefs.edit();
		editor.putInt(newkey_cristals, mAmountCristals.get());
		// The hash is stored next to the amount so that the next load accepts the amount.
		editor.putString(check_newkey_cristals, getHash(mAmountCristals.get()));
		editor.commit();
		if (mListener != null)
		{
			// The listener receives the requested delta, which is -50 in the example above even
			// though only 30 were removed.
			mListener.onWalletCristalsChanged(value);
		}
	}

	public synchronized void setCristal(int value)
	{
		mAmountCristals.set(Math.max(0, value));

		SharedPreferences.Editor editor = mPrefs.edit();
		editor.putInt(newkey_cristals, mAmountCristals.get());
		editor.putString(check_newkey_cristals, getHash(mAmountCristals.get()));
		editor.commit();

		if (mListener != null)
		{
			mListener.onWalletCristalsChanged(value);
		}
	}

	/** The mobbdollars the server answers after a purchase. */
	public synchronized void setMobbDolls(int value)
	{
		// The difference is taken before clamping, so going from 100 to 250 reports +150.
		int added = value - mAmountMobbDolls.get();
		mAmountMobbDolls.set(Math.max(0, value));

		SharedPreferences.Editor editor = mPrefs.edit();
		editor.putInt(newkey_mobdolls, mAmountMobbDolls.get());
		editor.putString(check_newkey_mobdolls, getHash(mAmountMobbDolls.get()));
		editor.commit();

		if (mListener != null)
		{
			mListener.onWalletMobbDollarsChanged(added);
		}
	}

	public boolean checkCristalsValid(int value)
	{
		return getHash(value).equals(mPrefs.getString(check_newkey_cristals, ""));
	}

	public boolean checkDollsValid(int value)
	{
		return getHash(value).equals(mPrefs.getString(check_newkey_mobdolls, ""));
	}

	public int getAmountCristal()
	{
		return mAmountCristals.get();
	}

	public int getAmountMobbDolls()
	{
		return mAmountMobbDolls.get();
	}

	/**
	 * Permet de transferer une ancienne sauvegarde à une nouvelle
	 */
	public void transitFromOldToNew()
	{
		// The migration runs only while the old crystal entry holds a non-empty value. If it
		// fails, the entry stays in place and the next construction tries again.
		if (mPrefs.contains(key_cristals) && mPrefs.getString(key_cristals, "").equals("") == false)
		{
			try
			{
				final String valueStr = CryptUtil.decrypt(getCryptKey(), mPrefs.getString(key_cristals, "0"));
				final int value = Integer.parseInt(valueStr);
				// Adding through incrementCristal writes the migrated amount under the new key
				// together with its hash.
				incrementCristal(value);

				// The old entry is blanked, then removed, in two separate commits.
				mPrefs.edit().putString(key_cristals, "").commit();
				mPrefs.edit().remove(key_cristals).commit();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			try
			{
				// This nested block runs only when an old crystal entry existed. The old
				// MobbDollar entry is cleared only after it decrypts and parses as an integer.
				final String valueStr = CryptUtil.decrypt(getCryptKey(), mPrefs.getString(key_mobbdolls, "0"));
				Integer.parseInt(valueStr);

				mPrefs.edit().putString(key_mobbdolls, "").commit();
				mPrefs.edit().remove(key_mobbdolls).commit();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	public String getHash(final int value)
	{
		try
		{
			if (key == null)
				key = getCryptKey();

			// The hash input is 17 characters of the key followed by the decimal amount, so 200
			// hashes the key slice plus "200".
			String cp = key.substring(3, 20) + value;

			MessageDigest m = MessageDigest.getInstance("MD5");
			m.update(cp.getBytes(), 0, cp.getBytes().length);
			String str = new BigInteger(1, m.digest()).toString(16);
			// BigInteger drops leading zero nibbles, so the hex string is padded back to the full
			// 32 digits of an MD5 digest.
			while (str.length() < 32)
				str = "0" + str;
			return str;

		}
		catch (NoSuchAlgorithmException e)
		{
			e.printStackTrace();
			return "";
		}
	}

}

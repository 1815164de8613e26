/*
 * Wraps a SharedPreferences and passes reads and listener registration straight to it, while
 * edit() returns a RalrerixEditor whose commit and apply both go through commitForAllVersion. Put,
 * remove and clear forward to the wrapped editor and return the wrapper, so chained calls keep
 * using it.
 */
package com.bridara.bridara.util;

import android.content.SharedPreferences;
import android.os.Build;

import java.util.Map;
import java.util.Set;

public class RalrerixPreferences implements SharedPreferences
{

	
	
	public RalrerixPreferences(SharedPreferences prefs)
	{
		mPrefs = prefs;
	}
	
	
	SharedPreferences mPrefs;
	public static class RalrerixEditor implements Editor
	{
		// Old versions commit on a background thread, newer ones use apply()
		private boolean commitForAllVersion()
		{
			// On API level 9 or lower the blocking commit runs on a new thread; above that, apply
			// writes asynchronously. In both cases the method returns true at once without waiting
			// for or checking the write.
			if(Build.VERSION.SDK_INT <= 9)
			{
				new Thread(new Runnable() {
					
					@Override
					public void run()
					{
						mEdit.commit();
					}
				}).start();
			}
			else
			{
				mEdit.apply();
			}
			
			return true;
		}
		
		Editor	mEdit;
		public RalrerixEditor(Editor edit)
		{
			mEdit = edit;
		}
		
		@Override
		public boolean commit()
		{
			return commitForAllVersion();
		}

		@Override
		public Editor remove(String key)
		{
			mEdit.remove(key);
			// Returning this rather than the wrapped editor keeps a chained commit or apply going
			// through commitForAllVersion.
			return this;
		}

		@Override
		public Editor putLong(String key, long value)
		{
			mEdit.putLong(key, value);
			return this;
		}

		@Override
		public Editor putInt(String key, int value)
		{
			mEdit.putInt(key, value);
			return this;
		}

		@Override
		public Editor putFloat(String key, float value)
		{
			mEdit.putFloat(key, value);
			return this;
		}

		@Override
		public Editor putBoolean(String key, boolean value)
		{
			mEdit.putBoolean(key, value);
			return this;
		}

		@Override
		public Editor clear()
		{
			mEdit.clear();
			return this;
		}

		@Override
		public void apply()
		{
			commitForAllVersion();
		}

		@Override
		public Editor putString(String key, String value)
		{
			mEdit.putString(key, value);
			return this;
		}
		
		@Override
		public Editor putStringSet(String k, Set<String> set)
		{
			return null;
		}
	}

	
	@Override
	public boolean contains(String key)
	{
		return mPrefs.contains(key);
	}

	@Override
	public RalrerixEditor edit()
	{
		// Each call wraps a new underlying editor, so edits made through separate editors are
		// written separately.
		return new RalrerixEditor(mPrefs.edit());
	}

	@Override
	public Map<String, ?> getAll()
	{
		return mPrefs.getAll();
	}

	@Override
	public boolean getBoolean(String key, boolean defValue)
	{
		return mPrefs.getBoolean(key, defValue);
	}

	@Override
	public float getFloat(String key, float defValue)
	{
		return mPrefs.getFloat(key, defValue);
	}

	@Override
	public int getInt(String key, int defValue)
	{
		return mPrefs.getInt(key, defValue);
	}

	@Override
	public long getLong(String key, long defValue)
	{
		return mPrefs.getLong(key, defValue);
	}

	@Override
	public String getString(String key, String defValue)
	{
		return mPrefs.getString(key, defValue);
	}

	@Override
	public void registerOnSharedPreferenceChangeListener(
			OnSharedPreferenceChangeListener listener)
	{
		mPrefs.registerOnSharedPreferenceChangeListener(listener);
	}

	@Override
	public void unregisterOnSharedPreferenceChangeListener(
			OnSharedPreferenceChangeListener listener)
	{
		mPrefs.unregisterOnSharedPreferenceChangeListener(listener);
	}
	
	@Override
	public Set<String> getStringSet(String key, Set<String> def)
	{
		return null;
	}
}

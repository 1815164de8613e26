// Stand-in for the Mobihelp support SDK's base screen: a FragmentActivity (for its loaders) whose
// action bar is the platform's.
package com.ralrolor.mobihelp.activity;

import android.app.ActionBar;

import androidx.fragment.app.FragmentActivity;

public class BaseActionBarActivity extends FragmentActivity {
	public ActionBar getSupportActionBar() {
		return getActionBar();
	}
}

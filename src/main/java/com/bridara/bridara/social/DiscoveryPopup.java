/*
 * Runs friend discovery for DiscoverActivity. The constructor sets a source-selection view and
 * immediately starts a scan with the given Facebook token and the address book turned off. The
 * scan reply fills mFriends, and displayScanningResults then shows either a no-friends message or
 * a checkbox list whose ticked rows are tracked by index in mIndexSelectedContacts. Confirming
 * sends one addFriends request for the ticked usernames and shows a summary popup, and closing
 * that summary ends the activity.
 */
package com.bridara.bridara.social;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.bridara.bridara.MActivity;
import com.bridara.bridara.R;
import com.bridara.bridara.ui.RalrerixPopup;
import com.bridara.bridara.ui.RalrerixProgressDialog;
import com.bridara.bridara.util.DownloadTask;
import com.bridara.bridara.util.InstantDownloadTask;
import com.bridara.bridara.util.RequestListener;
import com.bridara.bridara.util.UiUtil;

import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONObject;

public class DiscoveryPopup extends RalrerixPopup
{
	private DiscoverActivity		mActivity;

	/**
	 * Kept so that each cancel path can stop a scan still in flight; it is null until the scan
	 * thread creates it.
	 */
	private DownloadTask				mDiscoverTask;

	// FRIEND LIST
	private ArrayList<RalrerixContact>	mFriends;
	private CheckBox	mCheckboxFB;
	private CheckBox	mCheckboxListContacts;

	private RalrerixProgressDialog mProgressDialog;
	private DiscoveryFriendListAdapter	mAdapter;
	/**
	 * Holds positions in mFriends, not usernames, so the indices stay valid only as long as
	 * mFriends is not changed after the list is built.
	 */
	private HashSet<Integer>	mIndexSelectedContacts;
	private ListView							mList;

	public DiscoveryPopup(DiscoverActivity activity, String facebookToken)
	{
		super(activity);
		mActivity = activity;
		mIndexSelectedContacts = new HashSet<Integer>();
		mFriends = new ArrayList<RalrerixContact>();

		setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog)
			{
				// Stops the scan task if it has already been created.
				if (mDiscoverTask != null) mDiscoverTask.cancel(true);
			}
		});

		Log.v("FB", "  mFacebook.isSessionValid()");
		// This class calls show() only in displayScanningResults, so the popup is not on screen
		// while the progress dialog is showing.
		displaySelectSource();
		displayScanning(false, facebookToken);
	}

	private void displaySelectSource()
	{
		View contentView = View.inflate(mActivity, R.layout.discovery_select_sources, null);
		UiUtil.styleAll((ViewGroup) contentView, mActivity);

		setContentView(contentView);

		setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog)
			{
				mActivity.finish();
			}
		});
	}

	public void setFBcheckBoxChecked(boolean checked)
	{
		// Does nothing while mCheckboxFB is null.
		if (mCheckboxFB != null) mCheckboxFB.setChecked(checked);
	}

	private void displayScanningResults()
	{
		Log.v("M", "displayScanningResults +mFriends.size()=" + mFriends.size());
		// mFriends is also empty after a failed or unsuccessful reply, so those cases end up here
		// as well, with an OK button that finishes the activity.
		if (mFriends.size() == 0)
		{
			setContentView(null);
			setTitle(null);
			setMessage(R.string.friendslist_scan_results_no_friend);
			setPositiveButton(R.string.OK, new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					mActivity.finish();

				}
			});
		}
		else
		{
			View contentView = View.inflate(mActivity, R.layout.discovery_results, null);
			mList = (ListView) contentView.findViewById(R.id.listFriends);

			mAdapter = new DiscoveryFriendListAdapter(mActivity, mFriends);
			mList.setAdapter(mAdapter);

			setTitle(R.string.friendslist_scan_results_title);
			setPositiveButton(R.string.friendslist_scan_results_button, new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Example: ticking rows 0 and 2 gives results holding those two usernames, in
					// HashSet iteration order rather than list order, sent in one request. If
					// nothing is ticked, no request is made but the summary is still shown.
					if (mIndexSelectedContacts.size() > 0)
					{
						String[] results = new String[mIndexSelectedContacts.size()];
						int i = 0;
						for (Integer idx:mIndexSelectedContacts)
						{
							results[i] = mFriends.get(idx).mUsername;
							i++;
						}

						InstantDownloadTask dt = SocialCalls.addFriends(results);
						// The request is started without a listener, so its reply is not checked
						// and the summary below appears straight away.
						dt.start();
					}
					displayBilan();
				}
			});

			setContentView(contentView);

			setOnCancelListener(new DialogInterface.OnCancelListener()
			{
				@Override
				public void onCancel(DialogInterface dialog)
				{
					mActivity.finish();

					if (mDiscoverTask != null) try
					{
						mDiscoverTask.cancel(true);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			});

			// force activation of the "add friends" button
			setPositiveButtonActivated(true);
		}

		show();
	}

	private void displayScanning(final boolean checkAddressbook, final String facebooktoen)
	{
        // The dialog is cancelable, so backing out of it runs the listener below, which interrupts
        // the thread, cancels the task and finishes the activity.
        mProgressDialog = RalrerixProgressDialog.show(mActivity, "", mActivity.getString(R.string.loading));
        mProgressDialog.setCancelable(true);

		// The thread only builds and starts the discovery task; the reply arrives through
		// mRequestListener.
		final Thread thr = new Thread(new Runnable() {
			@Override
			public void run() {
				Log.v("discovery", "run()");
				mDiscoverTask = SocialCalls.discoverFriends(mActivity, facebooktoen, checkAddressbook);
				mDiscoverTask.mRequestListener = new RequestListener() {
					@Override
					public void onTaskComplete(JSONObject resp) {
						Log.v("discovery", "onTaskComplete)");
						try {
							// if user has friends, add in mFriends
                            if (resp.has("success") && resp.optInt("success", 0) == 1) {
                                JSONArray jFriendList = resp.getJSONObject("data").getJSONArray("friends");
                                for (int i = 0; i < jFriendList.length(); i++) {
                                    RalrerixContact contact = new RalrerixContact();
                                    contact.mFullName = jFriendList.getJSONObject(i).getString("fullname");
                                    contact.mUsername = jFriendList.getJSONObject(i).getString("username");
                                    mFriends.add(contact);
                                }
                            }
						} catch (Exception e) {
							e.printStackTrace();
						}
						mProgressDialog.dismiss();
						displayScanningResults();
					}
				};
				mDiscoverTask.start();
			}
		});

		mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				thr.interrupt();
				if (mDiscoverTask != null) mDiscoverTask.cancel(true);
				mActivity.finish();
			}
		});

		thr.start();
	}

	private void displayBilan()
	{
		try
		{

			RalrerixPopup popup = new RalrerixPopup(mActivity);
			// message-only popup, no custom view
			popup.setContentView(null);
			popup.setMessage(R.string.friendslist_invite_sent_successfully);
			popup.setTitle("");
			popup.setPositiveButton(R.string.OK, null);

			popup.setOnCancelListener(new DialogInterface.OnCancelListener()
			{
				@Override
				public void onCancel(DialogInterface dialog)
				{
					mActivity.finish();
				}
			});

			// Both cancel and dismiss finish the activity, so the summary popup is always the last
			// step of the flow.
			popup.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog)
				{
						mActivity.finish();
				}
			});

			popup.show();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Adapter over the same mFriends list object, drawing each contact as a checkbox; the ticked
	 * state lives in the outer mIndexSelectedContacts, so it survives row recycling.
	 */
	public class DiscoveryFriendListAdapter extends BaseAdapter
	{
		private ArrayList<RalrerixContact>	mItems;
		public boolean					mPickFriendRalrerix	= true;
		private LayoutInflater			mLayoutInflater;

		public DiscoveryFriendListAdapter(Context context, ArrayList<RalrerixContact> items)
		{
			mItems = items;
			mLayoutInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount()
		{
			return mItems.size();
		}

		@Override
		public Object getItem(int position)
		{
			return mItems.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			// Every ID is 0; rows are identified by position only.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			RalrerixContact item = mItems.get(position);
			View view = convertView;
			CheckBox checkBox;
			if (view == null)
			{
				view = mLayoutInflater.inflate(R.layout.discovery_list_item, null);
			}

			checkBox = ((CheckBox) view.findViewById(R.id.checkName));
			// The label is the username followed by the full name in parentheses, for example "bob
			// ( Bob Smith )".
			checkBox.setText(item.mUsername + " ( " + item.mFullName + " )");
			MActivity.style(checkBox, view.getContext());

			// The listener is set after setText, then the box is checked from the selection set.
			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
			{
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
				{
					if (isChecked) mIndexSelectedContacts.add(position);
					else
						mIndexSelectedContacts.remove(position);
				}
			});
			// The new listener is attached first, so the callback this setChecked may fire uses
			// this row's position and only re-applies the membership already in the set.
			checkBox.setChecked(mIndexSelectedContacts.contains(position));

			return view;
		}
	}
}

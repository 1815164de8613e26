/*
 * Shows a newest-first list of news items fetched as JSON from the news endpoint and tracks which
 * items the user has opened. onCreate loads the stored set of read ids, then starts a download
 * whose callback, on the UI thread, parses each element into a NewsItem, sorts the list, binds the
 * adapter, records the visit time and may open an article named in the launching intent. visitNews
 * marks an item read and opens NewsItemActivity. onPause saves the read set and the unread count,
 * and onResume redraws rows so their read styling updates. The adapter, visitNews and onPause all
 * share the read-id set.
 */
package com.bridara.bridara.news;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bridara.bridara.MActivity;
import com.bridara.bridara.RalrerixApplication;
import com.bridara.bridara.R;
import com.bridara.bridara.core.Ralrerix;
import com.bridara.bridara.social.FriendProfileActivity;
import com.bridara.bridara.ui.LazyListAdapter;
import com.bridara.bridara.ui.RalrerixPopup;
import com.bridara.bridara.ui.RalrerixProgressDialog;
import com.bridara.bridara.util.InstantDownloadTask;
import com.bridara.bridara.util.LocalPersistence;
import com.bridara.bridara.util.RequestListener;
import com.bridara.bridara.util.UiUtil;
import com.bridara.bridara.util.UrlApi;
import com.bridara.bridara.util.caching.ImageCache;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsActivity extends MActivity {

	// if is saved the time when feed was visited the last time
	public static final String KEY_LAST_TIME_OPENED_NEWS = "last_time_news_opened";
	// if is stored the number of news the user has not read yet
	public static final String KEY_NB_UNREAD_NEWS = "nb_unread_news";

	/**
	 * Name of the local file holding the serialized set of ids the user has opened; it is read in
	 * onCreate and rewritten on every pause.
	 */
	public static final String FILE_IDS_READ = "file_ids_read";

	private ListView mList;
	private ArrayList<NewsItem> mNewsItems;
	private NewsListAdapter mAdapter;
	/**
	 * One-pixel placeholder set on each thumbnail before its image loads, so a recycled row does
	 * not keep showing the previous item's picture.
	 */
	private Bitmap m1pxBmp;

	/**
	 * Ids of items the user has opened; visitNews adds to it, and it is checked when styling rows
	 * and when counting unread items.
	 */
	private HashSet<Integer> mIdsAlreadyRead;

	/**
	 * Orders items by descending timestamp so the newest comes first: with lhs 200 and rhs 100 it
	 * returns -1, which puts 200 ahead of 100.
	 */
	private Comparator<NewsItem> mComparator = new Comparator<NewsItem>() {
		@Override
		public int compare(NewsItem lhs, NewsItem rhs) {
			if (lhs.mTimestamp < rhs.mTimestamp) {
				return 1;
			} else if (lhs.mTimestamp > rhs.mTimestamp) {
				return -1;
			}
			return 0;
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		m1pxBmp = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		setContentView(R.layout.news_activity);

		mList = (ListView) findViewById(R.id.listNews);

		// Cancelling the loading dialog closes the whole screen, because there is nothing to show
		// without the feed.
		final RalrerixProgressDialog progress = RalrerixProgressDialog.show(this, "", getString(R.string.loading));
		progress.setCancelable(true);
		progress.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});

		// The cast is unchecked; a null result means no set has been stored yet, so an empty one
		// is created and written at once.
		mIdsAlreadyRead = (HashSet<Integer>) LocalPersistence.readObjectFromFile(this, FILE_IDS_READ);
		if (mIdsAlreadyRead == null) {
			mIdsAlreadyRead = new HashSet<Integer>();
			LocalPersistence.witeObjectToFile(this, mIdsAlreadyRead, FILE_IDS_READ);
		}

		new InstantDownloadTask(new RequestListener() {
			@Override
			public void onTaskComplete(final JSONObject jResp) {
				// Views may only be touched on the UI thread, so all handling of the response is
				// posted there.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {

							progress.dismiss();

							// The list and adapter are created before the success check, so
							// mAdapter is non-null from here on even when the request fails.
							mNewsItems = new ArrayList<NewsActivity.NewsItem>();
							mAdapter = new NewsListAdapter(NewsActivity.this, mNewsItems);

							// Any value of success other than 1, including a missing key that
							// reads as 0, shows an error popup whose only button closes the
							// screen.
							if (jResp.optInt("success") == 1) {
								try {

									JSONArray dataArray = jResp.getJSONArray("data");

									for (int i = 0; i < dataArray.length(); i++) {
										JSONObject elem = dataArray.getJSONObject(i);

										// fromJSON returns null for an element missing a field;
										// that element is skipped.
										NewsItem newItem = NewsItem.fromJSON(elem);
										if (newItem != null) {
											mNewsItems.add(newItem);
										}
									}

									// The sort runs before the adapter is attached, so the first
									// layout already shows the newest item at the top.
									Collections.sort(mNewsItems, mComparator);

									mList.setAdapter(mAdapter);

									// Stores when the feed was last shown, in milliseconds.
									RalrerixApplication.mPrefs.edit()
											.putLong(KEY_LAST_TIME_OPENED_NEWS, System.currentTimeMillis()).commit();

									// also, if it needs to, visit article
									final int articleId = getIntent().getIntExtra("articleId", 0);
									final String articleHash = getIntent()
											.getStringExtra("articleHash");

									// An articleId of 0 means no article was requested; 0 is also
									// the default when the extra is absent. Otherwise only the
									// first item with that id is opened, and its notification is
									// marked read.
									if (articleId != 0) {
										for (NewsItem item : mNewsItems) {
											if (item.mId == articleId) {

												visitNews(item);

												// make notification read
												UrlApi.makeNotifRead(articleHash);

												break;
											}
										}
									}

								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else {

								new RalrerixPopup(NewsActivity.this).setMessage(R.string.error)
										.setPositiveButton(R.string.OK, new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												NewsActivity.this.finish();
											}
										}).setCancelable(false).show();
							}
						} catch (Exception e) {
							// Any other failure while building the list closes the screen instead
							// of leaving it half built.
							NewsActivity.this.finish();
						}

					}
				});
			}
		}).execute(UrlApi.getNews());

		// This styles the views already in the layout; rows inflated later are styled in getView.
		UiUtil.styleAll((ViewGroup) findViewById(android.R.id.content), this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// refresh the list so read states are redrawn
		if (mAdapter != null) {
			// visitNews adds ids as the article screen opens, so on return the rows are redrawn to
			// show the dimmed read style.
			mAdapter.notifyDataSetInvalidated();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The set is saved on each pause so that ids added by visitNews are kept on disk.
		LocalPersistence.witeObjectToFile(this, mIdsAlreadyRead, FILE_IDS_READ);

		// Counts items whose id is not in the read set; for example, 10 items with 3 read store 7.
		// Skipped when the feed never loaded.
		if (mNewsItems != null && mIdsAlreadyRead != null) {
			int totalUnreadItems = 0;
			for (NewsItem item : mNewsItems) {
				if (!mIdsAlreadyRead.contains(item.mId)) {
					totalUnreadItems++;
				}
			}
			RalrerixApplication.mPrefs.edit().putInt(KEY_NB_UNREAD_NEWS, totalUnreadItems).commit();
		}
	}

	/**
	 * Binds NewsItems to news_item rows and draws read items dimmed. It holds the activity's own
	 * mNewsItems list, so sorting that list reorders the rows.
	 */
	private class NewsListAdapter extends LazyListAdapter {

		public FriendProfileActivity.OnRalrerixPickedListener mOnRalrerixPicked;

		private LayoutInflater mLayoutInflater;
		private ImageCache mImgCache;
		private ArrayList<NewsItem> mItems;

		private Ralrerix mRalrerixToGive;

		public NewsListAdapter(Context c, ArrayList<NewsItem> items) {
			mItems = items;
			mLayoutInflater = LayoutInflater.from(c);
			mImgCache = RalrerixApplication.getInstance().getImageCache();
		}

		@Override
		public int getCount() {
			return mItems.size();
		}

		@Override
		public Object getItem(int position) {
			return mItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is the position, not the news id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final NewsItem item = mItems.get(position);
			View view = convertView;
			if (view == null) {
				view = mLayoutInflater.inflate(R.layout.news_item, null);
			}

			final FrameLayout border = (FrameLayout) view.findViewById(R.id.border);
			// The frame stays hidden until the thumbnail loads, and its size is reset to wrap
			// content on every bind.
			border.setVisibility(View.INVISIBLE);

			LinearLayout.LayoutParams llparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			border.setLayoutParams(llparams);

			final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progress);

			final ImageView img = (ImageView) view.findViewById(R.id.newsThumb);
			img.setImageBitmap(m1pxBmp);

			// The MD5 of the image URL is passed as the cache key.
			setImageAsync(img, progressBar, item.mUrlImg, UrlApi.md5(item.mUrlImg), mImgCache,
					new OnImageLoadedListener() {
						// show the thumbnail border once the image is loaded
						@Override
						public void onImageLoaded(ImageView img, Bitmap b) {
							border.setVisibility(View.VISIBLE);
						}
					});

			TextView text = (TextView) view.findViewById(R.id.newsTitle);
			TextView date = (TextView) view.findViewById(R.id.date);

			// mTimestamp is in seconds and Date takes milliseconds, so 1500000000 becomes
			// 1500000000000.
			Date dateObj = new Date(item.mTimestamp * 1000);
			// The US locale shows the month first; every other locale shows the day first.
			SimpleDateFormat df = new SimpleDateFormat(Locale.getDefault().equals(Locale.US) ? "MM/dd/yyyy"
					: "dd/MM/yyyy");
			String dateValue = df.format(dateObj);

			date.setText(dateValue);

			Log.v("date", "timestamp=" + item.mTimestamp * 1000 + "  date=" + dateValue);

			text.setText(item.mTitle.toUpperCase());
			text.setTypeface(MActivity.getFont(NewsActivity.this));

			MActivity.style(text, NewsActivity.this);
			MActivity.style(date, NewsActivity.this);

			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					visitNews(item);
				}
			});

			// Read rows draw the thumbnail at alpha 200 of 255 and the white title at the same
			// alpha (0xC8). Unread rows are fully opaque.
			if (mIdsAlreadyRead.contains(item.mId)) {
				img.setAlpha(200);
				text.setShadowLayer(0f, 0, 0, 0);
				text.setTextColor(0xC8FFFFFF);
			} else {
				img.setAlpha(255);
				text.setTextColor(0xffffffff);
			}

			return view;
		}
	}

	/**
	 * Marks the item read before leaving, so the set is current when onPause saves it and onResume
	 * redraws. The item is passed to NewsItemActivity as a Serializable extra under the key item.
	 */
	public void visitNews(NewsItem item) {

		mIdsAlreadyRead.add(item.mId);

		Intent i = new Intent(this, NewsItemActivity.class);
		i.putExtra("item", item);
		startActivity(i);
	}

	// ******************************************************************
	// NEWS ITEM CLASS
	// ******************************************************************

	public static class NewsItem implements Serializable {

		private static final long serialVersionUID = 37982748L;

		/**
		 * Plain data parsed from one feed element; mTimestamp holds seconds since the epoch.
		 */
		public int mId;
		public String mTitle;
		public String mSubtitle;
		public String mText;
		public String mUrlImg;
		public long mTimestamp;

		/**
		 * Returns null instead of a partly filled item if any of the six fields is missing or
		 * cannot be converted. date is read as a double and truncated, so 1500000000.9 becomes
		 * 1500000000.
		 */
		public static NewsItem fromJSON(JSONObject jObj) {
			NewsItem dwi = new NewsItem();

			try {
				dwi.mId = jObj.getInt("id");
				dwi.mTitle = jObj.getString("title");
				dwi.mSubtitle = jObj.getString("subtitle");
				dwi.mText = jObj.getString("text");
				dwi.mUrlImg = jObj.getString("imageUrl");
				dwi.mTimestamp = (long) jObj.getDouble("date");
				return dwi;
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}
	}

	@Override
	public String getName() {
		return "News";
	}
}

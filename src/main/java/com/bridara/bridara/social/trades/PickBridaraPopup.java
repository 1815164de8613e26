/*
 * Lets the user choose ralrerix kinds from a popup with one checkbox row per kind. The kinds come
 * from the pedia endpoint, which the constructor requests through loadBridara. Each checkbox
 * change goes through a single toggle callback that adds or removes the kind in the caller's set
 * by kind id and enforces the limit. OK hands that same set to the listener, while Cancel hands
 * over a new empty set.
 */
package com.bridara.bridara.social.trades;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.bridara.bridara.MActivity;
import com.bridara.bridara.RalrerixApplication;
import com.bridara.bridara.R;
import com.bridara.bridara.core.Ralrerix;
import com.bridara.bridara.social.FriendProfileActivity;
import com.bridara.bridara.ui.LazyListAdapter;
import com.bridara.bridara.ui.RalrerixPopup;
import com.bridara.bridara.util.InstantDownloadTask;
import com.bridara.bridara.util.RequestListener;
import com.bridara.bridara.util.UrlApi;
import com.bridara.bridara.util.UrlImage;
import com.bridara.bridara.util.caching.ImageCache;

import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Popup listing every ralrerix kind as a checkbox row. The caller's set is edited in place as boxes
 * change, holding at most LIMIT_MAX_PICKED kinds.
 */
public class PickBridaraPopup extends RalrerixPopup {
	
	/**
	 * Receives the edited selection on OK, or a fresh empty set on Cancel.
	 */
	public static interface OnBridaraPickedListener{
		public void onBridaraPicked(HashSet<Ralrerix> bridara);
	}

	private final static int LIMIT_MAX_PICKED = 9;
	private Context mCtx;
	private View mView;
	private ProgressBar mProgress;
	private ListView mListView;
	private PickBridaraAdapter mAdapter;

	/**
	 * Filled once by loadBridara. The adapter holds this same list, so notifyDataSetChanged is
	 * enough to show the new rows.
	 */
	private ArrayList<Ralrerix> mAllBridara = new ArrayList<Ralrerix>();

	/**
	 * Holds the very set passed to the constructor, so each toggle changes the caller's set right
	 * away, even if Cancel is pressed later.
	 */
	private HashSet<Ralrerix> mSelectedBridara;

	public PickBridaraPopup(Context ctx, HashSet selectedBridara, final OnBridaraPickedListener listener) {
		super(ctx);

		mCtx = ctx;
		mSelectedBridara = selectedBridara;
		mAdapter = new PickBridaraAdapter(ctx, mAllBridara, new FriendProfileActivity.OnRalrerixPickedListener() {

			@Override
			public void onRalrerixPicked(Ralrerix m) {

				Ralrerix toRemove = null;
				// Selection is matched by kind id rather than object identity, since the rows are
				// fresh Ralrerix objects built from the pedia response.
				for(Ralrerix p : mSelectedBridara){
					if(p.mKindId == m.mKindId){
						toRemove = p;
					}
				}

				// A kind already present is removed. Otherwise it is added only while fewer than 9
				// are chosen. For example, checking a tenth kind shows the warning, and the redraw
				// then unchecks that row because hasRalrerix finds no match.
				if(toRemove != null){
					mSelectedBridara.remove(toRemove);
				}else{
					if(mSelectedBridara.size() < LIMIT_MAX_PICKED){
						mSelectedBridara.add(m);
					}else{
						showWarningTooManyBridara();
						mAdapter.notifyDataSetChanged();
					}
				}
			}
		}, RalrerixApplication.getInstance().getImageCache());

		mView = View.inflate(ctx, R.layout.tradecenter_pick_bridara, null);
		mProgress = (ProgressBar) mView.findViewById(R.id.progressBar2);
		mListView = (ListView) mView.findViewById(R.id.listView);

		mListView.setAdapter(mAdapter);
		
		setPositiveButton(R.string.OK, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(listener!=null){
					listener.onBridaraPicked(mSelectedBridara);
				}
			}
		});
		
		setNegativeButton(R.string.cancel, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(listener!=null){
					listener.onBridaraPicked(new HashSet<Ralrerix>());
				}
			}
		});

		setContentView(mView);
		// The download starts at construction time, with the spinner visible and the list hidden
		// until the reply arrives.
		loadBridara();
	};

	private void showWarningTooManyBridara(){
		new RalrerixPopup(mCtx)
		.setMessage(mCtx.getString(R.string.trade_limit_number, LIMIT_MAX_PICKED))
		.setPositiveButton(R.string.OK, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// do nothing!
			}
		}).show();
	}

	/**
	 * This linear scan by kind id decides each row's checked state during getView.
	 */
	private boolean hasRalrerix(int m){
		for(Ralrerix p : mSelectedBridara){
			if(p.mKindId == m){
				return true;
			}
		}
		return false;
	}

	private void loadBridara(){
		mListView.setVisibility(View.GONE);
		InstantDownloadTask idt = new InstantDownloadTask(UrlApi.getUrlRalrerixPedia(), "GET", null, new RequestListener() {

			@Override
			public void onTaskComplete(JSONObject result) {

				if(result.optInt("success")==1){
					JSONArray pedia = result.optJSONArray("data");
					for(int i = 0; i<pedia.length(); i++){
						Ralrerix m = new Ralrerix();
						m.mKindId = pedia.optJSONObject(i).optInt("kindId");
						m.mName = pedia.optJSONObject(i).optString("name");
						m.setHearts(-1);
						mAllBridara.add(m);
					}

				}else{
					// The error popup is built through View.post so that it runs on the UI thread.
					// Its OK button dismisses the picker itself.
					mListView.post(new Runnable() {

						@Override
						public void run() {
							new RalrerixPopup(mCtx)
							.setMessage(R.string.error)
							.setPositiveButton(R.string.OK, new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									dismiss();
								}
							}).show();
						}
					});

				}

				// This runs on success and on failure alike, so the spinner is always replaced by
				// the list, which stays empty after a failure.
				mView.post(new Runnable() {

					@Override
					public void run() {
						mListView.setVisibility(View.VISIBLE);
						mProgress.setVisibility(View.GONE);
						mAdapter.notifyDataSetChanged();
					}
				});
			}
		});
		idt.start();	
	}

	public class PickBridaraAdapter extends LazyListAdapter {

		private ArrayList<Ralrerix> mAllItems;

		private FriendProfileActivity.OnRalrerixPickedListener mOnPicked;

		private boolean mFilterDealIcanTake = false;

		private Context mCtx;

		public PickBridaraAdapter(Context ctx, ArrayList<Ralrerix> allBridara, FriendProfileActivity.OnRalrerixPickedListener pickedListener, ImageCache cache){
			mCtx = ctx;
			mAllItems = allBridara;
			mOnPicked = pickedListener;
		}

		@Override
		public int getCount() {
			return mAllItems.size();
		}

		@Override
		public Object getItem(int position) {
			return mAllItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row position doubles as the item id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if(convertView == null){
				convertView = View.inflate(mCtx, R.layout.tradecenter_pick_bridara_item, null);
			}
			final Ralrerix m = mAllItems.get(position);

			CheckBox name = (CheckBox) convertView.findViewById(R.id.name);
			// The listener is detached before the checked state is set; a recycled row would
			// otherwise fire the old listener and toggle the previous ralrerix's selection.
			name.setOnCheckedChangeListener(null);
			if(hasRalrerix(m.mKindId)){
				name.setChecked(true);
			}else{
				name.setChecked(false);
			}
			ProgressBar progress = (ProgressBar) convertView.findViewById(R.id.loading);

			MActivity.style(name, mCtx);
			name.setText(m.mName);

			ImageView img = (ImageView) convertView.findViewById(R.id.img);
			// The name built from the kind id serves as both the image resource name and the cache
			// key.
			String z = Ralrerix.posing(m.mKindId, 10, 0, 0);
			LazyListAdapter.setImageAsync(img, progress, UrlImage.getUrlFromNameRes(z, mCtx), z, RalrerixApplication.getInstance().getImageCache());


			name.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Any change of the checkbox, checked or unchecked, calls the same toggle. The
					// toggle decides from set membership and does not read isChecked.
					mOnPicked.onRalrerixPicked(m);
					
				}
			});

			return convertView;
		}
	}
}

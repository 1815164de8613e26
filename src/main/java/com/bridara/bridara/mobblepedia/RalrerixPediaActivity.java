/*
 * Lists every Ralrerix kind in a grid and opens an info sheet for the tapped kind. onCreate sets
 * up the dim and slide animations and binds RalrerixPediaAdapter to mBridara. downloadList then
 * either reuses the app-wide cached JSON or fetches it behind a progress dialog, and
 * displayRalrerixPedia appends one entry per kind and refreshes the grid. Each cell shows a
 * thumbnail from the image cache, or downloads it with Picasso and caches it, then greys it
 * through setColorThumbNail if the player lacks that kind. A tap calls launchRalrerixFiche, which
 * fetches that kind's details and starts InfoActivity with them as extras.
 */
package com.bridara.bridara.mobblepedia;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bridara.bridara.MActivity;
import com.bridara.bridara.RalrerixApplication;
import com.bridara.bridara.R;
import com.bridara.bridara.core.Ralrerix;
import com.bridara.bridara.ui.ErrorConnectionRalrerixPopup;
import com.bridara.bridara.ui.RalrerixProgressDialog;
import com.bridara.bridara.util.DownloadTask;
import com.bridara.bridara.util.InstantDownloadTask;
import com.bridara.bridara.util.RequestListener;
import com.bridara.bridara.util.UrlApi;
import com.bridara.bridara.util.UrlImage;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Grid of every Ralrerix kind. The list is fetched once and cached app-wide. Kinds the player does
 * not own are drawn in greyscale.
 */
public class RalrerixPediaActivity extends MActivity {

    private BaseAdapter mAdapter;
    private GridView mGridView;
    /**
     * Same list instance the adapter reads, so appending here and notifying the adapter updates
     * the grid.
     */
    private ArrayList<Ralrerix> mBridara = new ArrayList<Ralrerix>();
    /**
     * 10 * 60 * 1000 = 600000, the lifetime passed with each cached list; the static block below
     * swaps in 30 * 1000 = 30000 when cheats are shown.
     */
    private static int CACHE_MOBBLEPEDIA_LIFETIME = 10 * 60 * 1000;

    // CHEAT
    static {
        // Runs once when the class loads, so SHOW_CHEATS is read only at that moment.
        if (RalrerixApplication.SHOW_CHEATS) {
            CACHE_MOBBLEPEDIA_LIFETIME = 30 * 1000;
        }
    }


    @Override 
    protected void onPause() {
    	super.onPause();

    	// Plays the slide-out animation as the screen leaves; no enter animation is given here.
    	overridePendingTransition(0, R.anim.slide_top_to_bottom_out);
    }
    
    
	/**
	 * Linear scan of the player's owned Bridara by kind id.
	 */
	private static boolean hasThisRalrerix(int kind) {
		// Walks the whole owned list on every call, and setColorThumbNail calls it once per
		// thumbnail bind.
		for (Ralrerix m : RalrerixApplication.getInstance().getBridara()) {
			if(m.mKindId == kind)
				return true;
		}
		return false;
	}

    public void onCreate(Bundle b) {

        super.onCreate(b);

		//////////////////////////// ANIM
		getWindow().getAttributes().dimAmount = 0.75f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        
        overridePendingTransition(R.anim.slide_bottom_to_top_in, R.anim.slide_top_to_bottom_out);
        
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mobblepedia_activity);

        mGridView = (GridView) findViewById(R.id.grid);
        // The adapter is bound to the still-empty list before downloadList, which fills the list
        // and notifies the adapter.
        mAdapter = new RalrerixPediaAdapter(this, mBridara);
        mGridView.setAdapter(mAdapter);
        downloadList();
        

        
    }

    private void downloadList() {

        // A null get() means no cached list is available, so the list is fetched; otherwise the
        // cached JSON is shown with no network call.
        if (RalrerixApplication.mCacheRalrerixPediaJson.get() == null) {

            final RalrerixProgressDialog progressDialog = new RalrerixProgressDialog(this);
            progressDialog.show();

            final InstantDownloadTask dl = new InstantDownloadTask(new RequestListener() {
                @Override
                public void onTaskComplete(JSONObject json) {
                    progressDialog.dismiss();
                    // optInt yields 0 when "success" is absent, so a missing flag is treated as a
                    // failure.
                    int success = json.optInt("success");
                    if (success == 1) {
                        // Only successful responses are cached, so after a failed fetch the next
                        // opening of the screen tries again.
                        RalrerixApplication.mCacheRalrerixPediaJson.set(json, CACHE_MOBBLEPEDIA_LIFETIME);
                        displayRalrerixPedia(json);
                    } else {
                        new ErrorConnectionRalrerixPopup(RalrerixPediaActivity.this, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        }).show();
                    }
                }
            });
            dl.mHandler = mHandler;
            dl.execute(UrlApi.getUrlRalrerixPedia());

            // Cancelling the progress dialog stops the download and closes the screen, since the
            // grid has nothing to show without the list.
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    dl.cancel();
                    RalrerixPediaActivity.this.finish();
                }
            });

        } else {
            displayRalrerixPedia((JSONObject) RalrerixApplication.mCacheRalrerixPediaJson.get());
        }
    }

    /**
     * Appends to mBridara without clearing it first. Only kindId and name are read here; the rest
     * is loaded per kind on click.
     */
    private void displayRalrerixPedia(JSONObject json) {
        int success = json.optInt("success");
        if (success == 1) {
            JSONArray jArGrids = json.optJSONArray("data");

            for (int i = 0; i < jArGrids.length(); i++) {
                Ralrerix ralrerix = new Ralrerix();
                // Each element gives one entry, e.g. {"kindId": 12, "name": "Foo"} becomes mKindId
                // 12 and mName "Foo"; optInt and optString give 0 and "" for missing keys.
                ralrerix.mKindId = jArGrids.optJSONObject(i).optInt("kindId");
                ralrerix.mName = jArGrids.optJSONObject(i).optString("name");
                mBridara.add(ralrerix);
            }
            // Invalidated rather than changed, so the grid rebuilds its views from the list.
            mAdapter.notifyDataSetInvalidated();
        }
    }

    /**
     * Holds the activity's list reference, not a copy, so entries the activity appends show up
     * here after a notify.
     */
    public class RalrerixPediaAdapter extends BaseAdapter {

        private Context mContext;
        private ArrayList<Ralrerix> mBridara;

        public RalrerixPediaAdapter(Context c, ArrayList<Ralrerix> bridara) {
            mContext = c;
            mBridara = bridara;
        }

        @Override
        public int getCount() {
            return mBridara.size();
        }

        @Override
        public Object getItem(int position) {
            // Always null: callers use mBridara by position instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Cells are recycled, so every per-cell setting below (tag, image, filter, click) is
            // reapplied on each bind.
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.mobblepedia_item, null);
            }

            final ImageView img = (ImageView) convertView.findViewById(R.id.img);

            // TAG
            final String mobblepediaRalrerixName = "pedia_" + mBridara.get(position).mKindId;
            img.setTag(mobblepediaRalrerixName);


            Target target = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedfrom) {
                    if (img.getTag() == null)
                        img.setImageBitmap(bitmap);
                    else if (img.getTag().equals(mobblepediaRalrerixName))
                        img.setImageBitmap(bitmap);
                }

                @Override
                public void onBitmapFailed(Drawable drawable) {
                }

                @Override
                public void onPrepareLoad(Drawable drawable) {
                }
            };

            // On a cache hit, any Picasso load still pending for this recycled view is cancelled
            // first, so it cannot overwrite the cached bitmap shown now.
            if (mImgCache.hasBmpOnDisk(mobblepediaRalrerixName)) {
                Picasso.with(mContext).cancelRequest(img);
                img.setImageBitmap(mImgCache.getBitmap(mobblepediaRalrerixName));
                setColorThumbNail(img, mBridara.get(position).mKindId);
            } else {
                // On a cache miss, Picasso loads the kind's image URL into the view, and on
                // success the displayed bitmap is stored under the same key so later binds and
                // InfoActivity can read it from the cache.
                Picasso.with(mContext).load(UrlImage.getFacebookPosing(mBridara.get(position).mKindId)).into(img, new Callback() {
                    @Override
                    public void onSuccess() {
                        BitmapDrawable drawable = (BitmapDrawable) img.getDrawable();
                        Bitmap pedia = drawable.getBitmap();
                        mImgCache.put(mobblepediaRalrerixName, pedia, 1f);
                        Log.v("bitmap", String.format(" bitmap size %sx%s)", pedia.getWidth(), pedia.getHeight()));
                        // The filter is applied after the image loads, so the greyscale matches
                        // ownership of this position's kind.
                        setColorThumbNail(img, mBridara.get(position).mKindId);
                    }

                    @Override
                    public void onError() {

                    }
                });
            }

            // opens the ralrerix's sheet
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is final and captured, so the tap opens the kind this cell was
                    // bound to.
                    launchRalrerixFiche(mBridara.get(position).mKindId);
                }
            });

            return convertView;
        }
    }

    /**
     * Saturation 0 turns an unowned kind grey. An owned kind gets an identity matrix, which clears
     * a grey filter left on a recycled view.
     */
    public static void setColorThumbNail(ImageView imageView, int ralrerixId) {
        if (!hasThisRalrerix(ralrerixId)) {
            ColorMatrix matrix = new ColorMatrix();
            matrix.setSaturation(0);
            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
            imageView.setColorFilter(filter);
        } else {
        	ColorMatrix matrix = new ColorMatrix();
            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
            imageView.setColorFilter(filter);
        }
    }

    /**
     * Shows a progress dialog and downloads this kind's details. On success it packs them into
     * extras for InfoActivity; on failure it shows the error popup instead.
     */
    private void launchRalrerixFiche(final int ralrerixKindId) {

        final RalrerixProgressDialog progressDialog = new RalrerixProgressDialog(this);
        progressDialog.show();

        new DownloadTask(new RequestListener() {
            @Override
            public void onTaskComplete(JSONObject json) {
                progressDialog.dismiss();
                int success = json.optInt("success");
                if (success == 1) {
                    Intent i = new Intent(RalrerixPediaActivity.this, InfoActivity.class);
                    JSONObject data = json.optJSONObject("data");
                    String name = data.optString("name", "");
                    String descr = data.optString("descr", "");
                    String trivia = data.optString("trivia", "");
                    // Egg extras are added only when the response has an "egg" object; eggName is
                    // what InfoActivity checks before showing its egg button.
                    if (data.has("egg")) {
                        String eggName = data.optJSONObject("egg").optString("name");
                        int eggId = data.optJSONObject("egg").optInt("id");
                        i.putExtra("eggName", eggName);
                        i.putExtra("eggId", eggId);
                    }
                    // optBoolean gives false when "catchable" is missing, which makes InfoActivity
                    // hide its map.
                    boolean catchable = data.optBoolean("catchable");

                    i.putExtra("catchable", catchable);
                    // Always set. A missing key gives optString's empty default, which
                    // InfoActivity treats like an unknown weather and hides the icon.
                    i.putExtra("weather", data.optString("weather"));

                    if (data.has("weather")) {
                        i.putExtra("weather", data.optString("weather"));
                    }

                    // A new Ralrerix carries kind id, name, description, height and weight to
                    // InfoActivity as the serializable "ralrerix" extra.
                    Ralrerix ralrerix = new Ralrerix();
                    ralrerix.mKindId = ralrerixKindId;
                    ralrerix.mName = name;
                    ralrerix.mDescription = descr;
                    ralrerix.mHeight = data.optString("height");
                    ralrerix.mWeight = data.optString("weight");

                    i.putExtra("ralrerix", ralrerix);
                    startActivity(i);
                } else {
                    // Unlike the list failure, a null listener is passed here and the grid is not
                    // finished.
                    new ErrorConnectionRalrerixPopup(RalrerixPediaActivity.this, null).show();
                }
            }
        }).execute(UrlApi.getUrlRalrerixPediaInfo(ralrerixKindId));
    }




    @Override
    public String getName() {
        return "mobblepedia";
    }
}

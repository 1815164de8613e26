/*
 * Runs a slot-machine style prize screen: onCreate starts loadItems, which fetches a list of
 * display items and a winning item chosen by the server, shuffles the list and downloads icons
 * into mImgCache behind a progress dialog. Pulling the lever slides the question mark away, then
 * animate repeatedly slides mImg across the window showing random items, each pass longer, until
 * animateFinal bounces the winning item into the centre and enables buttonGet. buttonGet claims
 * the prize through downloadPrize and launchDownload, then the screen closes. The spin never picks
 * the prize; mWinningItem comes only from the server response.
 */
package com.bridara.bridara.social;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridara.bridara.MActivity;
import com.bridara.bridara.R;
import com.bridara.bridara.casual.NoRoomPopup;
import com.bridara.bridara.core.Egg;
import com.bridara.bridara.core.FoodPackage;
import com.bridara.bridara.core.PackCristals;
import com.bridara.bridara.core.PackMobbDolls;
import com.bridara.bridara.core.Wallet;
import com.bridara.bridara.core.Wallpaper;
import com.bridara.bridara.fight.FightItem;
import com.bridara.bridara.shop.ItemShoppable;
import com.bridara.bridara.shop.ItemsReceiver;
import com.bridara.bridara.shop.Shopv3Activity;
import com.bridara.bridara.ui.EndAnimationListener;
import com.bridara.bridara.ui.MProgressDialog;
import com.bridara.bridara.ui.RalrerixPopup;
import com.bridara.bridara.ui.RalrerixProgressDialog;
import com.bridara.bridara.util.InstantDownloadTask;
import com.bridara.bridara.util.ListDownloadsListener;
import com.bridara.bridara.util.MMediaPlayer;
import com.bridara.bridara.util.RequestListener;
import com.bridara.bridara.util.ResourceUrl;
import com.bridara.bridara.util.ResourcesDownloader;
import com.bridara.bridara.util.UiUtil;
import com.bridara.bridara.util.UrlApi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A dimmed, title-less screen whose state lives in fields shared by the load callback (mItems,
 * mWinningItem), the spin loop (mSpeed) and the button and back handlers.
 */
public class RouletteActivity extends MActivity {

    /**
     * mImg is the image that slides through the window; mInterrogationPoint is the placeholder
     * slot shown before the lever is pulled.
     */
    private ImageView            mImg, mInterrogationPoint;
    /**
     * Filled from "allItems" and shuffled in loadItems; used only to pick images during the spin,
     * and cleared on a parse error so animate does nothing.
     */
    private ArrayList<ItemShoppable> mItems        = new ArrayList<ItemShoppable>();
    private TextView             txtTop;
    private ImageView            buttonPlay;
    private Button               buttonGet;
    private View                 rouletteWindow;
    private RalrerixPopup          mConfirmationBeforeLeavePopup;
    /**
     * Built from "winningItem"; stays null if the load fails or winningType matches none of the
     * six handled types.
     */
    private ItemShoppable mWinningItem;
    /**
     * Multiplier on the 250 ms pass length, raised by a factor of 1.1 after each pass; the spin
     * ends once it reaches 5, which is after 17 passes, since 1.1^16 is about 4.6 and 1.1^17 about
     * 5.05.
     */
    private float                mSpeed    = 1;
    /**
     * Lets the lever start the spin only once per screen.
     */
    private boolean              mHasPlayed;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        overridePendingTransition(R.anim.splashfadein, R.anim.splashfadeout);
        getWindow().getAttributes().dimAmount = 0.75f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Must stay before setContentView; requesting a window feature after content is set
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View v = View.inflate(this, R.layout.roulette_activity, null);
        setContentView(v);
        
        txtTop = (TextView) findViewById(R.id.txtRouletteDescr);
        style(txtTop);

        ((TextView) findViewById(R.id.txtRouletteCongrats)).setTypeface(getFont(this));
        buttonPlay = (ImageView) findViewById(R.id.buttonRoulettePlay);
        buttonGet = (Button) findViewById(R.id.buttonRouletteGet);
        UiUtil.styleButton(this, buttonGet, 3);
        rouletteWindow = findViewById(R.id.rouletteWindow);
        mImg = (ImageView) findViewById(R.id.imgBoon);
        mImg.post(new Runnable() {
            
            @Override
            public void run() {
            }
        });        
        mInterrogationPoint = (ImageView) findViewById(R.id.slotInterrogation);
        
        
        // Paired with the check in the lever handler so a second tap does nothing.
        mHasPlayed = false;
        buttonPlay.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if(!mHasPlayed){
                    mHasPlayed = true;
                    // The lever drawable is flipped vertically to show it pulled, and the button
                    // is made unclickable as well.
                    Bitmap orig = BitmapFactory.decodeResource(getResources(), R.drawable.slotmachine_levier);
                    Bitmap flipped = UiUtil.flipVertical(orig);
                    buttonPlay.setImageBitmap(flipped);
                    buttonPlay.setClickable(false);
                    // Starts the chain: question mark slides out, then animate loops, then
                    // animateFinal.
                    animateInterrogationPoint();
                }

            }
        });
        
        buttonGet.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                downloadPrize();
            }
        });
        
        loadItems();
        
        // The claim button stays half transparent and unclickable until animateFinal's animation
        // ends.
        UiUtil.setAlpha(buttonGet, 0.5f);
        buttonGet.setClickable(false);
    }
    
    /**
     * Slides the question mark 200 px left over 300 ms; only when that ends is it hidden and the
     * first spin pass started.
     */
    private void animateInterrogationPoint() {
        int offset = -200;
        TranslateAnimation trans = new TranslateAnimation(0, offset, 0, 0);
        trans.setDuration(300);
        trans.setAnimationListener(new EndAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                animate();
                mInterrogationPoint.setVisibility(View.GONE);
            }
        });
        mInterrogationPoint.startAnimation(trans);
    }

    /**
     * Runs on every focus change, after views have sizes; a negative right margin of window width
     * plus 15 parks mImg past the right edge, e.g. a 300 px window gives a margin of -315.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        int offset = -rouletteWindow.getWidth()-15;
        Log.v("M","init offset="+offset);

        ((FrameLayout.LayoutParams) mImg.getLayoutParams()).rightMargin=offset;
        mImg.requestLayout();
    }

    /**
     * Blocks the screen with a non-dismissable progress dialog until the icons are downloaded;
     * cancelling it finishes the screen.
     */
    private void loadItems() {
        final MProgressDialog progress = new MProgressDialog(this, null, getString(R.string.loading));
        progress.show();
        progress.setCancelWhenClickOutside(false);
        progress.setOnCancelListener(new DialogInterface.OnCancelListener() {
            
            @Override
            public void onCancel(DialogInterface dialog) {
                RouletteActivity.this.finish();
            }
        });
        
        // onTaskComplete handles the reward response; when success is not 1, nothing runs, so
        // mItems stays empty and the dialog stays up.
        new InstantDownloadTask(new RequestListener() {
            @Override
            public void onTaskComplete(JSONObject result) {
                if (result.optInt("success") == 1) {
                    try {
                        JSONObject data = result.getJSONObject("data");
                        JSONArray wallhangings = data.getJSONArray("allItems");
                        // Each entry becomes a bare item holding its id; entries with any other
                        // itemType are skipped.
                        for (int i = 0; i < wallhangings.length(); i++) {
                            String itemType = wallhangings.getJSONObject(i).getString("itemType");
                            int id = wallhangings.getJSONObject(i).getInt("id");
                            if (itemType.equals("Wallpaper")) {
                                Wallpaper item = new Wallpaper();
                                item.mId = id;
                                item.kindId = id;
                                mItems.add(item);
                            } else if (itemType.equals("Egg")) {
                                Egg item = new Egg();
                                item.mId = id;
                                mItems.add(item);
                            } else if (itemType.equals("FightItem")) {
                                FightItem item = new FightItem();
                                // A FightItem's image comes from FightItem.itemsToRes keyed by
                                // this identifier, not from a downloaded icon.
                                item.staticIdentifier = wallhangings.getJSONObject(i).getString("identifier");
                                item.mId = id;
                                mItems.add(item);
                            } else if (itemType.equals("FoodPackage")) {
                                FoodPackage item = new FoodPackage();
                                item.mId = id;
                                mItems.add(item);
                            } else if (itemType.equals("MobdolPackage")) {
                                PackMobbDolls item = new PackMobbDolls();
                                item.mId = id;
                                mItems.add(item);
                            } else if (itemType.equals("CrystalsPackage")) {
                                PackCristals item = new PackCristals();
                                item.mId = id;
                                mItems.add(item);
                            }
                        }
                        // The winning item, unlike the display items, is built from its full JSON
                        // object.
                        String winningType = data.getJSONObject("winningItem").getString("winningType");
                        JSONObject json = data.getJSONObject("winningItem").getJSONObject("item");
                        if (winningType.equals("Wallpaper")) {
                            mWinningItem = new Wallpaper(json);
                        } else if (winningType.equals("Egg")) {
                            mWinningItem = new Egg(json, new ArrayList<Integer>());
                        } else if (winningType.equals("MobdolPackage")) {
                            mWinningItem = new PackMobbDolls(json, RouletteActivity.this);
                        } else if (winningType.equals("CrystalsPackage")) {
                            mWinningItem = new PackCristals(json, RouletteActivity.this);
                        } else if (winningType.equals("FightItem")) {
                            mWinningItem = new FightItem(json);
                        } else if (winningType.equals("FoodPackage")) {
                            mWinningItem = new FoodPackage(json);
                        }
                        
                    } catch (Exception e) {
                        // Any missing key or bad value lands here: the list is cleared, the dialog
                        // dismissed and an error popup shown, and the icon download below is
                        // skipped by the return.
                        e.printStackTrace();
                        mItems.clear();
                        runOnUiThread(new Runnable() {
                            
                            @Override
                            public void run() {
                                progress.dismiss();
                                new RalrerixPopup(RouletteActivity.this).setMessage(R.string.error).show().setPositiveButton(R.string.OK, null);
                            }
                        });
                        return;
                    }
                    
                    // The shuffle, seeded with the current nanosecond time, gives a different
                    // display order on each run.
                    long seed = System.nanoTime();
                    Collections.shuffle(mItems, new Random(seed));
                    ArrayList<ResourceUrl> resourcesToDl = new ArrayList<ResourceUrl>();
                    for (ItemShoppable item : mItems) {
                        // FightItems have no download; their images are bundled drawables.
                        if(item instanceof FightItem) continue;
                        Log.v("roulette", "for res, item="+item.getName()+" icon="+item.getIconName());
                        ResourceUrl toAdd = new ResourceUrl(item.getUrlIcon(), item.getIconName());
                        resourcesToDl.add(toAdd);
                    }
                    
                    // Icons go into mImgCache; the download's callbacks are passed to the UI
                    // thread before touching the dialog, whose progress turns a fraction into a
                    // percent, e.g. 0.42 becomes 42. The dialog is dismissed whether or not every
                    // download succeeded.
                    new ResourcesDownloader(resourcesToDl, mImgCache, new ListDownloadsListener() {

                        @Override
                        public void onProgress(final float fraction) {
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    progress.setProgress((int)(fraction*100));
                                }
                            });
                        }

                        @Override
                        public void onListDownloadsFinished(boolean result2) {
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    progress.dismiss();
                                }
                            });
                        }
                    }).start();
                    
                }
            }
        }).execute(UrlApi.getSlotMachineReward());
    }
    
    /**
     * An Egg prize needs a free slot; when Wallpaper.getNextAvailable returns null, NoRoomPopup is
     * shown over a progress dialog, and the download starts only from its click listener, which
     * also dismisses that dialog.
     */
    private void downloadPrize(){
        if(mWinningItem instanceof Egg && Wallpaper.getNextAvailable(this)==null){
            final RalrerixProgressDialog progress = new RalrerixProgressDialog(this);
            progress.show();

            new NoRoomPopup(this, mHandler, new DialogInterface.OnClickListener() {
                
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    progress.dismiss();
                    launchDownload();
                }
            }).show();
        }else{
            launchDownload();
        }
    }
    
    /**
     * Claims the prize through the item's own launchDownload, showing progress with the winning
     * icon; success shows a confirmation and closes the screen, and error or cancel also close it.
     */
    private void launchDownload(){

        final MProgressDialog progressDialog = new MProgressDialog(this, mImgCache.getBitmap(mWinningItem.getIconName()), "Loading prize");
        progressDialog.show();
        progressDialog.setCancelWhenClickOutside(false);
        // Set before the item's launchDownload runs, so that call sees the flag.
        mWinningItem.mIsFree = true;
        mWinningItem.launchDownload(this, mImgCache, new ItemsReceiver() {
            
            @Override
            public void onItemsReceived(ItemShoppable itemShoppable, final int result) {
                runOnUiThread(new Runnable() {
                    
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        // A mobbdollars prize: the server answers the new balance.
                        if (mWinningItem instanceof PackMobbDolls)
                            Wallet.getInstance().setMobbDolls(result);
                        // The confirmation stays up for 1200 ms, then both the popup and the
                        // screen close.
                        final RalrerixPopup popup = Shopv3Activity.getDialogConfirmation(RouletteActivity.this, mImgCache.getBitmap(mWinningItem.getIconName()), "");
                        popup.show();
                        popup.setCancelWhenClickOutside(false);
                        mHandler.postDelayed(new Runnable() {
                            
                            @Override
                            public void run() {
                                popup.dismiss();
                                RouletteActivity.this.finish();
                            }
                        }, 1200);
                    }
                });
            }
            
            @Override
            public void onItemsProgress(final float progess) {
                runOnUiThread(new Runnable() {
                    
                    @Override
                    public void run() {
                        // The item reports progress as a fraction, turned into a percent for the
                        // dialog.
                        progressDialog.setProgress((int)(progess*100));
                    }
                });
                
            }
            
            @Override
            public void onError(int result) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // Only the error popup's OK button closes the screen, so the user sees the
                        // message first.
                        progressDialog.dismiss();
                        new RalrerixPopup(RouletteActivity.this).setMessage(R.string.error).setPositiveButton(R.string.OK, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                RouletteActivity.this.finish();
                            }
                        }).show();
                    }
                });
            }
        });
        
        // Cancelling stops the item's download before finishing, so no download keeps running
        // after the screen closes.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            
            @Override
            public void onCancel(DialogInterface dialog) {
                if(mWinningItem!=null){
                    mWinningItem.cancelDownload();
                }
                RouletteActivity.this.finish();
            }
        });
    }

    /**
     * One spin pass: shows a random item and slides mImg left linearly, then the end listener
     * calls animate again or animateFinal. With an empty list it returns at once, so the spin
     * stops and the claim button stays disabled.
     */
    private void animate() {
        Log.v("M", "animate()");
        if (mItems.size() == 0) {
            Log.v("M", " mItems.size() == 0");
            return;
        }
        // Math.random() is below 1, so the index lies in 0 to size-1.
        ItemShoppable item = mItems.get((int) (Math.random() * mItems.size()));
        if (item instanceof FightItem) {
            int id = FightItem.itemsToRes.get(((FightItem) item).staticIdentifier);
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), id);
            mImg.setImageBitmap(bitmap);

        } else {
            mImg.setImageBitmap(mImgCache.getBitmap(item.getIconName()));
        }
        // Moves the image by twice its width plus the window width so it fully crosses, e.g. a 100
        // px image and 300 px window give -500.
        int xoffset = (int) (-(mImg.getWidth()*2) - rouletteWindow.getWidth());
        Log.v("M", "xoffset="+xoffset);
        final TranslateAnimation trans = new TranslateAnimation(0, xoffset, 0, 0);
        // Duration uses mSpeed before it grows, so the first pass lasts 250 ms and the 17th about
        // 1148 ms.
        trans.setDuration((int) (250 * mSpeed));
        trans.setInterpolator(new LinearInterpolator());
        // each pass runs slower until the final prize is shown
        mSpeed *= 1.1;
        trans.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                Log.v("M", "onAnimationStart");
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Each pass starts from the previous one's end callback, so the passes run one
                // after another, never overlapping.
                if (mSpeed < 5) {
                    Log.v("M", "mSpeed < 5");
                    animate();
                } else {
                    animateFinal();
                }
            }
        });
        mImg.startAnimation(trans);
    }

    /**
     * Shows the winning item, replaces mImg's layout with centred wrap-content params, which drops
     * the negative margin set in onWindowFocusChanged, then bounces it in from the right over 2500
     * ms.
     */
    private void animateFinal() {
        if (mWinningItem instanceof FightItem) {
            int id = FightItem.itemsToRes.get(((FightItem) mWinningItem).staticIdentifier);
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), id);
            mImg.setImageBitmap(bitmap);
        } else {
            mImg.setImageBitmap(mImgCache.getBitmap(mWinningItem.getIconName()));
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        mImg.setLayoutParams(params);
        // The start offset is half the window plus the image width, e.g. 300 px and 100 px give
        // 250; fillAfter keeps the image at rest in the centre.
        int xoffset = (int) (rouletteWindow.getWidth() / 2 + mImg.getWidth());
        final TranslateAnimation trans = new TranslateAnimation(xoffset, 0, 0, 0);
        trans.setDuration(2500);
        trans.setInterpolator(new BounceInterpolator());
        trans.setFillAfter(true);
        mImg.startAnimation(trans);
        // Attaching the listener right after startAnimation still gets the end callback, since the
        // animation only runs on later frames.
        trans.setAnimationListener(new EndAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                buttonGet.setClickable(true);
                UiUtil.setAlpha(buttonGet, 1f);
                
                
                MMediaPlayer mp = MMediaPlayer.create(RouletteActivity.this, R.raw.levelup2);
                // Background music is lowered for the jingle and raised again when it completes.
                setMusicLoud(false);
                mp.start();
                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        setMusicLoud(true);
                    }
                });
            }
        });
    }

    /**
     * Asks before leaving; a popup already showing absorbs repeat presses. Yes cancels any prize
     * download and does the default back action; No just closes the popup.
     */
    @Override
    public void onBackPressed() {
        if(mConfirmationBeforeLeavePopup!=null && mConfirmationBeforeLeavePopup.isShowing()){
            return;
        }
        mConfirmationBeforeLeavePopup = new RalrerixPopup(this);
        mConfirmationBeforeLeavePopup.setPositiveButton(R.string.yes, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(mWinningItem!=null){
                    mWinningItem.cancelDownload();
                }
                // Calls the superclass directly to skip this override, which would otherwise show
                // the popup again.
                RouletteActivity.super.onBackPressed();
            }
        });

        mConfirmationBeforeLeavePopup.setNegativeButton(R.string.no, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mConfirmationBeforeLeavePopup.dismiss();
            }
        });
        mConfirmationBeforeLeavePopup.setMessage(R.string.friendprofile_trade_confirmation_popup_ask_sure);
        mConfirmationBeforeLeavePopup.show();
    }

    @Override
    public String getName() {
        return "RouletteActivity";
    }

}

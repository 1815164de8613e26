/*
 * Builds a popup that shows one shop item (name, icon, price, description, promo badges and a
 * countdown) and passes a click on its action button to an OnItemClickedListener. The constructor
 * inflates the layout and fills each view from the ItemShoppable. Fight items, food packages and
 * eggs get extra branches, and eggs also get a grid of the kinds they hold. An egg may instead be
 * priced in shells, or locked behind a referral count or an achievement. show() starts a
 * one-second Timer that refreshes the countdown while the item has an expiration, and dismiss()
 * cancels it; unlock() sets a flag that the referral branch reads when its achievement popup is
 * cancelled.
 */
package com.bridara.bridara.shop;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bridara.bridara.MActivity;
import com.bridara.bridara.RalrerixApplication;
import com.bridara.bridara.R;
import com.bridara.bridara.achievements.Achievement;
import com.bridara.bridara.achievements.AchievementDescriptionPopup;
import com.bridara.bridara.core.Egg;
import com.bridara.bridara.core.FoodPackage;
import com.bridara.bridara.fight.FightItem;
import com.bridara.bridara.social.shells.GiveShellzPopup;
import com.bridara.bridara.social.shells.Shell;
import com.bridara.bridara.ui.LazyListAdapter;
import com.bridara.bridara.ui.RalrerixPopup;
import com.bridara.bridara.util.caching.ImageCache;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class BuyItemPopup extends RalrerixPopup{
  
  /**
   * Label on the action button; set to the free, unlock or "OK :)" text depending on the item and
   * its lock state.
   */
  private TextView buyTxt;
  /**
   * Receives the item when the action button buys it; the listener bound after an unlock calls it
   * too.
   */
  private OnItemClickedListener onClickBuy;
  private ItemShoppable mItem;
  /**
   * Holds the six digit TextViews of the countdown, kept as a field so the Timer task started in
   * show() can refresh them.
   */
  private LinearLayout mCountDownView;
  /**
   * Latest achievement popup opened from the action button; each click replaces it, and unlock()
   * and dismissAchievementPopup() act on whichever one is current.
   */
  private AchievementDescriptionPopup mAchievementPopup;
  /**
   * Set only by unlock(); read when the referral achievement popup is cancelled to decide whether
   * the button becomes a real purchase.
   */
  private boolean mUnlocked;
  private android.view.View buyButton;
  /**
   * Price colors used when there is no discount: the first for non-premium items, the second for
   * premium ones.
   */
  private int mColorTxtCristals = 0xFFD5F3FF;
  private int mColorTxtMobDolls = 0xFFFFC659;
  /**
   * Stays null unless show() finds an expiration date, which is why dismiss() checks it.
   */
  private Timer mTimer;
  
  /**
   * When buy is false the button gets the free label but still calls the same listener; listShells
   * is searched only for shell-priced eggs.
   */
  public BuyItemPopup(final Activity context, ImageCache cache, final ItemShoppable item, boolean buy, OnItemClickedListener onClickBuy, ArrayList<Shell> listShells) {
    super(context);
    mUnlocked = false;
    
    this.mItem = item;
    this.onClickBuy = onClickBuy;
    
    final LayoutInflater inflater = LayoutInflater.from(context);
    
    View assetView = inflater.inflate(R.layout.popup_buy_item, null);
    setContentView(assetView);
    
    TextView popupItemNameText = (TextView)assetView.findViewById(R.id.shopPopupName);
    TextView priceText = (TextView)assetView.findViewById(R.id.shopPopupPrice);
    buyTxt = (TextView)assetView.findViewById(R.id.buttonBuyTxt);
    final TextView txtQte = (TextView)assetView.findViewById(R.id.txtQuantity);
    // The quantity label starts hidden; only fight items and the food package checked below make
    // it visible.
    txtQte.setVisibility(View.GONE);
    txtQte.setTypeface(MActivity.getFont(context));
    final LinearLayout gridMobLayout = (LinearLayout)assetView.findViewById(R.id.gridMobLayout);
    gridMobLayout.setVisibility(View.GONE);
    final ImageView imgUnit = (ImageView)assetView.findViewById(R.id.shopPopupUnit);
    TextView textNotEnoughCristals = (TextView)assetView.findViewById(R.id.notEnoughCristals);
    TextView textNotEnoughMobdolls = (TextView)assetView.findViewById(R.id.notEnoughMobDolls);
    TextView buyMoreCristalsTxt = (TextView)assetView.findViewById(R.id.txtBuyMoreCristals);
    TextView buyMoreMobdollsTxt = (TextView)assetView.findViewById(R.id.txtBuyMoreMobdolls);
    final View currentShellsView = assetView.findViewById(R.id.currentShells);
    final TextView currentShellsTxt = (TextView)assetView.findViewById(R.id.txtCurrentShells);
    final TextView currentShellsEndTxt = (TextView)assetView.findViewById(R.id.txtCurrentShellsEnd);
    MActivity.style(currentShellsTxt, context);
    MActivity.style(currentShellsEndTxt, context);
    
    currentShellsView.setVisibility(View.GONE);
    Typeface coasterFont = Typeface.createFromAsset(context.getAssets(), "fonts/coaster.ttf");
    
    textNotEnoughCristals.setTypeface(coasterFont);
    textNotEnoughMobdolls.setTypeface(coasterFont);
    buyMoreCristalsTxt.setTypeface(coasterFont);
    buyMoreMobdollsTxt.setTypeface(coasterFont);
    // Premium items show the mobdoll unit icon and others the crystal icon; a shell-priced egg
    // replaces this icon later.
    imgUnit.setImageBitmap(
        BitmapFactory.decodeResource(
            context.getResources(),
            item.isPremium() ? R.drawable.shop_icone_mobdoll_27x27 : R.drawable.shop_icone_crystal_30x26
            )
        );
    
    TextView serieEggTxt = (TextView)assetView.findViewById(R.id.shopPopupSerieEgg);
    TextView popupDescriptionTxt = (TextView)assetView.findViewById(R.id.shopPopupDescription);
    popupItemNameText.setTypeface(coasterFont);
    priceText.setTypeface(coasterFont);
    // A nonzero discount price switches to a second color pair, again chosen by isPremium().
    if (item.getDiscountPrice() == 0)
      priceText.setTextColor(item.isPremium() ? mColorTxtMobDolls : mColorTxtCristals);
    else
      priceText.setTextColor(item.isPremium() ? 0xFFFF602A : 0xFF0490FF);
    popupDescriptionTxt.setTypeface(coasterFont);
    buyTxt.setTypeface(coasterFont);
    popupItemNameText.setText(item.getName().toUpperCase());
    // Names longer than 12 characters, for example 13, are shrunk to 25sp.
    if(item.getName().length() > 12){
      popupItemNameText.setTextSize(TypedValue.COMPLEX_UNIT_SP,25);
      
    }
    // Base price only; a shell-priced egg overwrites it with the shell count, and a nonzero
    // discount overwrites it again further down.
    priceText.setText(item.getPrice()+"");
    
    // default desc, be overiden if egg
    popupDescriptionTxt.setText(item.getDescription());
    // The description is shown only when it is non-null and not blank; the egg branch hides it
    // whatever its content.
    if(item.getDescription()!=null && !"".equals(item.getDescription().trim())){
      popupDescriptionTxt.setVisibility(View.VISIBLE);
    }
    else {
      popupDescriptionTxt.setVisibility(View.GONE);      
    }
    
    final ProgressBar progressBarPopupItem = (ProgressBar)assetView.findViewById(R.id.progress);
    final ImageView imageView = (ImageView)assetView.findViewById(R.id.popupBuyImg);
    // Fight items take their image from a local resource table keyed by staticIdentifier, so the
    // spinner is hidden at once; every other item loads its icon asynchronously through the cache.
    if (item instanceof FightItem) {
      FightItem fightItem = (FightItem)item;
      imageView.setImageBitmap(
          BitmapFactory.decodeResource(
              context.getResources(),
              FightItem.itemsToRes.get(fightItem.staticIdentifier)
              )
          );
      progressBarPopupItem.setVisibility(View.GONE);
      txtQte.setVisibility(View.VISIBLE);
      txtQte.setText("x" + fightItem.quantityPackage);
    }
    else
      LazyListAdapter.setImageAsync(imageView, progressBarPopupItem, item.getUrlIcon(), item.getIconName(), cache);
    
    // show the quantity of a package of food 29
    if(item instanceof FoodPackage){
      FoodPackage foodPackage=(FoodPackage)item;
      // Only the first package entry is checked, and only foodId 29 gets the quantity label.
      if(foodPackage.packages.get(0)!=null && foodPackage.packages.get(0).foodId==29){
        txtQte.setText("x"+foodPackage.packages.get(0).quantity);
        txtQte.setVisibility(View.VISIBLE);
      }
    }
    
    
    buyButton = assetView.findViewById(R.id.buyLayout);
    View notEnoughCristals = assetView.findViewById(R.id.notEnoughCristalsLayout);
    View notEnoughMobdolls = assetView.findViewById(R.id.notEnoughMobDollsLayout);
    
    final ScrollView scrollViewFix = (ScrollView) assetView.findViewById(R.id.scrollView1);
    scrollViewFix.setScrollbarFadingEnabled(true);
    
    notEnoughCristals.setVisibility(View.GONE);
    notEnoughMobdolls.setVisibility(View.GONE);
    buyButton.setVisibility(View.VISIBLE);
    
    serieEggTxt.setVisibility(View.GONE);
    
    if (buy == false){
      buyTxt.setText(R.string.shop_buy_popup_get_free_button);
      buyButton.setVisibility(View.VISIBLE);
      buyTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
    }
    
    // Default action; the referral and achievement egg branches below replace this listener while
    // the egg is locked.
    buyButton.setOnClickListener(new View.OnClickListener() {
      
      @Override
      public void onClick(View v) {
        BuyItemPopup.this.onClickBuy.onItemClicked(item);
        
      }
    });
    
    if (item instanceof Egg) {
      Egg egg = (Egg) item;
      
      TextView contains_txt = (TextView) assetView.findViewById(R.id.txtContains);
      MActivity.style(contains_txt, context);
      popupDescriptionTxt.setVisibility(View.GONE);
      
      // The adapter builds cell views directly through getView(i, null, null) rather than being
      // attached to a list view.
      RalrerixGridEggAdapter ralrerixGridEggAdapter = new RalrerixGridEggAdapter(context, egg.ralrerixKindsIdsPool, cache);
      int nb = 3;
      LinearLayout linearLayout = null;
      // Pads the grid with empty cells so every row holds nb views. The size rounds up to the next
      // multiple of 3: 7 kinds gives 9 cells, 6 kinds gives 6.
      for (int i = 0; i < ((egg.ralrerixKindsIdsPool.size() + nb - 1) / nb) * nb; i++) {
        // A new row starts at indices 0, 3, 6 and so on; the row is added to the grid before any
        // cell goes into it.
        if (i % nb == 0){
          linearLayout = new LinearLayout(context);
          linearLayout.setOrientation(LinearLayout.HORIZONTAL);
          LinearLayout.LayoutParams editTextParams = new LinearLayout.LayoutParams(
              LinearLayout.LayoutParams.FILL_PARENT,
              LinearLayout.LayoutParams.WRAP_CONTENT, 1);
          editTextParams.topMargin = 10;
          editTextParams.gravity = Gravity.BOTTOM;
          gridMobLayout.addView(linearLayout, editTextParams);
        }
        
        LinearLayout.LayoutParams editTextParams = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        editTextParams.rightMargin = 10;
        editTextParams.gravity = Gravity.BOTTOM;
        // Cells past the end of the pool are empty layouts with the same weight, so the last row
        // keeps the same column widths as full rows.
        if (i < egg.ralrerixKindsIdsPool.size())
          linearLayout.addView(ralrerixGridEggAdapter.getView(i, null, null), editTextParams);
        else
          linearLayout.addView(new LinearLayout(context), editTextParams);
      }
      
      if (egg.hasShellPrice()) {
        // Index 0 of mShellsNeeded is matched against Shell.mId, and index 1 is the amount shown
        // as the price.
        int idShellNeeded = egg.mShellsNeeded[0];
        
        int currentShell = 0;
        // currentShell stays 0 when the player holds none of that shell; if several entries match,
        // the last one wins.
        for (Shell shell : listShells)
          if (shell.mId == idShellNeeded)
            currentShell = shell.mNbAvailable;
        
        
        priceText.setText(egg.mShellsNeeded[1] + "");
        int resId = GiveShellzPopup.MAP_IMGS.get(egg.mShellsNeeded[0]);
        // The same drawable is scaled to 70x70 for the price unit and to 30x30 for the icon after
        // the owned count.
        Bitmap b = ((BitmapDrawable)context.getResources().getDrawable(resId)).getBitmap();
        imgUnit.setImageDrawable(new BitmapDrawable(context.getResources(), Bitmap.createScaledBitmap(b, 70, 70, true)));
        
        // Built as HTML so that only the owned count is colored once Html.fromHtml renders the
        // font tag.
        String str = "(" + context.getString(R.string.shell_currently_have);
        str += " ";
        str += "<font color='#ffc659'>" + currentShell + "</font>";
        currentShellsTxt.setText(Html.fromHtml(str));
        currentShellsTxt.setCompoundDrawablesWithIntrinsicBounds(null, null, new BitmapDrawable(context.getResources(), Bitmap.createScaledBitmap(b, 30, 30, true)), null);
        currentShellsView.setVisibility(View.VISIBLE);
        contains_txt.setVisibility(View.GONE);
        
      }
      else if (egg.mNbReferralsNeeded > 0) {
        // The egg is locked only while the referral count in the game state is below the
        // requirement; otherwise the default buy listener stays in place.
        if (RalrerixApplication.mGameState.nbReferrals.get() < egg.mNbReferralsNeeded){
          buyTxt.setText(R.string.shop_buy_popup_unlock_button);
          
          Achievement achievement = null;
          // A requirement of 2 maps to REFERALLS_2 and 7 to REFERALLS_7; any other value, for
          // example 5, falls through to REFERALLS_20.
          if (egg.mNbReferralsNeeded == 2)
            achievement = Achievement.REFERALLS_2;
          else if (egg.mNbReferralsNeeded == 7)
            achievement = Achievement.REFERALLS_7;
          else
            achievement = Achievement.REFERALLS_20;
          
          final Achievement ad = achievement;
          
          buyButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
              mAchievementPopup = new AchievementDescriptionPopup(context, ad);
              // On cancel, if unlock() has been called meanwhile, the button is rebound to the
              // purchase listener with mItem; if not, it stays locked and the next click opens a
              // fresh popup.
              mAchievementPopup.setOnCancelListener(new DialogInterface.OnCancelListener() {
                
                @Override
                public void onCancel(DialogInterface dialog) {
                  if (mUnlocked) {
                    buyButton.setOnClickListener(new View.OnClickListener() {
                      
                      @Override
                      public void onClick(View v) {
                        BuyItemPopup.this.onClickBuy.onItemClicked(mItem);
                      }
                      
                    });

                    buyTxt.setText("OK :)");
                  }
                }
              });
              mAchievementPopup.show();
              
              
              
            }
          });
        }
        
        
      }
      else if (egg.mFbFanNeeded) {
        // The completion flag is read once, at construction; this branch sets no cancel handler,
        // so the button keeps opening the achievement popup for the rest of this popup's life.
        if (!Achievement.FACEBOOK_LIKE.misComplete){
          buyTxt.setText(R.string.shop_buy_popup_unlock_button);
          buyButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
              mAchievementPopup = new AchievementDescriptionPopup(context, Achievement.FACEBOOK_LIKE);
              mAchievementPopup.show();
            }
          });
        }
      }
      
      gridMobLayout.setVisibility(View.VISIBLE);
    }
    
    
    
    
    Log.v("shop", "getview " + item.getName() + "  getDiscountPrice=" + item.getDiscountPrice());
    
    LinearLayout linearLayout = (LinearLayout) assetView.findViewById(R.id.shopItemPriceWrapper);
    final View discountLayout = assetView.findViewById(R.id.discountLayout);
    final View countDownLayout = assetView.findViewById(R.id.countDownLayout);
    final FrameLayout frameLayoutPopup = (FrameLayout) assetView.findViewById(R.id.shopItemImgWrapper);

    // check expire
    if (item.getDiscountPrice() == 0 && item.getExpirationDate() == 0 && item.getDiscountExpirationDate() == 0)
      frameLayoutPopup.setBackgroundResource(0);
    else
      frameLayoutPopup.setBackgroundResource(R.drawable.promos_patch_oeuf_89x89);

    // With a discount, the large price text shows the discounted price and discountedPriceTxt
    // shows the regular getPrice() with its currency icon; for a shell egg this also replaces the
    // shell count set earlier.
    if (item.getDiscountPrice() != 0) {
      linearLayout.setBackgroundResource(R.drawable.promos_patch_prix_65x43);
      discountLayout.setVisibility(View.VISIBLE);
      TextView discountPriceText = (TextView)assetView.findViewById(R.id.discountedPriceTxt);
      discountPriceText.setText(item.getPrice()+"");
      discountPriceText.setTypeface(MActivity.getFont(context));
      discountPriceText.setCompoundDrawablesWithIntrinsicBounds(0, 0, item.isPremium() ? R.drawable.shop_icone_mobdoll_27x27 : R.drawable.shop_icone_crystal_30x26, 0);
      priceText.setText(item.getDiscountPrice()+"");
    }
    else {
      linearLayout.setBackgroundResource(0);
      discountLayout.setVisibility(View.GONE);
    }

    mCountDownView = (LinearLayout) assetView.findViewById(R.id.countdowntextLayout);
    // Every child of the countdown layout is cast to TextView, so it must hold only TextViews.
    for (int i=0; i< mCountDownView.getChildCount(); ++i){
      TextView textView = (TextView) mCountDownView.getChildAt(i);
      textView.setTypeface(MActivity.getFont(context));
      textView.setTextColor(Color.WHITE);
    }
    // The countdown is filled once here so the digits are correct before the Timer's first tick in
    // show().
    if (item.getExpirationDate() == 0 && item.getDiscountExpirationDate() == 0)
      countDownLayout.setVisibility(View.GONE);
    else {
      countDownLayout.setVisibility(View.VISIBLE);
      updateCountDown(mCountDownView, item);
    }

    ImageView imgLimitedEdition;
    imgLimitedEdition = (ImageView) assetView.findViewById(R.id.shopItemLimitedEdition);
    // Discount alone shows the special offer badge, expiration alone limited edition, and discount
    // with a discount expiration limited offer; any other mix, such as expiration plus discount,
    // shows none.
    if (item.getDiscountPrice() != 0 && item.getExpirationDate() == 0 && item.getDiscountExpirationDate() == 0) {
      imgLimitedEdition.setImageResource(R.drawable.promos_specialoffer_134x41);
      imgLimitedEdition.setVisibility(View.VISIBLE);
    }
    else if (item.getDiscountPrice() == 0 && item.getExpirationDate() != 0 && item.getDiscountExpirationDate() == 0) {      
      imgLimitedEdition.setImageResource(R.drawable.promos_limitededition_136x38);
      imgLimitedEdition.setVisibility(View.VISIBLE);
    }
    else if (item.getDiscountPrice() != 0 && item.getExpirationDate() == 0 && item.getDiscountExpirationDate() != 0) {      
      imgLimitedEdition.setImageResource(R.drawable.promos_limitedoffer_136x38);
      imgLimitedEdition.setVisibility(View.VISIBLE);
    }
    else {
      imgLimitedEdition.setVisibility(View.GONE);
    }

  }

  /**
   * Computes the time left until the item's expiration, or until the discount expiration when the
   * item has none, and writes it as two digits each for hours, minutes and seconds.
   */
  private void updateCountDown(final View countDownLayout, final ItemShoppable item) {
    final TextView hourTextV1 = (TextView) countDownLayout.findViewById(R.id.countdownlabel_H1);
    final TextView hourTextV2 = (TextView) countDownLayout.findViewById(R.id.countdownlabel_H2);
    final TextView minuteTextV1 = (TextView) countDownLayout.findViewById(R.id.countdownlabel_M1);
    final TextView minuteTextV2 = (TextView) countDownLayout.findViewById(R.id.countdownlabel_M2);
    final TextView secondTextV1 = (TextView) countDownLayout.findViewById(R.id.countdownlabel_S1);
    final TextView secondTextV2 = (TextView) countDownLayout.findViewById(R.id.countdownlabel_S2);

    final long dateDiff = (item.getExpirationDate() != 0) ? item.getExpirationDate() - System.currentTimeMillis() :
      item.getDiscountExpirationDate() - System.currentTimeMillis();

      // Example: 3,725,000 ms left gives 3725 s, so seconds are 5, minutes 62 % 60 = 2 and hours
      // 1, shown as 01:02:05; hours wrap at 24, so 26 hours left shows 02.
      final int seconds = (int) (dateDiff / 1000) % 60 ;
      final int minutes = (int) ((dateDiff / (1000*60)) % 60);
      final int hours   = (int) ((dateDiff / (1000*60*60)) % 24);

      // The Timer calls this on a background thread, so the view updates are posted to run on the
      // UI thread; the values are computed first and captured as finals.
      hourTextV1.post(new Runnable() {
        @Override
        public void run() {
          // hours
          if (hours < 10) {
            hourTextV1.setText("0");
            hourTextV2.setText("" + hours);
          }
          else {
            hourTextV1.setText(String.valueOf(hours / 10));
            hourTextV2.setText(String.valueOf(hours % 10));
          }

          // minutes
          if (minutes < 10) {
            minuteTextV1.setText("0");
            minuteTextV2.setText("" + minutes);
          }
          else {
            minuteTextV1.setText(String.valueOf(minutes / 10));
            minuteTextV2.setText(String.valueOf(minutes % 10));
          }

          // seconds
          if (seconds < 10) {
            secondTextV1.setText("0");
            secondTextV2.setText("" + seconds);
          }
          else {
            secondTextV1.setText(String.valueOf(seconds / 10));
            secondTextV2.setText(String.valueOf(seconds % 10));
          }
        }
      });
  }
  /**
   * The countdown task is scheduled only after super.show(), with no delay and then every 1000 ms;
   * each tick recomputes from the current clock, so a late tick does not add up error.
   */
  @Override
  public RalrerixPopup show() {
    super.show();
    if (mItem.getExpirationDate() != 0 || mItem.getDiscountExpirationDate() != 0) {
      mTimer = new Timer();
      mTimer.schedule(new TimerTask() {

        @Override
        public void run() {
          updateCountDown(mCountDownView, mItem);
        }

      }, 0, 1000);
    }
    return this;

  }
  /**
   * Stops the Timer before closing so no more updates are posted to the dismissed views.
   */
  @Override
  public void dismiss() {
    if (null != mTimer) {
      mTimer.cancel();
      mTimer.purge();
    }
    super.dismiss();
  }
  /**
   * Only records the unlock and relabels the open achievement popup; the action button is rebound
   * only when that popup is later cancelled.
   */
  public void unlock(){
    mUnlocked = true;
    
    if (null != mAchievementPopup)
      mAchievementPopup.setButtonText("YOU LIKE BRIDARA!");
  }
  
  /**
   * Callback the action button uses to hand over the shown item.
   */
  public interface OnItemClickedListener {
    public void onItemClicked(ItemShoppable item);
  }

  public void dismissAchievementPopup() {
    if (null != mAchievementPopup)
      mAchievementPopup.dismiss();
    
  }
}

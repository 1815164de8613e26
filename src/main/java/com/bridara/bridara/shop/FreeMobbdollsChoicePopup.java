/*
 * Inflates a popup offering two buttons, one for an offer wall and one for a video, each styled
 * through UiUtil and wired by the caller through the setters.
 */
package com.bridara.bridara.shop;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.bridara.bridara.R;
import com.bridara.bridara.ui.RalrerixPopup;
import com.bridara.bridara.util.UiUtil;

public class FreeMobbdollsChoicePopup extends RalrerixPopup {
  private Button videoSponsorpay, offerwallSponsorpay;
  
  public FreeMobbdollsChoicePopup(Context ctx) {
    super(ctx);
    View assetView = View.inflate(ctx, R.layout.shop_offerwall_choix, null);
    
    offerwallSponsorpay = (Button) assetView.findViewById(R.id.buttonConsume);
    
    videoSponsorpay = (Button) assetView.findViewById(R.id.button2);

    // The two buttons get different style codes from UiUtil.styleButton.
    UiUtil.styleButton(ctx, offerwallSponsorpay, 2);
    
    UiUtil.styleButton(ctx, videoSponsorpay, 4);

    setContentView(assetView);
    
  }
  
  /**
   * Stores the video listener and then calls dismiss(), so the popup closes as soon as this setter
   * runs.
   */
  public void setOnClickVideoListener(View.OnClickListener l) {
    videoSponsorpay.setOnClickListener(l);
    dismiss();
  }
  
  public void setOnclickOfferwallSponsorpayListener(View.OnClickListener l) {
    offerwallSponsorpay.setOnClickListener(l);
  }
  
  /**
   * When no video is available the video button is removed from the layout (GONE) rather than just
   * hidden.
   */
  public void setVideoAvailable(boolean available) {
    videoSponsorpay.setVisibility(available ? View.VISIBLE : View.GONE);
  }
  
}

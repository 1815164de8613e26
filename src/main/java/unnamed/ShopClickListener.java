/*
 * Click handler for shop screen actions picked by kind: kind 0 opens the QR code scanner for a
 * result, kind 1 calls the presenter router's openFB, and kinds 2 to 4 ask the router to open
 * fixed social links. Any other kind throws.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.game.ui.screens.shop.ShopPresenter;
import com.bridara.bridara.revival.shop.NewShopActivity;
import com.bridara.bridara.revival.shop.QrCodeScannerActivity;

public final class ShopClickListener implements View.OnClickListener {
   public final int kind;
   public final Object activity;

   public ShopClickListener(int kind, Object activity) {
      this.kind = kind;
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      int kind = this.kind;
      if (kind != 0) {
         if (kind != 1) {
            switch(kind) {
               case 2:
                  ((ShopPresenter)NewShopActivity.presenterOf((NewShopActivity)this.activity)).router.openLink("https://www.twitter.com/example_studio");
                  return;
               case 3:
                  ((ShopPresenter)NewShopActivity.presenterOf((NewShopActivity)this.activity)).router.openLink("https://discord.gg/exampleinvite");
                  return;
               case 4:
                  ((ShopPresenter)NewShopActivity.presenterOf((NewShopActivity)this.activity)).router.openLink("https://www.instagram.com/example_studio");
                  return;
               default:
                  throw null;
            }
         } else {
            ((ShopPresenter)NewShopActivity.presenterOf((NewShopActivity)this.activity)).router.openFB();
         }
      } else {
         FragmentActivity host = (NewShopActivity)this.activity;
         // The activity serves both as the Intent's context and as the host that receives the
         // result.
         Intent intent = new Intent(host, QrCodeScannerActivity.class);
         NewShopActivity.Companion.getScanRequestCode();
         // The scan result returns to the host's onActivityResult with request code 425, so that
         // handler has to check for the same code.
         host.startActivityForResult(intent, 425);
      }

   }
}

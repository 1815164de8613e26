/*
 * Click handler for the grid activity: kind 0 asks it to refresh the grid, passing null and 1 as
 * the remaining arguments, kind 1 dismisses its popup, and any other kind throws.
 */
package unnamed;

import android.view.View;

import com.bridara.bridara.revival.grid.NewGridActicity;

public final class NewGridClickListener implements View.OnClickListener {
   public final int kind;
   public final Object activity;

   public NewGridClickListener(int kind, Object activity) {
      this.kind = kind;
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      int kind = this.kind;
      if (kind != 0) {
         if (kind != 1) {
            throw null;
         } else {
            ((NewGridActicity)this.activity).dismissPopup();
         }
      } else {
         NewGridActicity.refreshGrid((NewGridActicity)this.activity, null, 1);
      }
   }
}

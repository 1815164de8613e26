/*
 * Bound to a popup task of the grid activity; both kinds reach the activity through the task's
 * this$0 and look the popup view up by id on every run.
 */
package unnamed;

import android.view.View;
import android.widget.FrameLayout;

import app.game.battle.AnalyticsTracker;
import app.game.ui.screens.common.ClickTarget;
import com.bridara.bridara.R;
import com.bridara.bridara.revival.grid.NewGridActicity$PopupTask;

/**
 * Kind 0 shows the new-ralrerix popup, restores music volume and plays the success sound. Kind 1
 * quiets the music, hides the popup and runs the stored callback.
 */
public final class PopupRunnable implements Runnable {
   public final int kind;
   public final Object task;

   public PopupRunnable(int kind, Object task) {
      this.kind = kind;
      this.task = task;
   }

   @Override
   public final void run() {
      int kind = this.kind;
      if (kind != 0) {
         if (kind != 1) {
            throw null;
         } else {
            ((NewGridActicity$PopupTask)this.task).this$0.setBackgroundMusicQuiet();
            // The music is quieted first and the popup hidden before val$c is invoked, so the
            // callback runs with the popup already gone.
            FrameLayout popup = (FrameLayout)((NewGridActicity$PopupTask)this.task).this$0.findCachedView(R.id.popup_new_ralrerix);
            popup.setVisibility(View.GONE);
            ((NewGridActicity$PopupTask)this.task).val$c.invoke();
         }
      } else {
         FrameLayout popup = (FrameLayout)((NewGridActicity$PopupTask)this.task).this$0.findCachedView(R.id.popup_new_ralrerix);
         // The popup is made visible before the volume change and before the success sound is sent
         // to the tracker returned by getSoundFx2.
         popup.setVisibility(View.VISIBLE);
         ((NewGridActicity$PopupTask)this.task).this$0.setbackgroundMusicPlainVolume();
         // trackDefault gets false, 0.0F and 6 as its remaining arguments, the same ones the
         // battle entrance cue uses.
         AnalyticsTracker.trackDefault(((NewGridActicity$PopupTask)this.task).this$0.getSoundFx2(), ClickTarget.SUCCESS, false, 0.0F, 6);
      }
   }
}

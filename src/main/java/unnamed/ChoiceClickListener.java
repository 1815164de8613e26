package unnamed;

import android.view.View;

import app.game.battle.RalrerixChoiceView;
import app.game.core.model.RalrerixV2;
import app.game.ui.screens.common.ConsumableServiceImpl;

/**
 * Kind 0 selects the ralrerix, and kind 1 opens its details.
 */
public final class ChoiceClickListener implements View.OnClickListener {
   public final int kind;
   public final Object owner;
   public final Object ralrerix;

   public ChoiceClickListener(int kind, Object owner, Object ralrerix) {
      this.kind = kind;
      this.owner = owner;
      this.ralrerix = ralrerix;
   }

   @Override
   public final void onClick(View view) {
      int kind = this.kind;
      if (kind != 0) {
         if (kind != 1) {
            throw null;
         } else {
            ((RalrerixChoiceView)this.owner).choiceListener.onDetails((RalrerixV2)this.ralrerix);
         }
      } else {
         ((RalrerixV2)this.ralrerix).markSeen();
         ((ConsumableServiceImpl)RalrerixChoiceView.serviceOf((RalrerixChoiceView)this.owner)).refresh();
         // Marking the ralrerix seen and refreshing the service happen before the listener is told
         // of the selection, so the listener sees the updated state.
         RalrerixChoiceView choiceView = (RalrerixChoiceView)this.owner;
         choiceView.choiceListener.onSelect((RalrerixV2)this.ralrerix);
      }
   }
}

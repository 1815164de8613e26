/*
 * Reacts to a round result on a battle controller; the result value itself is only cast, never
 * read. Kind 0 prunes used-up items from every unit on the field and refreshes the item view, kind
 * 1 ends the round in the view, and any other kind throws.
 */
package unnamed;

import java.util.Iterator;

import app.game.battle.BattleController;
import multiplayer.match.BattleAction;
import multiplayer.match.BattleField;
import multiplayer.match.BattleUnit;
import multiplayer.match.RoundResult;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public final class BattleConsumer<T> implements Consumer {
   public final int kind;
   public final Object controller;

   public BattleConsumer(int kind, Object controller) {
      this.kind = kind;
      this.controller = controller;
   }

   @Override
   public final void accept(Object value) {
      int kind = this.kind;
      if (kind != 0) {
         if (kind != 1) {
            throw null;
         } else {
            RoundResult result = (RoundResult)value;
            BattleController battle = (BattleController)this.controller;
            // Kind 1 clears the waiting state, disposes the round subscription if one is set, then
            // shows the round end and disables the controls.
            battle.battleView.setWaiting(false);
            Disposable roundDisposable = battle.roundDisposable;
            // roundDisposable is null when no round subscription was stored, and dispose is
            // skipped then.
            if (roundDisposable != null) {
               roundDisposable.dispose();
            }

            battle.battleView.showRoundEnd();
            battle.battleView.setControlsEnabled(false);
         }
      } else {
         RoundResult result = (RoundResult)value;
         BattleController battle = (BattleController)this.controller;
         BattleField battleField = battle.battleField;
         for (BattleUnit ralrerix : battleField.allBridara()) {
            // Removal goes through the iterator because, for standard Java collections, removing
            // from items directly while iterating it throws ConcurrentModificationException.
            Iterator<BattleAction> iterator = ralrerix.items.iterator();

            // Drops every item that has reached its maximum usage.
            while(iterator.hasNext()) {
               BattleAction action = (BattleAction)iterator.next();
               // An action goes once its usage count is at or above the item's maximum; with a
               // maximum of 3 it is removed at count 3 or more. onRemoved runs after it has left
               // the list.
               if (action.getUsageCount() >= action.item.getMaximumUsage()) {
                  String message = "Removing item " + action.item.getId() + " to the Ralrerix " + ralrerix.ralrerixData.name;
                  iterator.remove();
                  action.onRemoved();
               }
            }

            // Runs once per ralrerix inside the loop, after that ralrerix's items are pruned.
            battle.battleView.refreshItems();
         }
      }
   }
}

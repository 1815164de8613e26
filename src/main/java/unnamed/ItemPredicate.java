/*
 * Filters battle events by whether they belong to the controller's player. Kind 0 keeps
 * PlayerEvents whose player id equals the controller's, kind 1 keeps PlayerEvents with any other
 * id; both reject events that are not PlayerEvents, and other kinds throw.
 */
package unnamed;

import app.game.battle.BattleController;
import app.game.battle.BattleEvent;
import app.game.battle.match.PlayerEvent;
import io.reactivex.functions.Predicate;
import kotlin.jvm.internal.Intrinsics;

public final class ItemPredicate<T> implements Predicate {
   public final int kind;
   public final Object controller;

   public ItemPredicate(int kind, Object controller) {
      this.kind = kind;
      this.controller = controller;
   }

   @Override
   public final boolean test(Object value) {
      int kind = this.kind;
      boolean result = true;
      if (kind != 0) {
         if (kind != 1) {
            throw null;
         } else {
            BattleEvent event = (BattleEvent)value;
            // result starts true and turns false for a non-player event or a matching id; ids 7
            // and 7 give false, 7 and 9 give true. Intrinsics.areEqual also treats two null ids as
            // equal.
            if (!(event instanceof PlayerEvent) || Intrinsics.areEqual(((PlayerEvent)event).getPlayerId(), BattleController.playerIdOf((BattleController)this.controller))) {
               result = false;
            }

            return result;
         }
      } else {
         BattleEvent event = (BattleEvent)value;
         if (!(event instanceof PlayerEvent) || !Intrinsics.areEqual(((PlayerEvent)event).getPlayerId(), BattleController.playerIdOf((BattleController)this.controller))) {
            result = false;
         }

         return result;
      }
   }
}

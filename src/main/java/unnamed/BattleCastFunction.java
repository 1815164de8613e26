/*
 * Maps a battle event to a PlayerEvent for a reactive stream; kinds 0 and 1 do the same casts, and
 * any other kind throws.
 */
package unnamed;

import app.game.battle.BattleEvent;
import app.game.battle.match.PlayerEvent;
import io.reactivex.functions.Function;

public final class BattleCastFunction<T, R> implements Function<T, R> {
   public static final BattleCastFunction PRIMARY_CAST = new BattleCastFunction<Object, Object>(0);
   public static final BattleCastFunction SECONDARY_CAST = new BattleCastFunction<Object, Object>(1);
   public final int kind;

   public BattleCastFunction(int kind) {
      this.kind = kind;
   }

   @Override
   public final Object apply(Object value) {
      // Both branches cast through BattleEvent to PlayerEvent and return the same object, so a
      // value that is not a PlayerEvent throws ClassCastException.
      int kind = this.kind;
      if (kind != 0) {
         if (kind != 1) {
            throw null;
         } else {
            BattleEvent event = (BattleEvent)value;
            return (PlayerEvent)event;
         }
      } else {
         BattleEvent event = (BattleEvent)value;
         return (PlayerEvent)event;
      }
   }
}

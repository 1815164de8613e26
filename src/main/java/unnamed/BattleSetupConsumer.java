/*
 * Handles round results for a battle controller. Kind 1 hands the result to
 * BattleController.onRoundResult. Kind 0 resets finished combos on both teams, then refreshes the
 * combo display, shows the result and applies it, in that order. Any other kind throws.
 */
package unnamed;

import java.util.Map;

import app.game.battle.BattleController;
import app.game.battle.Choice;
import multiplayer.match.BattleField;
import multiplayer.match.RoundResult;
import app.game.battle.match.Team;
import io.reactivex.functions.Consumer;

public final class BattleSetupConsumer<T> implements Consumer {
   public final int kind;
   public final Object controller;

   public BattleSetupConsumer(int kind, Object controller) {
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
            BattleController.onRoundResult(battle, result);
         }
      } else {
         RoundResult result = (RoundResult)value;
         BattleController battle = (BattleController)this.controller;
         BattleField battleField = battle.battleField;

         // Combos that reached 3 are reset to 0 for both teams.
         for (Choice choice : (Iterable<Choice>)battleField.myTeam.combos.keySet()) {
            Integer count = (Integer)battle.battleField.myTeam.combos.get(choice);
            // A null count, or any count other than exactly 3, is left as it is; for example 2 or
            // 4 is not reset.
            if (count == null || count.intValue() != 3) {
               continue;
            }

            Map combos = battle.battleField.myTeam.combos;
            // put targets a key already in the map, so it only replaces a value and does not add
            // keys to the key set being iterated.
            combos.put(choice, 0);
         }

         Team opponentTeam = battle.battleField.opponentTeam;
         for (Choice choice : (Iterable<Choice>)opponentTeam.combos.keySet()) {
            Integer count = (Integer)battle.battleField.opponentTeam.combos.get(choice);
            if (count == null || count.intValue() != 3) {
               continue;
            }

            Map combos = battle.battleField.opponentTeam.combos;
            combos.put(choice, 0);
         }

         // Runs after both teams' resets, so the refreshed combos already show the zeroed counts
         // before the result is shown and applied.
         BattleController.refreshCombos((BattleController)this.controller);
         BattleController current = (BattleController)this.controller;
         current.showRoundResult(result);
         ((BattleController)this.controller).applyRoundResult(result);
      }
   }
}

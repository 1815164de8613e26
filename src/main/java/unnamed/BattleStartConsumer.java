/*
 * Takes the opponent Team for a battle controller. Kind 0 stores it on the battle field; kind 1
 * registers a slot for every unit on the field, switches the waiting and background sound cues
 * off, tracks the entrance cue and plays the entrance with a callback holding the opponent. Any
 * other kind throws.
 */
package unnamed;

import java.util.Map;

import app.game.battle.AnalyticsTracker;
import app.game.battle.BattleController;
import app.game.battle.EntranceCallback;
import multiplayer.match.BattleField;
import multiplayer.match.BattleUnit;
import app.game.battle.match.Team;
import app.game.battle.sound.SoundCue;
import app.game.core.RalrerixSlot;
import app.game.core.model.RalrerixV2;
import io.reactivex.functions.Consumer;

public final class BattleStartConsumer<T> implements Consumer {
   public final int kind;
   public final Object controller;

   public BattleStartConsumer(int kind, Object controller) {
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
            Team opponent = (Team)value;
            BattleController battle = (BattleController)this.controller;
            BattleField battleField = battle.battleField;
            for (BattleUnit unit : battleField.allBridara()) {
               Map slots = battle.ralrerixSlots;
               RalrerixV2 ralrerix = unit.ralrerixData;
               // Keyed by the ralrerix key, so a repeated key overwrites the earlier slot.
               slots.put(ralrerix.key, new RalrerixSlot(ralrerix.id));
            }

            battle.tracker.cancel(SoundCue.WAITING);
            battle.cancelCue(SoundCue.BACKGROUND);
            AnalyticsTracker.trackDefault(battle.tracker, SoundCue.ENTRANCE, false, 0.0F, 6);
            // The callback receives the controller and the opponent directly rather than reading
            // the opponent back from the battle field.
            battle.battleView.playEntrance(false, new EntranceCallback(battle, opponent));
         }
      } else {
         Team opponent = (Team)value;
         // Replaces any opponent team already set on the field.
         BattleController.battleFieldOf((BattleController)this.controller).opponentTeam = opponent;
      }
   }
}

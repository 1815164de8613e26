/*
 * Grants a daily-task calendar reward through the presenter's services: kind 0 adds the reward's
 * item, in its amount, to the consumable service, kind 1 adds the amount to the account service,
 * and any other kind throws.
 */
package unnamed;

import app.core.AccountService;
import com.bridara.mobblescommon.core.dailytasks.DailyTaskCalendarReward;
import app.game.ui.screens.common.ConsumableService;
import app.game.ui.screens.dailytasks.DailyTasksPresenter;
import app.game.ui.screens.session.SessionStore;
import io.reactivex.functions.Action;
import kotlin.Lazy;
import kotlin.reflect.KProperty;

public final class StartupAction implements Action {
   public final int kind;
   public final Object presenter;
   public final Object reward;

   public StartupAction(int kind, Object presenter, Object reward) {
      this.kind = kind;
      this.presenter = presenter;
      this.reward = reward;
   }

   @Override
   public final void run() {
      int kind = this.kind;
      if (kind != 0) {
         if (kind != 1) {
            throw null;
         } else {
            AccountService accountService = ((DailyTasksPresenter)this.presenter).getAccountService();
            // amount.value() is read when the action runs, and the account service is cast to
            // SessionStore to add it, so another implementation fails with ClassCastException.
            int amount = ((DailyTaskCalendarReward)this.reward).amount.value();
            ((SessionStore)accountService).addReward(amount);
         }
      } else {
         Lazy serviceDelegate = ((DailyTasksPresenter)this.presenter).consumableServiceDelegate;
         KProperty property = DailyTasksPresenter.delegatedProperties[2];
         // getValue on the Kotlin Lazy creates the service on first access and returns that same
         // instance afterwards.
         Object service = serviceDelegate.getValue();
         DailyTaskCalendarReward calendarReward = (DailyTaskCalendarReward)this.reward;
         // Item id and amount come from the same reward captured at construction; an amount of 5
         // adds 5 of that item.
         String itemId = calendarReward.itemId;
         int amount = calendarReward.amount.value();
         ((ConsumableService)service).addItem(itemId, amount);
      }

   }
}

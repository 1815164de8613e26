/*
 * Completion action for a migration on the main presenter: kind 0 records the migration in the
 * store, kind 1 tells the main view it is done, and any other kind throws.
 */
package unnamed;

import app.core.KeyValueStore;
import app.core.Preferences;
import app.game.ui.screens.main.MainPresenter;
import io.reactivex.functions.Action;

public final class MigrationAction implements Action {
   public final int kind;
   public final Object presenter;

   public MigrationAction(int kind, Object presenter) {
      this.kind = kind;
      this.presenter = presenter;
   }

   @Override
   public final void run() {
      int kind = this.kind;
      if (kind != 0) {
         if (kind != 1) {
            throw null;
         } else {
            ((MainPresenter)this.presenter).mainView.onMigrationDone();
         }
      } else {
         // The store is cast to Preferences to write the flag, so a store of another type fails
         // with ClassCastException.
         KeyValueStore store = ((MainPresenter)this.presenter).getStore();
         KeyValueStore.Companion.getMigratedKey();
         ((Preferences)store).putBoolean("user.migrated", true);
      }
   }
}

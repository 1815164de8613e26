/*
 * Runs one of two presenter actions chosen by kind: kind 0 prepares the key-value store and writes
 * true under user.migrated, and kind 1 refreshes the presenter's view.
 */
package unnamed;

import app.core.KeyValueStore;
import app.core.Preferences;
import app.client.ui.screens.main.MainPresenter;

public final class MigrationAction2 implements j0.c.d0.a {
    public final int kind;
    public final Object presenter;

    public MigrationAction2(int i, Object obj) {
        this.kind = i;
        this.presenter = obj;
    }

    @Override // j0.c.d0.a
    public final void run() {
        int i = this.kind;
        if (i == 0) {
            KeyValueStore keyValueStore = ((MainPresenter) this.presenter).getKeyValueStore();
            // prepare runs before the write, and the store must be a Preferences for the
            // putBoolean cast to succeed.
            KeyValueStore.Companion.prepare();
            ((Preferences) keyValueStore).putBoolean("user.migrated", true);
        } else if (i == 1) {
            ((MainPresenter) this.presenter).view.refresh();
        } else {
            // Any other kind throws NullPointerException.
            throw null;
        }
    }
}

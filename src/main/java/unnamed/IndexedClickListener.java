/*
 * Forwards a click on an entry to the adapter's click listener: kind 0 passes the whole Entry to
 * onEntryClick, kind 1 passes only its content to onContentClick, and any other kind throws.
 */
package unnamed;

import android.view.View;

import app.game.ui.screens.entries.Entry;
import app.game.ui.screens.entries.EntryAdapter;

public final class IndexedClickListener implements View.OnClickListener {
   public final int kind;
   public final Object adapter;
   public final Object entry;

   public IndexedClickListener(int kind, Object adapter, Object entry) {
      this.kind = kind;
      this.adapter = adapter;
      this.entry = entry;
   }

   @Override
   public final void onClick(View view) {
      int kind = this.kind;
      if (kind != 0) {
         if (kind != 1) {
            throw null;
         } else {
            EntryAdapter entryAdapter = (EntryAdapter)this.adapter;
            // The adapter's clickListener is read at click time, so a listener set after this
            // object was built is the one notified.
            entryAdapter.clickListener.onContentClick(((Entry)this.entry).content);
         }
      } else {
         ((EntryAdapter)this.adapter).clickListener.onEntryClick((Entry)this.entry);
      }
   }
}

package unnamed;

import app.game.ui.screens.collection.list.CollectionList$Sorter;

import java.util.Comparator;

import app.game.core.model.RalrerixV2;
import j0.b.d.c;

/**
 * Both kinds behave identically. They order bridara by whether the sorter's val$b holds their id,
 * with ids not held sorting first since false comes before true.
 */
public final class ContainsComparator<T> implements Comparator<T> {
   public final int kind;
   public final Object sorter;

   public ContainsComparator(int kind, Object sorter) {
      this.kind = kind;
      this.sorter = sorter;
   }

   @Override
   public final int compare(T first, T second) {
      int kind = this.kind;
      if (kind != 0) {
         if (kind != 1) {
            throw null;
         } else {
            CollectionList$Sorter owner = (CollectionList$Sorter)this.sorter;
            return c.a(owner.val$b.contains(((RalrerixV2)first).id), owner.val$b.contains(((RalrerixV2)second).id));
         }
      } else {
         CollectionList$Sorter owner = (CollectionList$Sorter)this.sorter;
         return c.a(owner.val$b.contains(((RalrerixV2)first).id), owner.val$b.contains(((RalrerixV2)second).id));
      }
   }
}

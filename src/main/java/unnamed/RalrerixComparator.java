/*
 * Compares two ralrerix by one field picked by kind and hands each pair to c.a. Kinds 0 to 3 pass
 * name, kind, level and id with the first object first; kind 4 passes whether each mood is NORMAL;
 * kinds 5, 6 and 7 pass name, level and id with the two objects swapped. Other kinds throw.
 */
package unnamed;

import app.game.core.model.RalrerixV2;
import app.game.core.model.Mood;
import j0.b.d.c;

import java.util.Comparator;

public final class RalrerixComparator<T> implements Comparator<T> {
   public final int kind;

   public RalrerixComparator(int kind) {
      this.kind = kind;
   }

   @Override
   public final int compare(T first, T second) {
      switch(this.kind) {
         case 0:
            return c.a((Comparable)((RalrerixV2)first).name, (Comparable)((RalrerixV2)second).name);
         case 1:
            return c.a(((RalrerixV2)first).kind, ((RalrerixV2)second).kind);
         case 2:
            return c.a(((RalrerixV2)first).level, ((RalrerixV2)second).level);
         case 3:
            return c.a(((RalrerixV2)first).id, ((RalrerixV2)second).id);
         case 4:
            // Each mood is checked by identity against Mood.NORMAL, giving one boolean per side
            // instead of comparing the moods themselves.
            return c.a(((RalrerixV2)first).mood == (Mood)Mood.NORMAL, ((RalrerixV2)second).mood == (Mood)Mood.NORMAL);
         case 5:
            return c.a((Comparable)((RalrerixV2)second).name, (Comparable)((RalrerixV2)first).name);
         case 6:
            return c.a(((RalrerixV2)second).level, ((RalrerixV2)first).level);
         case 7:
            return c.a(((RalrerixV2)second).id, ((RalrerixV2)first).id);
         default:
            throw null;
      }
   }
}

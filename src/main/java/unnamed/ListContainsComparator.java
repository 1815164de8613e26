package unnamed;

import java.util.Comparator;
import java.util.List;

import com.bridara.mobblescommon.core.RalrerixV2;
import kotlin.comparisons.ComparisonsKt;

/**
 * Both kinds are identical. They order bridara by whether the list contains their id, with ids
 * absent from the list sorting first since false comes before true.
 */
public final class ListContainsComparator<T> implements Comparator<T> {
   public final int kind;
   public final Object ids;

   public ListContainsComparator(int kind, Object ids) {
      this.kind = kind;
      this.ids = ids;
   }

   @Override
   public final int compare(T first, T second) {
      int kind = this.kind;
      if (kind != 0) {
         if (kind != 1) {
            throw null;
         } else {
            List idList = (List)this.ids;
            return ComparisonsKt.compareValues(idList.contains(((RalrerixV2)first).id), idList.contains(((RalrerixV2)second).id));
         }
      } else {
         List idList = (List)this.ids;
         return ComparisonsKt.compareValues(idList.contains(((RalrerixV2)first).id), idList.contains(((RalrerixV2)second).id));
      }
   }
}

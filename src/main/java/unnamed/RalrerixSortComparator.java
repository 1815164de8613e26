/*
 * Compares shop entries by one property picked by kind, handing each pair to c.a. Kinds 0 to 2
 * cast both values to ShopEgg, 3 to ShopSection, 4 to ShopBundle and 5 to ShopOffer, so the kind
 * must match the element type or the cast throws ClassCastException. Other kinds throw.
 */
package unnamed;

import java.util.Comparator;

import app.game.ui.screens.shop.items.ShopBundle;
import app.game.ui.screens.shop.items.ShopEgg;
import app.game.ui.screens.shop.items.ShopOffer;
import app.game.ui.screens.shop.items.ShopSection;
import j0.b.d.c;

public final class RalrerixSortComparator<T> implements Comparator<T> {
   public final int kind;

   public RalrerixSortComparator(int kind) {
      this.kind = kind;
   }

   @Override
   public final int compare(T first, T second) {
      switch(this.kind) {
         case 0:
            // Only a negative remaining value counts; zero gives false.
            return c.a(((ShopEgg)first).remaining() < 0, ((ShopEgg)second).remaining() < 0);
         case 1:
            // x ^ true equals !x, so kinds 1 and 4 compare not unlocked and not bought.
            return c.a(((ShopEgg)first).isUnlocked() ^ true, ((ShopEgg)second).isUnlocked() ^ true);
         case 2:
            return c.a(((ShopEgg)first).getStock() == 0, ((ShopEgg)second).getStock() == 0);
         case 3:
            return c.a((Comparable)((ShopSection)first).title, (Comparable)((ShopSection)second).title);
         case 4:
            return c.a(((ShopBundle)first).isBought() ^ true, ((ShopBundle)second).isBought() ^ true);
         case 5:
            return c.a(((ShopOffer)first).product.sortOrder(), ((ShopOffer)second).product.sortOrder());
         default:
            throw null;
      }
   }
}

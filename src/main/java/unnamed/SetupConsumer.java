/*
 * Reacts to a list value, which no kind reads, by driving the manager f. Kind 0 passes a new h_2.d
 * to c_3.onNext, kind 1 calls d(), and kind 2 runs a() on h when h is an a, reporting each step
 * through c_3.onNext. Other kinds throw.
 */
package unnamed;

import io.reactivex.functions.Consumer;
import j0.d.c;
import j0.d.h_2;
import j0.d.n.f;
import j0.d.o.a;

import java.util.List;

public final class SetupConsumer<T> implements Consumer {
   public final int kind;
   public final Object manager;

   public SetupConsumer(int kind, Object manager) {
      this.kind = kind;
      this.manager = manager;
   }

   @Override
   public final void accept(Object value) {
      int kind = this.kind;
      if (kind != 0) {
         if (kind != 1) {
            if (kind != 2) {
               throw null;
            } else {
               List list = (List)value;
               f manager = (f)this.manager;
               // When h is not an a, only h_2.g is emitted and a() is never called.
               if (manager.h instanceof a) {
                  // h_2.h_3 goes out before a() is called, so it always precedes the h_2.e or
                  // h_2.f that follows.
                  manager.c_3.onNext(new h_2.h_3());

                  Exception error;
                  setup:
                  {
                     c scheduler;
                     try {
                        scheduler = manager.h;
                     } catch (Exception e) {
                        error = e;
                        break setup;
                     }

                     a schedulerSetup = (a)scheduler;

                     // On success h_2.e is emitted and the method returns, skipping the h_2.f
                     // emission below; an exception from a() is kept in error and emitted with
                     // h_2.f and a fixed message.
                     try {
                        schedulerSetup.a();
                        manager.c_3.onNext(new h_2.e());
                        return;
                     } catch (Exception e) {
                        error = e;
                     }
                  }

                  manager.c_3.onNext(new h_2.f(error, "Error while setting up scheduler."));
               } else {
                  manager.c_3.onNext(new h_2.g());
               }

            }
         } else {
            List list = (List)value;
            ((f)this.manager).d();
         }
      } else {
         List list = (List)value;
         ((f)this.manager).c_3.onNext(new h_2.d());
      }
   }
}

package unnamed;

import android.widget.CompoundButton;

/**
 * Both valid kinds do nothing on a check change. Only kinds 0 and 1 are accepted, and anything
 * else throws.
 */
public final class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
   public static final CheckChangeListener PRIMARY_NO_OP = new CheckChangeListener(0);
   public static final CheckChangeListener SECONDARY_NO_OP = new CheckChangeListener(1);
   public final int kind;

   public CheckChangeListener(int kind) {
      this.kind = kind;
   }

   @Override
   public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
      int kind = this.kind;
      if (kind != 0) {
         if (kind != 1) {
            throw null;
         }
      }
   }
}

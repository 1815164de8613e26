package unnamed;

import android.widget.CompoundButton;

import com.bridara.bridara.RalrerixApplication;

/**
 * Keeps the player's choice of a privacy switch in the game's preferences: kind 0 for analytics,
 * kind 1 for crash reports, both on until turned off. Only kinds 0 and 1 are accepted, and
 * anything else throws.
 */
public final class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
   public static final CheckChangeListener ANALYTICS = new CheckChangeListener(0);
   public static final CheckChangeListener CRASH_REPORTS = new CheckChangeListener(1);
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
      RalrerixApplication.mPrefs.edit().putBoolean(key(), isChecked).commit();
   }

   public final boolean isChecked() {
      return RalrerixApplication.mPrefs.getBoolean(key(), true);
   }

   private String key() {
      return kind == 0 ? "privacyAnalytics" : "privacyCrashReports";
   }
}

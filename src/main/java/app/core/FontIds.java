package app.core;

/** Cache of the font IDs defined inside of the module. */
public final class FontIds {
  /**
   * Each value must match the module's resource table entry for that font.
   */
  public static final int coaster=2131230720;
  public static final int fonts=2131230721;
  public static final int proximanovabold=2131230722;
}

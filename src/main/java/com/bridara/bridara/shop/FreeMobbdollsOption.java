/*
 * Pairs a display label with a Runnable that launches the option.
 */
package com.bridara.bridara.shop;

public class FreeMobbdollsOption {
  
  private String mLabel;
  private Runnable mLaunch;
  
  public FreeMobbdollsOption(String label, Runnable launch) {
    mLabel = label;
    mLaunch = launch;
  }
  
  public String getLabel() {
    return mLabel;
  }
  
  /**
   * Runs the stored action on the caller's thread.
   */
  public void launch() {
    mLaunch.run();
  }
  
}

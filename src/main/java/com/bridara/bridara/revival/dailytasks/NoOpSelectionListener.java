/*
 * Empty DailyTaskSelectionListener: onSelected ignores every position, and
 * DailyTaskViewHolderFactory passes a new one to each calendar cell holder.
 */
package com.bridara.bridara.revival.dailytasks;

public final class NoOpSelectionListener implements com.bridara.bridara.revival.dailytasks.DailyTaskSelectionListener {
    
    @java.lang.Override()
    public void onSelected(int position) {
    }
    
    public NoOpSelectionListener() {
        super();
    }
}

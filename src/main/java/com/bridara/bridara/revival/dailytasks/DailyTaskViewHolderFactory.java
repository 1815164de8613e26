package com.bridara.bridara.revival.dailytasks;

@kotlin.Metadata(d1 = {"\0\u000e\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\u0010\0\u001a\u00020\u00012\u0006\u0010\u0002\u001a\u00020\u0003H\n\u00a2\u0006\u0002\b\u0004"}, d2 = {"<anonymous>", "Lcom/bridara/bridara/revival/dailytasks/DailyTaskCalendarViewHolder;", "it", "Landroid/view/View;", "invoke"}, mv = {1, 1, 13})
public final class DailyTaskViewHolderFactory extends kotlin.jvm.internal.Lambda<com.bridara.bridara.revival.dailytasks.DailyTaskCalendarViewHolder> implements kotlin.jvm.functions.Function1<android.view.View, com.bridara.bridara.revival.dailytasks.DailyTaskCalendarViewHolder> {
    public static final DailyTaskViewHolderFactory INSTANCE = new DailyTaskViewHolderFactory();
    
    @java.lang.Override()
    public final com.bridara.bridara.revival.dailytasks.DailyTaskCalendarViewHolder invoke(android.view.View it) {
        return new com.bridara.bridara.revival.dailytasks.DailyTaskCalendarViewHolder(it, new NoOpSelectionListener());
    }
    
    public DailyTaskViewHolderFactory() {
        super(1);
    }
}

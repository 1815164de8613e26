package com.bridara.bridara.revival.dailytasks;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bridara.bridara.R;
import com.bridara.bridara.revival.ui.GridSpacingItemDecoration;
import app.core.MultiTypeAdapter;
import app.core.common.util.SizeConverter;
import com.bridara.mobblescommon.core.dailytasks.DailyTaskCalendarReward;

import java.util.ArrayList;
import java.util.HashMap;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.internal.Reflection;

import org.koin.core.Koin;
import org.koin.core.component.KoinComponent;

@kotlin.Metadata(d1 = {"\0>\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u0002\n\u0002\b\u0004\u0018\u00002\u00020\u00012\u00020\u0002B\r\u0012\u0006\u0010\u0003\u001a\u00020\u0004\u00a2\u0006\u0002\u0010\u0005J$\u0010\n\u001a\u00020\u000b2\u0006\u0010\f\u001a\u00020\r2\b\u0010\u000e\u001a\u0004\u0018\u00010\u000f2\b\u0010\u0010\u001a\u0004\u0018\u00010\u0011H\u0016J\u001a\u0010\u0012\u001a\u00020\u00132\u0006\u0010\u0014\u001a\u00020\u000b2\b\u0010\u0010\u001a\u0004\u0018\u00010\u0011H\u0016J\u0010\u0010\u0015\u001a\u00020\u00132\u0006\u0010\u0003\u001a\u00020\u0004H\u0002J\u0006\u0010\u0016\u001a\u00020\u0013R\u000e\u0010\u0006\u001a\u00020\u0007X\u0082.\u00a2\u0006\u0002\n\0R\u0011\u0010\u0003\u001a\u00020\u0004\u00a2\u0006\b\n\0\u001a\u0004\b\b\u0010\t\u00a8\u0006\u0017"}, d2 = {"Lcom/bridara/bridara/revival/dailytasks/CalendarFragment;", "Landroidx/fragment/app/Fragment;", "Lorg/koin/standalone/KoinComponent;", "calendar", "Lcom/bridara/mobblescommon/core/dailytasks/DailyTasksCalendar;", "(Lcom/bridara/mobblescommon/core/dailytasks/DailyTasksCalendar;)V", "adapter", "Lcom/bridara/mobblescommon/BasicAdapter;", "getCalendar", "()Lcom/bridara/mobblescommon/core/dailytasks/DailyTasksCalendar;", "onCreateView", "Landroid/view/View;", "inflater", "Landroid/view/LayoutInflater;", "container", "Landroid/view/ViewGroup;", "savedInstanceState", "Landroid/os/Bundle;", "onViewCreated", "", "view", "setCalendar", "setTaskTodayComplete", "splashActivity_release"}, mv = {1, 1, 13})
public final class CalendarFragment extends androidx.fragment.app.Fragment implements KoinComponent {
    public MultiTypeAdapter adapter;
    public java.util.HashMap _$_findViewCache;
    
    /**
     * The calendar that should be displayed in the view
     */
    @org.jetbrains.annotations.NotNull()
    public final com.bridara.mobblescommon.core.dailytasks.DailyTasksCalendar calendar;
    
    public final void setCalendar(com.bridara.mobblescommon.core.dailytasks.DailyTasksCalendar calendar) {
        Iterable<DailyTaskCalendarReward> rewards = calendar.rewards;
        ArrayList<Object> items = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(rewards, 10));
        int index = 0;
        for (DailyTaskCalendarReward reward : rewards) {
            int nextIndex = index + 1;
            if (index < 0) {
                CollectionsKt.throwIndexOverflow();
                throw null;
            }
            boolean isToday = index == calendar.currentDay.getValue();
            items.add(new DailyTaskCalendarItem(index <= calendar.progress.getValue(), isToday, reward));
            index = nextIndex;
        }
        ArrayList allItems = new ArrayList<>(items);
        allItems.add(new SpacerItem());
        adapter.setDisplayedItems(allItems);
        adapter.notifyDataSetChanged();
    }
    
    public final void setTaskTodayComplete() {
        calendar.progress.setValue(calendar.currentDay.getValue());
        setCalendar(calendar);
    }
    
    @androidx.annotation.NonNull()
    @org.jetbrains.annotations.NotNull()
    @java.lang.Override()
    public android.view.View onCreateView(@androidx.annotation.NonNull()
    @org.jetbrains.annotations.NotNull()
    android.view.LayoutInflater inflater, @org.jetbrains.annotations.Nullable()
    android.view.ViewGroup container, @org.jetbrains.annotations.Nullable()
    android.os.Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_calendar, container, false);
        Context context = view.getContext();
        GridLayoutManager manager = new GridLayoutManager(context, 4);
        RecyclerView calendarList = (RecyclerView) view.findViewById(R.id.list_calendar);
        calendarList.setLayoutManager(manager);
        int spacing = SizeConverter.Companion.toPx(3, context);
        ((RecyclerView) view.findViewById(R.id.list_calendar)).setNestedScrollingEnabled(true);
        ((RecyclerView) view.findViewById(R.id.list_calendar)).addItemDecoration(new GridSpacingItemDecoration(4, spacing, true));
        this.adapter = new MultiTypeAdapter();
        RecyclerView adapterList = (RecyclerView) view.findViewById(R.id.list_calendar);
        adapterList.setAdapter(adapter);
        adapter.registerFactory(Reflection.getOrCreateKotlinClass(DailyTaskCalendarItem.class), R.layout.item_daily_task_calendar, DailyTaskViewHolderFactory.INSTANCE);
        adapter.registerFactory(Reflection.getOrCreateKotlinClass(SpacerItem.class), R.layout.item_calendar_spacer, SpacerViewHolderFactory.INSTANCE);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            // Day cells take one column, any other item takes three
            @Override
            public int getSpanSize(int position) {
                Object item = CalendarFragment.this.adapter.getDisplayedItems().get(position);
                return item instanceof DailyTaskCalendarItem ? 1 : 3;
            }
        });
        return view;
    }
    
    @java.lang.Override()
    public void onViewCreated(@androidx.annotation.NonNull()
    @org.jetbrains.annotations.NotNull()
    android.view.View view, @org.jetbrains.annotations.Nullable()
    android.os.Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setCalendar(calendar);
    }
    
    public CalendarFragment(@org.jetbrains.annotations.NotNull()
    com.bridara.mobblescommon.core.dailytasks.DailyTasksCalendar calendar) {
        super();
        this.calendar = calendar;
    }
    
    public void _$_clearFindViewByIdCache() {
        HashMap findViewCache = this._$_findViewCache;
        if (findViewCache != null) {
            findViewCache.clear();
        }
    }
    
    @java.lang.Override()
    public Koin getKoin() {
        return KoinComponent.DefaultImpls.getKoin(this);
    }
    
    @java.lang.Override()
    public void onDestroyView() {
        super.onDestroyView();
        _$_clearFindViewByIdCache();
    }
}

/*
 * Shows mixed item types in a RecyclerView by using the hash code of each item's Kotlin class as
 * its view type. Callers register a layout and a holder factory per class. getItemViewType yields
 * the class hash, onCreateViewHolder looks that hash up to inflate the layout and build the
 * holder, and onBindViewHolder passes the item at that position to the holder's bind method. Every
 * shown item class must be registered first, and every factory must produce a BindableHolder, or
 * an exception is thrown.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Pair;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;

public class MultiTypeAdapter extends RecyclerView.Adapter {
    /**
     * Keyed by KClass hash code; each value pairs a layout resource id with the factory that wraps
     * the inflated view. Registering the same class again replaces the earlier entry.
     */
    public Map<Integer, Pair<Integer, Function1<View, RecyclerView.ViewHolder>>> factories;
    /**
     * Backs item count, view type and binding by position; the getter returns this same list, so
     * edits through it change what the adapter reports.
     */
    public ArrayList<Object> displayedItems;

    public MultiTypeAdapter() {
        super();
        this.factories = new LinkedHashMap<>();
        this.displayedItems = new ArrayList<>();
    }

    // Simple class name of the first displayed item whose class hash matches, or null.
    public final String classNameForHash(int classHash) {
        String name = null;
        Object match = null;
        Iterator<Object> iterator = this.displayedItems.iterator();
        while(iterator.hasNext()) {
            Object item = iterator.next();
            if(Reflection.getOrCreateKotlinClass(item.getClass()).hashCode() != classHash) {
                continue;
            }

            match = item;
            break;
        }

        if(match != null) {
            Class<?> matchClass = match.getClass();
            if(matchClass != null) {
                name = matchClass.getSimpleName();
            }
        }

        return name;
    }

    private final int itemCount() {
        return this.displayedItems.size();
    }

    public ArrayList<Object> getDisplayedItems() {
        return this.displayedItems;
    }

    /**
     * The key must equal the hash getItemViewType computes, so pass the KClass of the items' exact
     * runtime class.
     */
    public final void registerFactory(KClass itemClass, int layout, Function1<? super View, ? extends RecyclerView.ViewHolder> factory) {
        (this.factories).put(itemClass.hashCode(), new Pair<>(layout, (Function1) factory));
    }

    public void setDisplayedItems(ArrayList<Object> value) {
        this.displayedItems = value;
    }

    private final RecyclerView.ViewHolder buildViewHolder(ViewGroup parent, int viewType) {
        new StringBuilder().append("onCreateViewHolder viewType=").append(viewType);

        RecyclerView.ViewHolder holder = null;
        Pair<Integer, Function1<View, RecyclerView.ViewHolder>> entry = this.factories.get(Integer.valueOf(viewType));
        if(entry != null) {
            int layoutId = ((Number) entry.getFirst()).intValue();
            Function1<View, RecyclerView.ViewHolder> factory = entry.getSecond();
            // Inflated against the parent for its layout params but not attached, since
            // RecyclerView attaches holder views itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
            holder = factory.invoke(view);
        }

        // Reached when no factory is registered for this view type or the factory returned null.
        if(holder == null) {
            this.classNameForHash(viewType);
            throw new NoFactoryException();
        }

        return holder;
    }

    @Override  // androidx.recyclerview.widget.RecyclerView$Adapter
    public final int getItemCount() {
        return this.itemCount();
    }

    @Override  // androidx.recyclerview.widget.RecyclerView$Adapter
    public final int getItemViewType(int position) {
        return Reflection.getOrCreateKotlinClass(this.displayedItems.get(position).getClass()).hashCode();
    }

    @Override  // androidx.recyclerview.widget.RecyclerView$Adapter
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        new StringBuilder().append("onBindViewHolder position=").append(position);
        // Any holder that is not a BindableHolder fails with its simple class name in
        // WrongHolderException.
        BindableHolder bindable = holder instanceof BindableHolder ? (BindableHolder) holder : null;

        if(bindable == null) {
            String simpleName = holder.getClass().getSimpleName();
            throw new WrongHolderException(simpleName);
        }

        bindable.bind(this.displayedItems.get(position), position);
    }

    @Override  // androidx.recyclerview.widget.RecyclerView$Adapter
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.buildViewHolder(parent, viewType);
    }
}

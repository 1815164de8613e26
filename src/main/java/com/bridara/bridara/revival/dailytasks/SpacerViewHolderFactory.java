/*
 * Wraps an inflated item view in a SpacerViewHolder; CalendarFragment registers the shared
 * INSTANCE with its adapter for SpacerItem rows using the spacer layout.
 */
package com.bridara.bridara.revival.dailytasks;

public final class SpacerViewHolderFactory extends kotlin.jvm.internal.Lambda<com.bridara.bridara.revival.dailytasks.SpacerViewHolder> implements kotlin.jvm.functions.Function1<android.view.View, com.bridara.bridara.revival.dailytasks.SpacerViewHolder> {
    public static final SpacerViewHolderFactory INSTANCE = new SpacerViewHolderFactory();
    
    @java.lang.Override()
    public final com.bridara.bridara.revival.dailytasks.SpacerViewHolder invoke(android.view.View it) {
        return new com.bridara.bridara.revival.dailytasks.SpacerViewHolder(it);
    }
    
    public SpacerViewHolderFactory() {
        // Arity 1 matches the single View argument that invoke takes.
        super(1);
    }
}

/*
 * Shows a privacy settings screen. onCreate sets up a toolbar with an up arrow and wires the
 * terms-of-service and privacy-policy buttons. It then builds one row per entry from getItems
 * through createItem and adds each row to the terms list. Each row shows a title and description,
 * an optional switch bound to the entry's listener, and a clickable list of services. The user
 * service is resolved lazily through the constructor's delegate, and onCreate uses it to decide
 * whether the whole list is hidden.
 */
package com.bridara.bridara.revival.gdpr;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.bridara.bridara.R;
import com.bridara.bridara.revival.BaseActivity;

import com.bridara.bridara.revival.session.SessionStore;
import com.bridara.mobblescommon.UserService;

import app.core.privacy.TermsChecker;
import app.module.gdpr.GdprItem;
import app.module.gdpr.GdprService;
import app.module.gdpr.GdprServiceClickListener;

import java.util.Arrays;
import java.util.HashMap;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;

import org.koin.core.component.KoinComponent;

import unnamed.CheckChangeListener;

public final class GdprActivity extends BaseActivity implements KoinComponent {
    public static final Companion companion = new Companion(null);
    /**
     * Views looked up by id, filled by _$_findCachedViewById; stays null until the first lookup.
     */
    public HashMap _$_findViewCache;
    /**
     * Created in the constructor, but the service itself is only resolved when getUserService is
     * first called.
     */
    public final Lazy userService$delegate;
    
    @java.lang.Override()
    public void onCreate(@org.jetbrains.annotations.Nullable()
    android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gdpr);
        // The toolbar is installed first so the two getSupportActionBar calls below configure it.
        setSupportActionBar((Toolbar) _$_findCachedViewById(R.id.my_toolbar));
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            // The up arrow this enables is handled in onOptionsItemSelected as a back press.
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
        ActionBar titleActionBar = getSupportActionBar();
        if (titleActionBar != null) {
            titleActionBar.setTitle("Privacy setting");
        }
        ((Button) _$_findCachedViewById(R.id.tos)).setOnClickListener(new GdprButtonClickListener(0, this));
        ((Button) _$_findCachedViewById(R.id.privacy_policy)).setOnClickListener(new GdprButtonClickListener(1, this));
        // Rows are added for every entry even when the list is hidden below; hiding only changes
        // visibility.
        for (GdprItem item : getItems()) {
            View view = createItem(item);
            ((LinearLayout) _$_findCachedViewById(R.id.terms_list)).addView(view);
        }
        // The cast assumes the bound UserService is a SessionStore; any other implementation
        // throws ClassCastException here.
        if (!TermsChecker.INSTANCE.isApplicable(((SessionStore) getUserService()).getUser())) {
            LinearLayout termsList = (LinearLayout) _$_findCachedViewById(R.id.terms_list);
            termsList.setVisibility(View.GONE);
        }
    }
    
    /**
     * Inflates one row with no parent, so the caller must add it to a container.
     */
    private final android.view.View createItem(GdprItem item) {
        View view = View.inflate(this, R.layout.gdpr_item, null);
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText(item.title);
        TextView description = (TextView) view.findViewById(R.id.description);
        description.setText(item.description);
        // A null listener marks an entry with no choice, such as location, whose switch is hidden.
        // Otherwise the switch gets its state before the listener is attached, so that first
        // setChecked does not fire the listener.
        if (item.switchListener != null) {
            ((Switch) view.findViewById(R.id.switch1)).setChecked(item.switchListener.isChecked());
            ((Switch) view.findViewById(R.id.switch1)).setOnCheckedChangeListener(item.switchListener);
        } else {
            Switch itemSwitch = (Switch) view.findViewById(R.id.switch1);
            itemSwitch.setVisibility(View.GONE);
        }
        java.util.List<GdprService> services = item.services;
        // Entries with no services, such as location, get no service rows.
        if (services != null) {
            for (GdprService service : services) {
                View serviceView = View.inflate(this, R.layout.gdpr_service, null);
                TextView name = (TextView) serviceView.findViewById(R.id.name);
                name.setText(service.name);
                TextView url = (TextView) serviceView.findViewById(R.id.url);
                url.setText(service.url);
                ((LinearLayout) view.findViewById(R.id.service_list)).addView(serviceView);
                // The click listener gets the service, this activity and the enclosing row view.
                serviceView.findViewById(R.id.url).setOnClickListener(new GdprServiceClickListener(service, this, view));
            }
        }
        return view;
    }
    
    @java.lang.Override()
    public boolean onOptionsItemSelected(@org.jetbrains.annotations.NotNull()
    android.view.MenuItem item) {
        // Only the up arrow is handled here; every other item goes to the default handling.
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        onBackPressed();
        return true;
    }
    
    @java.lang.Override()
    @org.jetbrains.annotations.NotNull()
    public java.lang.String getScreenName() {
        return "GDPR Activity";
    }
    
    public final UserService getUserService() {
        return (UserService) userService$delegate.getValue();
    }
    
    /**
     * Builds a new fixed-size list on each call with three entries. Location has neither services
     * nor a switch, while analytics and crash reports each carry services and a switch listener
     * constant.
     */
    private final java.util.List<GdprItem> getItems() {
        return Arrays.asList(new GdprItem[]{new GdprItem("Location",
                "We use location to display Bridara around your geographical position. It's a core feature of our game. We do not save or track your position, we ony use it to display Bridara at the moment your request it. We don't sell location data to any third party.",
                null, null),
                new GdprItem("Analytics",
                "We use analytics to collect data about the app usage. It helps us understand how users play our game, and what we can do to improve it. The data we gather is pseudo-anonymous and we don't sell it to third parties. We use Firebase in this matter.",
                Arrays.asList(new GdprService[]{new GdprService("Firebase", "https://firebase.google.com/terms"),
                new GdprService("GameAnalytics", "https://gameanalytics.com/privacy"),
                new GdprService("Facebook Analytics", "https://www.facebook.com/full_data_use_policy")}), CheckChangeListener.ANALYTICS),
                new GdprItem("Crash reports",
                "We need reporting on crash report to help us fix bugs, and more generally make the app stable and reliable. We use the following tools in this matter:",
                Arrays.asList(new GdprService[]{new GdprService("Crashlytics",
                "https://firebase.google.com/terms/crashlytics/"),
                new GdprService("Freshchat", "https://www.freshworks.com/terms/")}), CheckChangeListener.CRASH_REPORTS)});
    }
    
    /**
     * Looks up a view once and caches it by id. A null result is stored too, so the next call
     * finds null in the map and searches again.
     */
    public android.view.View _$_findCachedViewById(int id) {
        if (_$_findViewCache == null) {
            _$_findViewCache = new HashMap<>();
        }
        View view = (View) _$_findViewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            _$_findViewCache.put(id, view);
        }
        return view;
    }
    
    public GdprActivity() {
        super();
        Function0 parameters = null;
        // An empty name and a null scope make UserServiceProvider fetch the unqualified
        // UserService from the root scope.
        userService$delegate = LazyKt.lazy(new UserServiceProvider(this, "", null, parameters));
    }
    
    public static final class Companion {
        
        public final void start(@org.jetbrains.annotations.NotNull()
        android.content.Context context) {
            // Starts with no request code, so the caller gets no result back.
            context.startActivity(new Intent(context, GdprActivity.class));
        }
        
        public Companion(DefaultConstructorMarker marker) {
        }
    }
}

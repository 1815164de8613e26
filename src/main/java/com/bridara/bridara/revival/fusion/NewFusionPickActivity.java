package com.bridara.bridara.revival.fusion;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.bridara.bridara.R;
import com.bridara.bridara.revival.BaseActivity;

import com.bridara.mobblescommon.core.RalrerixV2;
import com.bridara.mobblescommon.model.fusion.FusionRecipe;
import app.module.fusion.view.FusionPagerAdapter;

import org.koin.core.component.KoinComponent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class NewFusionPickActivity extends BaseActivity implements KoinComponent {
    /**
     * Single static entry point; callers launch this screen through companion.start rather than
     * building the intent themselves.
     */
    public static final Companion companion = new Companion(null);
    public HashMap _$_findViewCache;
    
    @java.lang.Override()
    public void onCreate(@org.jetbrains.annotations.Nullable()
    android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fusion_pick);
        // Both extras are read under the same keys that Companion.start writes; if either key is
        // renamed on one side only, the adapter gets null lists.
        ArrayList recipes = getIntent().getParcelableArrayListExtra("recipes");
        ArrayList selectedBridara = getIntent().getParcelableArrayListExtra("bridara");
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FusionPagerAdapter adapter = new FusionPagerAdapter(selectedBridara, recipes, this, supportFragmentManager);
        ViewPager content = (ViewPager) _$_findCachedViewById(R.id.content);
        content.setAdapter(adapter);
        ((ViewPager) _$_findCachedViewById(R.id.content)).addOnPageChangeListener(new PageChangeListener());
        ((TabLayout) _$_findCachedViewById(R.id.tabs)).setupWithViewPager((ViewPager) _$_findCachedViewById(R.id.content));
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            // An empty title keeps the action bar from showing a default label above the tabs.
            supportActionBar.setTitle("");
        }
    }
    
    // Deliberately saves nothing and does not call super.
    @java.lang.Override()
    public void onSaveInstanceState(@org.jetbrains.annotations.NotNull()
    android.os.Bundle outState) {
    }
    
    /**
     * Returns the chosen bridara to the caller under the "bridara" key with RESULT_OK (-1), then
     * closes the screen.
     */
    public final void setResultsAndFinish(@org.jetbrains.annotations.NotNull()
    java.util.List<RalrerixV2> bridara) {
        Intent intent = new Intent();
        // The list is copied into an ArrayList because putExtra needs a Serializable collection,
        // and a plain List is not one.
        intent.putExtra("bridara", new ArrayList(bridara));
        setResult(-1, intent);
        finish();
    }
    
    @java.lang.Override()
    @org.jetbrains.annotations.NotNull()
    public java.lang.String getScreenName() {
        return "NewFusionPickActivity";
    }
    
    /**
     * Each id is looked up once and then cached; a missing id caches null, so it is looked up
     * again on every later call.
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
    
    public NewFusionPickActivity() {
        super();
    }
    
    public static final class Companion {
        
        /**
         * Opens the picker for a result; the caller gets the picked bridara back in
         * onActivityResult with this requestCode.
         */
        public final void start(@org.jetbrains.annotations.NotNull()
        android.app.Activity activity, @org.jetbrains.annotations.NotNull()
        java.util.List<RalrerixV2> selectedBridara, @org.jetbrains.annotations.NotNull()
        java.util.List<FusionRecipe> recipes, int requestCode) {
            Intent intent = new Intent(activity, NewFusionPickActivity.class);
            // The extra keys "bridara" and "recipes" must match the keys that onCreate reads.
            intent.putParcelableArrayListExtra("bridara", new ArrayList<>(selectedBridara));
            intent.putParcelableArrayListExtra("recipes", new ArrayList<>(recipes));
            activity.startActivityForResult(intent, requestCode);
            // Sets a custom enter animation for the new screen and no exit animation for the
            // caller. (Its number, 2130771980, is of the newer build's anim type 0x7f01, which
            // this build's aapt keeps for attr: the name it stood for is used.)
            activity.overridePendingTransition(R.anim.animate_slide_up_enter, 0);
        }
        
        public Companion(DefaultConstructorMarker marker) {
        }
    }
}

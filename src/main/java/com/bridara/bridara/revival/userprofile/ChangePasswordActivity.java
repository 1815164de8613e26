package com.bridara.bridara.revival.userprofile;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputEditText;
import com.bridara.bridara.R;
import com.bridara.bridara.revival.BaseActivity;
import com.bridara.bridara.revival.social.SocialService;
import com.bridara.mobblescommon.network.RalrerixServerError;
import com.bridara.mobblescommon.validation.Validator;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import kotlin.LazyKt;
import kotlin.Metadata;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;
import kotlin.text.StringsKt;

/**
 * Allow the user to change his password.
 */
@Metadata(d1 = "\08\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0010\u000e\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000b\n\0\n\u0002\u0018\u0002\n\u0002\b\u0004\u0018\0 \u00162\u00020\u00012\u00020\u0002:\u0001\u0016B\u0005\u00a2\u0006\u0002\u0010\u0003J\b\u0010\n\u001a\u00020\u000bH\u0016J\u0012\u0010\f\u001a\u00020\r2\b\u0010\u000e\u001a\u0004\u0018\u00010\u000fH\u0014J\u0010\u0010\u0010\u001a\u00020\u00112\u0006\u0010\u0012\u001a\u00020\u0013H\u0016J\u0010\u0010\u0014\u001a\u00020\r2\u0006\u0010\u0015\u001a\u00020\u0011H\u0002R\u001b\u0010\u0004\u001a\u00020\u00058FX\u0086\u0084\u0002\u00a2\u0006\f\n\u0004\b\b\u0010\t\u001a\u0004\b\u0006\u0010\u0007\u00a8\u0006\u0017", d2 = {"Lcom/bridara/bridara/revival/userprofile/ChangePasswordActivity;",
        "Lcom/bridara/bridara/revival/BaseActivity;", "Lorg/koin/standalone/KoinComponent;", "()V", "socialService",
        "Lcom/bridara/bridara/revival/social/SocialService;", "getSocialService",
        "()Lcom/bridara/bridara/revival/social/SocialService;", "socialService$delegate", "Lkotlin/Lazy;",
        "getScreenName", "", "onCreate", "", "savedInstanceState", "Landroid/os/Bundle;", "onOptionsItemSelected", "",
        "item", "Landroid/view/MenuItem;", "setLoading", "loading", "Companion", "splashActivity_release"}, mv = {1, 1,
        13})
public final class ChangePasswordActivity extends BaseActivity implements org.koin.core.component.KoinComponent {
    public static final KProperty[] $$delegatedProperties = {Reflection.property1(new PropertyReference1Impl(
            Reflection.getOrCreateKotlinClass(ChangePasswordActivity.class), "socialService",
            "getSocialService()Lcom/bridara/bridara/revival/social/SocialService;"))};
    public final kotlin.Lazy socialService$delegate;
    public java.util.HashMap _$_findViewCache;
    public static final com.bridara.bridara.revival.userprofile.ChangePasswordActivity.Companion Companion = new Companion(null);
    
    @java.lang.Override()
    public void onCreate(@org.jetbrains.annotations.Nullable()
    android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        setSupportActionBar((Toolbar) _$_findCachedViewById(R.id.my_toolbar));
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
        ActionBar supportActionBar1 = getSupportActionBar();
        if (supportActionBar1 != null) {
            supportActionBar1.setDisplayShowHomeEnabled(true);
        }
        ActionBar supportActionBar2 = getSupportActionBar();
        if (supportActionBar2 != null) {
            supportActionBar2.setTitle(getString(R.string.change_password_title));
        }
        final List passwordFields = Arrays.asList(new TextInputEditText[]{(TextInputEditText) _$_findCachedViewById(R.id.edit_current),
                (TextInputEditText) _$_findCachedViewById(R.id.edit_new),
                (TextInputEditText) _$_findCachedViewById(R.id.edit_new_confirmation)});
        Iterator iterator = passwordFields.iterator();
        while (iterator.hasNext()) {
            ((TextInputEditText) iterator.next()).setTransformationMethod(new PasswordTransformationMethod());
        }
        ((Button) _$_findCachedViewById(R.id.button_change)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Iterator fieldIterator = passwordFields.iterator();
                while (fieldIterator.hasNext()) {
                    EditText field = (TextInputEditText) fieldIterator.next();
                    field.setError(null);
                }
                boolean hasError = false;
                AppCompatEditText currentField = (TextInputEditText) ChangePasswordActivity.this._$_findCachedViewById(R.id.edit_current);
                Editable currentText = currentField.getText();
                if (currentText == null) {
                    throw new NullPointerException();
                }
                if (StringsKt.isBlank(currentText)) {
                    EditText currentErrorField = (TextInputEditText) ChangePasswordActivity.this._$_findCachedViewById(R.id.edit_current);
                    currentErrorField.setError(ChangePasswordActivity.this.getString(R.string.signup_error_password));
                    hasError = true;
                }
                Validator.Companion validator = Validator.Companion;
                AppCompatEditText newField = (TextInputEditText) ChangePasswordActivity.this._$_findCachedViewById(R.id.edit_new);
                if (!validator.isValidPassword(String.valueOf(newField.getText()))) {
                    EditText newErrorField = (TextInputEditText) ChangePasswordActivity.this._$_findCachedViewById(R.id.edit_new);
                    newErrorField.setError(ChangePasswordActivity.this.getString(R.string.signup_error_password));
                    hasError = true;
                } else {
                    AppCompatEditText newPasswordField = (TextInputEditText) ChangePasswordActivity.this._$_findCachedViewById(R.id.edit_new);
                    String newPassword = String.valueOf(newPasswordField.getText());
                    AppCompatEditText confirmationField = (TextInputEditText) ChangePasswordActivity.this._$_findCachedViewById(R.id.edit_new_confirmation);
                    if (!newPassword.equals(String.valueOf(confirmationField.getText()))) {
                        EditText confirmationErrorField = (TextInputEditText) ChangePasswordActivity.this._$_findCachedViewById(R.id.edit_new_confirmation);
                        confirmationErrorField.setError(ChangePasswordActivity.this.getString(R.string.password_confirmation_error));
                        hasError = true;
                    }
                }
                if (!hasError) {
                    ChangePasswordActivity.setLoading(ChangePasswordActivity.this, true);
                    SocialService socialService = ChangePasswordActivity.this.getSocialService();
                    AppCompatEditText currentPasswordField = (TextInputEditText) ChangePasswordActivity.this._$_findCachedViewById(R.id.edit_current);
                    String currentPassword = String.valueOf(currentPasswordField.getText());
                    AppCompatEditText newPasswordField = (TextInputEditText) ChangePasswordActivity.this._$_findCachedViewById(R.id.edit_new);
                    String newPassword = String.valueOf(newPasswordField.getText());
                    socialService.changePassword(currentPassword, newPassword)
                            .compose(ChangePasswordActivity.this.applyBindingCompletable())
                            .subscribe(new Action() {
                                @Override
                                public final void run() {
                                    ChangePasswordActivity.this.finish();
                                    Activity activity = ChangePasswordActivity.this;
                                    Toast.makeText(activity, activity.getString(R.string.password_success), Toast.LENGTH_LONG).show();
                                }
                            }, new Consumer() {
                                @Override
                                public void accept(Object o) {
                                    Throwable error = (Throwable) o;
                                    ChangePasswordActivity.setLoading(ChangePasswordActivity.this, false);
                                    if (error instanceof RalrerixServerError) {
                                        RalrerixServerError serverError = (RalrerixServerError) error;
                                        if (serverError.getCode() == 2) {
                                            EditText field = (TextInputEditText) ChangePasswordActivity.this._$_findCachedViewById(R.id.edit_current);
                                            field.setError(ChangePasswordActivity.this.getString(R.string.password_invalid));
                                        } else if (serverError.getCode() == 3) {
                                            EditText field = (TextInputEditText) ChangePasswordActivity.this._$_findCachedViewById(R.id.edit_new);
                                            field.setError(ChangePasswordActivity.this.getString(R.string.password_new_invalid));
                                        }
                                    }
                                    Activity activity = ChangePasswordActivity.this;
                                    Toast.makeText(activity, activity.getString(R.string.error), Toast.LENGTH_SHORT).show();
                                    error.printStackTrace();
                                }
                            });
                }
            }
        });
    }
    
    @java.lang.Override()
    public boolean onOptionsItemSelected(@org.jetbrains.annotations.NotNull()
    android.view.MenuItem item) {
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        onBackPressed();
        return true;
    }
    
    @org.jetbrains.annotations.NotNull()
    @java.lang.Override()
    public java.lang.String getScreenName() {
        return "ChangePassword";
    }
    
    /**
     * Shows the progress bar instead of the change button while loading, and the other way round.
     */
    public static final void setLoading(ChangePasswordActivity activity, boolean loading) {
        ProgressBar progressBar = (ProgressBar) activity._$_findCachedViewById(R.id.progress_bar);
        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        Button button = (Button) activity._$_findCachedViewById(R.id.button_change);
        button.setVisibility(!loading ? View.VISIBLE : View.GONE);
    }
    
    public final com.bridara.bridara.revival.social.SocialService getSocialService() {
        kotlin.Lazy delegate = socialService$delegate;
        KProperty property = $$delegatedProperties[0];
        return (SocialService) delegate.getValue();
    }
    
    public android.view.View _$_findCachedViewById(int p0) {
        if (_$_findViewCache == null) {
            _$_findViewCache = new HashMap();
        }
        View view = (View) _$_findViewCache.get(p0);
        if (view == null) {
            view = findViewById(p0);
            _$_findViewCache.put(p0, view);
        }
        return view;
    }
    
    public ChangePasswordActivity() {
        super();
        socialService$delegate = LazyKt.lazy(new ServiceFactory(this, "", null, null));
    }
    
    /**
     * Companion object showing how to start the activity.
     */
    public static final class Companion {
        
        /**
         * Start the activity.
         *
         * @param ctx is the context.
         */
        public final void start(@org.jetbrains.annotations.NotNull()
        android.content.Context ctx) {
            ctx.startActivity(new Intent(ctx, ChangePasswordActivity.class));
        }
        
        public Companion(DefaultConstructorMarker marker) {
        }
    }
}

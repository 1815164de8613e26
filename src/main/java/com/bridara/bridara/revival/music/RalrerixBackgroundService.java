package com.bridara.bridara.revival.music;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;

import com.bridara.bridara.R;
import com.bridara.bridara.revival.session.SessionStore;
import com.bridara.bridara.revival.social.DealsRepositoryImpl;
import com.bridara.bridara.revival.social.SocialService;
import app.core.ThreadPools;
import com.bridara.mobblescommon.UserService;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import java.util.concurrent.TimeUnit;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import io.reactivex.Observable;

import org.koin.core.Koin;
import org.koin.core.component.KoinComponent;

@Metadata(d1 = "\0`\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0018\u0002\n\u0002\b\u0004\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u0002\n\u0002\b\u0002\n\u0002\u0010\u000b\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\b\n\u0002\b\f\u0018\u00002\u00020\u00012\u00020\u00022\u00020\u0003:\u00011B\u0005\u00a2\u0006\u0002\u0010\u0004J\u0012\u0010\u001a\u001a\u0004\u0018\u00010\u001b2\u0006\u0010\u001c\u001a\u00020\u001dH\u0016J\b\u0010\u001e\u001a\u00020\u001fH\u0016J\b\u0010 \u001a\u00020\u001fH\u0016J\"\u0010!\u001a\u00020\"2\b\u0010#\u001a\u0004\u0018\u00010$2\u0006\u0010%\u001a\u00020&2\u0006\u0010'\u001a\u00020&H\u0016J \u0010(\u001a\u00020&2\u0006\u0010\u001c\u001a\u00020\u001d2\u0006\u0010)\u001a\u00020&2\u0006\u0010*\u001a\u00020&H\u0016J\u0006\u0010+\u001a\u00020\u001fJ\u0006\u0010,\u001a\u00020\u001fJ\u0006\u0010-\u001a\u00020\u001fJ\u0006\u0010.\u001a\u00020\u001fJ\u0006\u0010/\u001a\u00020\u001fJ\u0006\u00100\u001a\u00020\u001fR\u001c\u0010\u0005\u001a\u0004\u0018\u00010\u0006X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0007\u0010\b\"\u0004\b\t\u0010\nR\u000e\u0010\u000b\u001a\u00020\fX\u0082.\u00a2\u0006\u0002\n\0R\u0012\u0010\r\u001a\u00060\u000eR\u00020\0X\u0082\u0004\u00a2\u0006\u0002\n\0R\u001b\u0010\u000f\u001a\u00020\u00108FX\u0086\u0084\u0002\u00a2\u0006\f\n\u0004\b\u0013\u0010\u0014\u001a\u0004\b\u0011\u0010\u0012R\u001b\u0010\u0015\u001a\u00020\u00168FX\u0086\u0084\u0002\u00a2\u0006\f\n\u0004\b\u0019\u0010\u0014\u001a\u0004\b\u0017\u0010\u0018\u00a8\u00062", d2 = {"Lcom/bridara/bridara/revival/music/RalrerixBackgroundService;", "Landroid/app/Service;", "Landroid/media/MediaPlayer$OnErrorListener;", "Lorg/koin/core/component/KoinComponent;", "()V", "disposableTimer", "Lio/reactivex/disposables/Disposable;", "getDisposableTimer", "()Lio/reactivex/disposables/Disposable;", "setDisposableTimer", "(Lio/reactivex/disposables/Disposable;)V", "music", "Lcom/bridara/bridara/revival/music/RalrerixBackgroundMusic;", "myBinder", "Lcom/bridara/bridara/revival/music/RalrerixBackgroundService$MyLocalBinder;", "socialService", "Lcom/bridara/bridara/revival/social/SocialService;", "getSocialService", "()Lcom/bridara/bridara/revival/social/SocialService;", "socialService$delegate", "Lkotlin/Lazy;", "userService", "Lcom/bridara/mobblescommon/UserService;", "getUserService", "()Lcom/bridara/mobblescommon/UserService;", "userService$delegate", "onBind", "Landroid/os/IBinder;", "intent", "Landroid/content/Intent;", "onCreate", "", "onDestroy", "onError", "", "mp", "Landroid/media/MediaPlayer;", "what", "", "extra", "onStartCommand", "flags", "startId", "pauseMusic", "resumeMusic", "setMusicPlainVolume", "setMusicQuiet", "startKeepAliveTimer", "stopKeelAliveTimer", "MyLocalBinder", "splashActivity_release"}, mv = {1, 1, 13})
public final class RalrerixBackgroundService extends Service implements MediaPlayer.OnErrorListener, KoinComponent {
    public static final KProperty[] $$delegatedProperties = {Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(RalrerixBackgroundService.class), "userService", "getUserService()Lcom/bridara/mobblescommon/UserService;")), Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(RalrerixBackgroundService.class), "socialService", "getSocialService()Lcom/bridara/bridara/revival/social/SocialService;"))};
    public RalrerixBackgroundMusic music;
    public final MyLocalBinder myBinder = new MyLocalBinder();
    public Disposable disposableTimer;
    public final Lazy userService$delegate = LazyKt.lazy(new UserServiceProvider(this, "", null, null));
    public final Lazy socialService$delegate = LazyKt.lazy(new SocialServiceProvider(this, "", null, null));

    public final class MyLocalBinder extends Binder {
        public final RalrerixBackgroundService getService() {
            return RalrerixBackgroundService.this;
        }
    }

    public final void pauseMusic() {
        RalrerixBackgroundMusic backgroundMusic = this.music;
        if (backgroundMusic != null) {
            backgroundMusic.pause();
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("music");
            throw null;
        }
    }

    public final void resumeMusic() {
        RalrerixBackgroundMusic backgroundMusic = this.music;
        if (backgroundMusic != null) {
            backgroundMusic.play();
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("music");
            throw null;
        }
    }

    public final void setMusicPlainVolume() {
        RalrerixBackgroundMusic backgroundMusic = this.music;
        if (backgroundMusic != null) {
            backgroundMusic.mediaPlayer.setVolume(1.0f, 1.0f);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("music");
            throw null;
        }
    }

    public final void setMusicQuiet() {
        RalrerixBackgroundMusic backgroundMusic = this.music;
        if (backgroundMusic != null) {
            backgroundMusic.mediaPlayer.setVolume(0.1f, 0.1f);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("music");
            throw null;
        }
    }

    // Every 60 seconds, while the user check passes, sends a keep-alive through the social service.
    public final void startKeepAliveTimer() {
        this.disposableTimer = Observable.interval(0L, 60L, TimeUnit.SECONDS).filter(new Predicate() {
            @Override
            public boolean test(Object o) {
                Intrinsics.checkNotNullParameter(o, "it");
                return ((SessionStore) RalrerixBackgroundService.this.getUserService()).isLoggedIn();
            }
        }).subscribeOn(ThreadPools.INSTANCE.getIoScheduler()).observeOn(ThreadPools.INSTANCE.getIoScheduler()).subscribe(new Consumer() {
            @Override
            public void accept(Object o) {
                Long tick = (Long) o;
                ((DealsRepositoryImpl) RalrerixBackgroundService.this.getSocialService()).sendKeepAlive().subscribe(KeepAliveSuccessHandler.INSTANCE, KeepAliveErrorHandler.INSTANCE);
            }
        }, StackTraceLogger.INSTANCE);
    }

    public final void stopKeelAliveTimer() {
        Disposable disposable = this.disposableTimer;
        if (disposable != null) {
            disposable.dispose();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        if (intent != null) {
            return this.myBinder;
        }
        Intrinsics.checkNotNullParameter(intent, "intent");
        throw null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.music = new RalrerixBackgroundMusic(this, R.raw.background_music);
        startKeepAliveTimer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopKeelAliveTimer();
        RalrerixBackgroundMusic backgroundMusic = this.music;
        if (backgroundMusic != null) {
            backgroundMusic.release();
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("music");
            throw null;
        }
    }

    // The intent is not used; a sticky restart delivers a null one.
    @Override
    public int onStartCommand(Intent intent, int i, int i2) {
        RalrerixBackgroundMusic backgroundMusic = this.music;
        if (backgroundMusic != null) {
            backgroundMusic.play();
            return 1;
        }
        Intrinsics.throwUninitializedPropertyAccessException("music");
        throw null;
    }

    public final SocialService getSocialService() {
        Lazy delegate = this.socialService$delegate;
        KProperty property = $$delegatedProperties[1];
        return (SocialService) delegate.getValue();
    }

    public final UserService getUserService() {
        Lazy delegate = this.userService$delegate;
        KProperty property = $$delegatedProperties[0];
        return (UserService) delegate.getValue();
    }

    @Override
    public Koin getKoin() {
        return KoinComponent.DefaultImpls.getKoin(this);
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int i, int i2) {
        return true;
    }
}

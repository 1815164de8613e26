package com.bridara.mobblescommon;

import android.app.PendingIntent;
import android.content.Intent;

import com.bridara.mobblescommon.core.BattleService;
import com.bridara.multiplayer.match.BattleApi;
import com.bridara.multiplayer.match.BattleServiceImpl;
import com.bridara.multiplayer.match.MatchAcceptedCallback;

import io.reactivex.Completable;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.internal.operators.completable.CompletableMergeIterable;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import kotlin.LazyKt;
import kotlin.Metadata;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

/**
 * Broadcast receiver handling the user's response (accept or refuse) to a battle request.
 */
@Metadata(d1 = "\0,\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\u0018\0 \u00102\u00020\u00012\u00020\u0002:\u0001\u0010B\u0005\u00a2\u0006\u0002\u0010\u0003J\u0018\u0010\n\u001a\u00020\u000b2\u0006\u0010\f\u001a\u00020\r2\u0006\u0010\u000e\u001a\u00020\u000fH\u0016R\u001b\u0010\u0004\u001a\u00020\u00058BX\u0082\u0084\u0002\u00a2\u0006\f\n\u0004\b\b\u0010\t\u001a\u0004\b\u0006\u0010\u0007\u00a8\u0006\u0011", d2 = {"Lcom/bridara/mobblescommon/OnBattleResponseBroadcastReceiver;",
        "Landroid/content/BroadcastReceiver;", "Lorg/koin/core/component/KoinComponent;", "()V", "battleService",
        "Lcom/bridara/mobblescommon/core/BattleService;", "getBattleService",
        "()Lcom/bridara/mobblescommon/core/BattleService;", "battleService$delegate", "Lkotlin/Lazy;", "onReceive", "",
        "context", "Landroid/content/Context;", "intent", "Landroid/content/Intent;", "Companion",
        "mobblescommon_release"}, mv = {1, 1, 13})
public final class OnBattleResponseBroadcastReceiver extends android.content.BroadcastReceiver implements org.koin.core.component.KoinComponent {
    public static final KProperty[] $$delegatedProperties = {Reflection.property1(new PropertyReference1Impl(
            Reflection.getOrCreateKotlinClass(OnBattleResponseBroadcastReceiver.class), "battleService",
            "getBattleService()Lcom/bridara/mobblescommon/core/BattleService;"))};
    public final kotlin.Lazy battleService$delegate;
    public static final com.bridara.mobblescommon.OnBattleResponseBroadcastReceiver.Companion Companion = new Companion(null);
    
    public final BattleService getBattleService() {
        kotlin.Lazy delegate = battleService$delegate;
        KProperty property = $$delegatedProperties[0];
        return (BattleService) delegate.getValue();
    }
    
    @java.lang.Override()
    public void onReceive(@org.jetbrains.annotations.NotNull()
    android.content.Context context, @org.jetbrains.annotations.NotNull()
    android.content.Intent intent) {
        String response = intent.getStringExtra("response");
        if (response == null) {
            throw new NullPointerException();
        }
        String matchId = intent.getStringExtra("matchId");
        if (matchId == null) {
            throw new NullPointerException();
        }
        String username = intent.getStringExtra("username");
        String logMessage = "OnBattleResponseBroadcastReceiver onreceive " + response;
        Completable completable;
        switch (response) {
            case "accept": {
                BattleServiceImpl battleService = (BattleServiceImpl) getBattleService();
                Iterable pendingMatchIds = battleService.pendingMatchIds;
                ArrayList otherMatchIds = new ArrayList();
                for (Object pendingMatchId : pendingMatchIds) {
                    if (!matchId.equals(pendingMatchId)) {
                        otherMatchIds.add(pendingMatchId);
                    }
                }
                battleService.onMatchAccepted(matchId);
                ArrayList refusals = new ArrayList(CollectionsKt.collectionSizeOrDefault((Iterable) otherMatchIds, 10));
                Iterator refusalIterator = otherMatchIds.iterator();
                while (refusalIterator.hasNext()) {
                    refusals.add(battleService.refuseBattle((String) refusalIterator.next()));
                }
                // Refusals of the other pending matches, merged with the acceptance of this one
                List sources = CollectionsKt.flatten((Iterable) CollectionsKt.listOf(new List[]{refusals,
                        CollectionsKt.listOf((Object) ((BattleApi) battleService.battleApi).acceptBattle(matchId))}));
                ObjectHelper.requireNonNull(sources, "sources is null");
                Completable merged = RxJavaPlugins.onAssembly(new CompletableMergeIterable(sources));
                completable = merged.doOnComplete(new MatchAcceptedCallback(matchId));
                break;
            }
            case "refuse":
                completable = ((BattleServiceImpl) getBattleService()).refuseBattle(matchId);
                break;
            default:
                completable = null;
                break;
        }
        if (completable != null) {
            Completable scheduled = completable.subscribeOn(Schedulers.io());
            if (scheduled != null) {
                scheduled.subscribe();
            }
        }
        if (response.equals("accept")) {
            BattleService battleService = getBattleService();
            if (username == null) {
                throw new NullPointerException();
            }
            ((BattleServiceImpl) battleService).startBattle(context, username, matchId);
        }
    }
    
    public OnBattleResponseBroadcastReceiver() {
        super();
        battleService$delegate = LazyKt.lazy(new ServiceFactory(this, "", null, null));
    }

    @java.lang.Override()
    public org.koin.core.Koin getKoin() {
        return org.koin.core.component.KoinComponent.DefaultImpls.getKoin(this);
    }
    
    /**
     * Factory methods creating the PendingIntents that trigger this receiver.
     */
    public static final class Companion {
        
        /**
         * Create a PendingIntent for refusing a battle request.
         * @param context is the context.
         * @param matchId is the ID of the match.
         *
         * @return a PendingIntent.
         */
        @org.jetbrains.annotations.Nullable()
        public final android.app.PendingIntent createRefusePendingIntent(@org.jetbrains.annotations.NotNull()
        android.content.Context context, @org.jetbrains.annotations.NotNull()
        java.lang.String matchId) {
            return createResponsePendingIntent(context, "refuse", matchId, null);
        }
        
        public final android.app.PendingIntent createResponsePendingIntent(android.content.Context context, java.lang.String response, java.lang.String matchId, java.lang.String username) {
            Intent intent = new Intent(context, OnBattleResponseBroadcastReceiver.class);
            intent.putExtra("response", response);
            intent.putExtra("matchId", matchId);
            intent.putExtra("username", username);
            // A random request code keeps each PendingIntent distinct
            Random random = new Random();
            PendingIntent broadcast = PendingIntent.getBroadcast(context.getApplicationContext(), random.nextInt(),
                    intent, PendingIntent.FLAG_IMMUTABLE);
            return broadcast;
        }
        
        public Companion(DefaultConstructorMarker marker) {
        }
    }
}

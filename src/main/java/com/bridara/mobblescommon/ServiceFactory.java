package com.bridara.mobblescommon;

import com.bridara.mobblescommon.core.BattleService;

import k0.z.t.b.q0.l.r0_2;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import o0.a.a.b;
import o0.a.a.d.g;
import o0.a.a.d.h_2;

import org.koin.standalone.KoinComponent;

/**
 * Resolves the BattleService through Koin; lazy initializer of OnBattleResponseBroadcastReceiver's battleService.
 */
public final class ServiceFactory extends Lambda implements Function0 {
    /**
     * These are only stored here and read in invoke, so no lookup happens until invoke runs.
     */
    public final KoinComponent receiver$0;
    public final String $name;
    public final o0.a.a.h.a $scope;
    public final Function0 $parameters;

    @Override
    public final Object invoke() {
        b koin = r0_2.a(receiver$0);
        String name = $name;
        o0.a.a.h.a scope = $scope;
        Function0 parameters = $parameters;
        // The requested type must match the cast in getBattleService, which turns the returned
        // Object into a BattleService.
        return g.a(koin.a, new h_2(name, Reflection.getOrCreateKotlinClass(BattleService.class), scope, parameters), null, 2);
    }

    public ServiceFactory(KoinComponent receiver, String name, o0.a.a.h.a scope, Function0 parameters) {
        // Arity 0, since invoke as a Function0 takes no arguments.
        super(0);
        receiver$0 = receiver;
        $name = name;
        $scope = scope;
        $parameters = parameters;
    }
}

package com.bridara.bridara.revival.music;

import com.bridara.mobblescommon.UserService;

import k0.v.c.x;
import k0.z.t.b.q0.l.r0_2;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import o0.a.a.b;
import o0.a.a.d.g;
import o0.a.a.d.h_2;

import org.koin.standalone.KoinComponent;

// Resolves the UserService from Koin when the lazy delegate is first read.
public final class UserServiceProvider extends Lambda implements Function0 {
    /**
     * Held so each call to invoke() resolves through this component's Koin context, not a global
     * one.
     */
    public final KoinComponent receiver$0;
    public final Function0 $parameters;
    public final String $name;
    public final o0.a.a.h.a $scope;

    public UserServiceProvider(KoinComponent koinComponent, String name, o0.a.a.h.a scope, Function0 parameters) {
        super(0);
        this.receiver$0 = koinComponent;
        this.$name = name;
        this.$scope = scope;
        this.$parameters = parameters;
    }

    @Override
    public final Object invoke() {
        b koinContext = r0_2.a(this.receiver$0);
        String name = this.$name;
        o0.a.a.h.a scope = this.$scope;
        Function0 parameters = this.$parameters;
        // Looks the service up by its class, narrowed by name, scope and parameters; each call
        // repeats the lookup, so the lazy delegate is what keeps one instance.
        return g.a(koinContext.a, new h_2(name, x.a(UserService.class), scope, parameters), null, 2);
    }
}

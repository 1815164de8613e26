package com.bridara.bridara.revival.gdpr;

import app.core.UserService;

import k0.z.t.b.q0.l.r0_2;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import o0.a.a.d.g;
import o0.a.a.d.h_2;

import org.koin.standalone.KoinComponent;

/**
 * Lazy initializer that resolves UserService from the receiver's Koin container.
 */
public final class UserServiceProvider extends Lambda implements Function0 {
    public final KoinComponent receiver;
    public final String name;
    public final o0.a.a.h.a scope;
    public final Function0 parameters;

    @Override
    public final Object invoke() {
        // Looks up the container from the receiver each time this is called; Lazy calls it only
        // once.
        o0.a.a.b koin = r0_2.a(receiver);
        String instanceName = name;
        o0.a.a.h.a instanceScope = scope;
        Function0 instanceParameters = parameters;
        // The request is keyed by the UserService class together with name, scope and parameters,
        // so an empty name asks for the default binding.
        return g.a(koin.a, new h_2(instanceName, Reflection.getOrCreateKotlinClass(UserService.class), instanceScope, instanceParameters), null, 2);
    }

    public UserServiceProvider(KoinComponent receiver, String name, o0.a.a.h.a scope, Function0 parameters) {
        super(0);
        this.receiver = receiver;
        this.name = name;
        this.scope = scope;
        this.parameters = parameters;
    }
}

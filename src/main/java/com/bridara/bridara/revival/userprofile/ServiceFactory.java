/*
 * Resolves ChangePasswordActivity's SocialService from Koin. The activity's constructor hands an
 * instance of this class to kotlin's lazy, passing an empty name and a null scope and parameters.
 * invoke therefore runs on the first getSocialService call and looks the service up in the root
 * scope, with no qualifier.
 */
package com.bridara.bridara.revival.userprofile;

import com.bridara.bridara.revival.social.SocialService;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.Koin;
import org.koin.core.component.KoinComponent;
import org.koin.core.qualifier.QualifierKt;
import org.koin.core.scope.Scope;

/**
 * Resolves the SocialService through Koin; lazy initializer of ChangePasswordActivity's socialService.
 */
public final class ServiceFactory extends Lambda implements Function0 {
    public final KoinComponent receiver$0;
    public final String $name;
    public final Scope $scope;
    public final Function0 $parameters;

    @Override
    public final Object invoke() {
        Koin koin = receiver$0.getKoin();
        String name = $name;
        Scope scope = $scope;
        Function0 parameters = $parameters;
        // A null scope falls back to the root scope of the receiver's Koin instance.
        Scope lookupScope = scope != null ? scope : koin.getScopeRegistry().getRootScope();
        // An empty name means no qualifier, so the unqualified SocialService definition is
        // requested.
        return lookupScope.get(Reflection.getOrCreateKotlinClass(SocialService.class), name.isEmpty() ? null : QualifierKt.named(name), parameters);
    }

    public ServiceFactory(KoinComponent receiver, String name, Scope scope, Function0 parameters) {
        super(0);
        receiver$0 = receiver;
        $name = name;
        $scope = scope;
        $parameters = parameters;
    }
}

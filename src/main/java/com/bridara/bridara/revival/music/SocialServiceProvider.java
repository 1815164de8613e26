/*
 * Supplies the SocialService that RalrerixBackgroundService uses to send its keep-alive calls,
 * resolved lazily through Koin. The service passes itself, an empty name, and a null scope and
 * null parameters, and its Lazy delegate runs invoke only on the first getSocialService call.
 */
package com.bridara.bridara.revival.music;

import com.bridara.bridara.revival.social.SocialService;


import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;


import org.koin.core.Koin;
import org.koin.core.component.KoinComponent;
import org.koin.core.qualifier.QualifierKt;
import org.koin.core.scope.Scope;

// Resolves the SocialService from Koin when the lazy delegate is first read.
public final class SocialServiceProvider extends Lambda implements Function0 {
    public final KoinComponent receiver$0;
    public final Function0 $parameters;
    public final String $name;
    public final Scope $scope;

    public SocialServiceProvider(KoinComponent koinComponent, String name, Scope scope, Function0 parameters) {
        super(0);
        this.receiver$0 = koinComponent;
        this.$name = name;
        this.$scope = scope;
        this.$parameters = parameters;
    }

    @Override
    public final Object invoke() {
        Koin koinContext = this.receiver$0.getKoin();
        String name = this.$name;
        Scope scope = this.$scope;
        Function0 parameters = this.$parameters;
        // A null scope, which is what the service passes, falls back to Koin's root scope.
        Scope lookupScope = scope != null ? scope : koinContext.getScopeRegistry().getRootScope();
        // An empty name, as here, means an unqualified lookup, and any other name becomes a named
        // qualifier.
        return lookupScope.get(Reflection.getOrCreateKotlinClass(SocialService.class), name.isEmpty() ? null : QualifierKt.named(name), parameters);
    }
}

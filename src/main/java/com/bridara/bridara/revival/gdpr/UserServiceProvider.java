/*
 * Supplies a UserService on demand for a lazy delegate: invoke asks Koin through the receiver,
 * using the given scope or else the root scope.
 */
package com.bridara.bridara.revival.gdpr;

import com.bridara.mobblescommon.UserService;


import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;


import org.koin.core.Koin;
import org.koin.core.component.KoinComponent;
import org.koin.core.qualifier.QualifierKt;
import org.koin.core.scope.Scope;

public final class UserServiceProvider extends Lambda implements Function0 {
    public final KoinComponent receiver;
    public final String name;
    public final Scope scope;
    public final Function0 parameters;

    @Override
    public final Object invoke() {
        Koin koin = receiver.getKoin();
        String instanceName = name;
        Scope instanceScope = scope;
        Function0 instanceParameters = parameters;
        Scope lookupScope = instanceScope != null ? instanceScope : koin.getScopeRegistry().getRootScope();
        // An empty name means no qualifier, so the unqualified binding is fetched; any other name
        // is looked up as a named qualifier. Parameters are passed through unchanged, and null is
        // allowed.
        return lookupScope.get(Reflection.getOrCreateKotlinClass(UserService.class), instanceName.isEmpty() ? null : QualifierKt.named(instanceName), instanceParameters);
    }

    public UserServiceProvider(KoinComponent receiver, String name, Scope scope, Function0 parameters) {
        super(0);
        this.receiver = receiver;
        this.name = name;
        this.scope = scope;
        this.parameters = parameters;
    }
}

package app.core;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.standalone.KoinComponent;

/**
 * A zero-argument factory for a UserService that is resolved only when invoke is called.
 */
public final class UserServiceFactory extends Lambda implements Function0 {
  public final KoinComponent component;
  public final String name;
  public final o0.a.a.h.a scope;
  public final Function0 parameters;

  public UserServiceFactory(KoinComponent component, String name,
      o0.a.a.h.a scope, Function0 parameters) {
    // The arity must be 0 to match Function0.
    super(0);
    this.component = component;
    this.name = name;
    this.scope = scope;
    this.parameters = parameters;
  }

  public final Object invoke() {
    o0.a.a.b koinScope=k0.z.t.b.q0.l.r0_2.a(component);
    String beanName=name;
    o0.a.a.h.a scopeValue=scope;
    Function0 parametersValue=parameters;
    // The lookup happens on every call. To get a single shared instance, callers must wrap this
    // factory in a lazy holder.
    return o0.a.a.d.g.a(koinScope.a,
new o0.a.a.d.h_2(beanName, Reflection.getOrCreateKotlinClass(UserService.class),
scopeValue, parametersValue), null, 2);
  }
}

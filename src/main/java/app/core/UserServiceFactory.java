package app.core;

import com.bridara.mobblescommon.UserService;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.Koin;
import org.koin.core.component.KoinComponent;
import org.koin.core.qualifier.QualifierKt;
import org.koin.core.scope.Scope;

/**
 * A zero-argument factory for a UserService that is resolved only when invoke is called.
 */
public final class UserServiceFactory extends Lambda implements Function0 {
  public final KoinComponent component;
  public final String name;
  public final Scope scope;
  public final Function0 parameters;

  public UserServiceFactory(KoinComponent component, String name,
      Scope scope, Function0 parameters) {
    // The arity must be 0 to match Function0.
    super(0);
    this.component = component;
    this.name = name;
    this.scope = scope;
    this.parameters = parameters;
  }

  public final Object invoke() {
    Koin koinScope=component.getKoin();
    String beanName=name;
    Scope scopeValue=scope != null ? scope : koinScope.getScopeRegistry().getRootScope();
    Function0 parametersValue=parameters;
    // The lookup happens on every call. To get a single shared instance, callers must wrap this
    // factory in a lazy holder.
    return scopeValue.get(Reflection.getOrCreateKotlinClass(UserService.class),
beanName.isEmpty() ? null : QualifierKt.named(beanName), parametersValue);
  }
}

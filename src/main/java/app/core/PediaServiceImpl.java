package app.core;

import com.bridara.mobblescommon.MobPediaApiService;
import com.bridara.mobblescommon.MobPediaService;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import org.koin.core.Koin;
import org.koin.core.component.KoinComponent;

import retrofit2.Retrofit;

@kotlin.Metadata(d1 = "\0D\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0010 \n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\b\n\0\n\u0002\u0018\u0002\n\u0002\b\u0003\u0018\u00002\u00020\u00012\u00020\u0002B\u0005\u00a2\u0006\u0002\u0010\u0003J\u0016\u0010\u0015\u001a\b\u0012\u0004\u0012\u00020\u00170\u00162\u0006\u0010\u0018\u001a\u00020\u0019H\u0016J\u0016\u0010\u001a\u001a\b\u0012\u0004\u0012\u00020\u001b0\u00162\u0006\u0010\u0018\u001a\u00020\u0019H\u0016JD\u0010\u001c\u001a>\u0012\u0018\u0012\u0016\u0012\u0004\u0012\u00020\n \u001d*\n\u0012\u0004\u0012\u00020\n\u0018\u00010\t0\t \u001d*\u001e\u0012\u0018\u0012\u0016\u0012\u0004\u0012\u00020\n \u001d*\n\u0012\u0004\u0012\u00020\n\u0018\u00010\t0\t\u0018\u00010\u00160\u0016H\u0016R\u0011\u0010\u0004\u001a\u00020\u0005\u00a2\u0006\b\n\0\u001a\u0004\b\u0006\u0010\u0007R\"\u0010\b\u001a\n\u0012\u0004\u0012\u00020\n\u0018\u00010\tX\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u000b\u0010\f\"\u0004\b\r\u0010\u000eR\u001b\u0010\u000f\u001a\u00020\u00108FX\u0086\u0084\u0002\u00a2\u0006\f\n\u0004\b\u0013\u0010\u0014\u001a\u0004\b\u0011\u0010\u0012\u00a8\u0006\u001e", d2 = {"Lcom/bridara/mobblescommon/MobPediaServiceImpl;",
        "Lcom/bridara/mobblescommon/MobPediaService;", "Lorg/koin/standalone/KoinComponent;", "()V", "apiService",
        "Lcom/bridara/mobblescommon/MobPediaApiService;", "getApiService",
        "()Lcom/bridara/mobblescommon/MobPediaApiService;", "cached", "", "Lcom/bridara/mobblescommon/MobPediaDTO;",
        "getCached", "()Ljava/util/List;", "setCached", "(Ljava/util/List;)V", "userService",
        "Lcom/bridara/mobblescommon/UserService;", "getUserService", "()Lcom/bridara/mobblescommon/UserService;",
        "userService$delegate", "Lkotlin/Lazy;", "getRalrerixFullInfo", "Lio/reactivex/Observable;",
        "Lcom/bridara/mobblescommon/RalrerixInfoDTO;", "kindId", "", "getRalrerixInfo",
        "Lcom/bridara/mobblescommon/RalrerixPediaInfoDTO;", "getBridara", "kotlin.jvm.PlatformType",
        "mobblescommon_release"}, mv = {1, 1, 13})
public final class PediaServiceImpl implements MobPediaService, KoinComponent {
    public static final KProperty[] $$delegatedProperties = {Reflection.property1(new PropertyReference1Impl(
            Reflection.getOrCreateKotlinClass(PediaServiceImpl.class), "userService",
            "getUserService()Lcom/bridara/mobblescommon/UserService;"))};
    public final Lazy userService$delegate;
    public final MobPediaApiService apiService;
    public List<? extends PediaDto> cached;
    
    /** Returns the cached ralrerix list, or fetches it and caches the result. */
    public Observable<List<PediaDto>> getBridara() {
        List<? extends PediaDto> cached = this.cached;
        Observable observable;
        if (cached != null) {
            observable = Observable.just(cached);
        } else {
            observable = apiService.getRalrerixPedia().doOnNext(new Consumer() {
                @Override
                public void accept(Object value) {
                    List list = (List) value;
                    PediaServiceImpl.this.cached = list;
                }
            });
        }
        return observable;
    }
    
    public PediaServiceImpl() {
        super();
        userService$delegate = LazyKt.lazy(new UserServiceFactory(this, "", null, null));
        Object service = ((Retrofit) getKoin().getScopeRegistry().getRootScope().get(
                Reflection.getOrCreateKotlinClass(Retrofit.class), null, null))
                .create(MobPediaApiService.class);
        apiService = (MobPediaApiService) service;
    }

    @Override
    public Koin getKoin() {
        return KoinComponent.DefaultImpls.getKoin(this);
    }
}

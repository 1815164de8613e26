/*
 * Registers the app's services with Koin as singletons, binding each type to a factory object in
 * this package, to an inline lambda, or to an instance passed into the constructor. Calling invoke
 * with a ModuleDefinition performs every registration. A lambda runs only when its type is first
 * resolved, so its module.get calls look up dependencies at that moment. Because of that, the
 * order of the single calls does not matter.
 */
package app.module

import android.app.Application
import android.content.Context
import android.content.res.Resources
import app.core.AccountService
import app.core.AnalyticsLogger
import app.core.ApiRequest
import app.core.ConnectivityMonitor
import app.core.FileService
import app.core.ImageService
import app.core.ImageServiceImpl
import app.core.KeyValueStore
import app.core.Marker
import app.core.PediaContract
import app.core.Preferences
import app.core.SoundSettings
import app.core.TimerService
import app.core.notification.NotificationService
import app.core.util.ContextHelper
import app.core.util.MatchTracker
import app.core.util.library.LibraryService
import app.image.ImageLoader
import app.module.analytics.AnalyticsTracker
import app.module.catalog.CatalogRegistry
import app.module.catalog.screen.ScreenLocator
import app.module.challenge.ChallengeRepository
import app.module.challenge.ContextHelperImpl
import app.module.config.ConfigProvider
import app.module.deals.DealsRepository
import app.module.map.scan.PurchaseService
import app.module.schedule.ScheduleRepository
import app.module.service.ConsumableServiceImpl
import app.module.store.ConsumableService
import app.module.store.ProgressStore
import app.module.store.ReminderStore
import app.module.store.ShopRepository
import app.module.store.StatusTracker
import app.module.store.WalletStore
import app.module.task.TaskScheduler
import app.shared.CacheService
import app.shared.SoundPlayer
import app.shared.dao.ProgressDao
import app.shared.dao.ReminderDao
import app.shared.tracking.EventTracker
import app.shared.tracking.MatchTrackerImpl
import com.bridara.bridara.revival.data.AppDatabase
import okhttp3.OkHttpClient
import org.koin.dsl.context.ModuleDefinition
import retrofit2.Retrofit

/**
 * Holds objects built before Koin starts. Each is registered unchanged, so every consumer shares
 * the caller's instance rather than getting a new one. The database may be null.
 */
class AppModule(
    private val app: Application,
    private val okhttpClient: OkHttpClient,
    private val keyValueStore: Preferences,
    private val retrofit: Retrofit,
    private val consumableService: ConsumableServiceImpl,
    private val soundPlayer: SoundPlayer,
    private val soundSettings: SoundSettings,
    private val db: AppDatabase?
) : (ModuleDefinition) -> Unit {
    override fun invoke(module: ModuleDefinition) {
        // Any request for Context yields the Application, so long-lived singletons never hold an
        // Activity.
        module.single<Context> { app }
        module.single<OkHttpClient> { okhttpClient }
        // The factory objects return the interface type, so the binding key is the type argument.
        // Callers must ask for the interface, not the implementation.
        module.single<DealsRepository>(definition = PlayerStateFactory)

        module.single<AccountService>(definition = SessionFactory)
        module.single<StatusTracker>(definition = LibraryFactory)
        module.single<ProgressStore>(definition = CatalogFactory)
        module.single<PediaContract>(definition = ReminderFactory)
        module.single<KeyValueStore> { keyValueStore }
        module.single<ChallengeRepository>(definition = ProfileFactory)

        module.single<Retrofit> { retrofit }

        module.single<ConfigProvider>(definition = ConfigFactory)
        // These three lambdas capture the Application, so their implementations receive the
        // application context.
        module.single<ImageService> { ImageServiceImpl(app) }
        module.single<FileService> { ConnectivityMonitor(app) }
        module.single<ContextHelper> { ContextHelperImpl(app) }
        module.single<PurchaseService>(definition = TaskQueueFactory)
        module.single<ScreenLocator>(definition = CacheStoreFactory)
        module.single<Resources> { app.resources }
        module.single<ReminderStore>(definition = PreferencesFactory)
        module.single<ShopRepository>(definition = ShopFactory)
        module.single<TimerService>(definition = InventoryFactory)
        module.single<WalletStore>(definition = WalletFactory)

        module.single<ConsumableService> { consumableService }
        module.single<ImageLoader> { ImageLoader(app) }
        // There is no type argument, so this is bound under ApiRequest itself. Its FileService and
        // AnalyticsLogger are resolved when it is first built, even though AnalyticsLogger is
        // registered below.
        module.single {
            ApiRequest(
                okhttpClient,
                module.get<FileService>(),
                module.get<AnalyticsLogger>()
            )
        }
        // Resolving this also builds the AccountService singleton, so the chain runs ApiRequest to
        // AnalyticsTracker to SessionStore.
        module.single<AnalyticsLogger> { AnalyticsTracker(app, module.get<AccountService>()) }
        module.single<SoundPlayer> { soundPlayer }
        module.single<SoundSettings> { soundSettings }
        // Bound under TaskScheduler, and it shares the SoundSettings instance passed to the
        // constructor.
        module.single {
            TaskScheduler(
                app,
                module.get<SoundSettings>(),
                module.get<AnalyticsLogger>()
            )
        }

        module.single<EventTracker>(definition = ImageLoaderFactory)
        module.single<CacheService>(definition = AnalyticsFactory)
        module.single<Marker>(definition = NotificationFactory)
        module.single<NotificationService>(definition = ScheduleFactory)
        module.single<MatchTracker> { MatchTrackerImpl(app) }
        // The database is nullable. Resolving ProgressDao when db was null throws a
        // NullPointerException, while the other bindings never touch db.
        module.single<ProgressDao> { db!!.battleLogDao() }
        module.single<ReminderDao>(definition = DataFactory)
        module.single<ScheduleRepository>(definition = ReadStateFactory)
        module.single<LibraryService>(definition = MediaItemFactory)
        module.single<CatalogRegistry>(definition = ProgressTrackerFactory)
    }
}

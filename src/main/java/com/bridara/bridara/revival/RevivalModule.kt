package com.bridara.bridara.revival

import android.content.Context
import app.core.AnalyticsLogger
import app.core.ImageService
import app.core.ImageServiceImpl
import app.module.analytics.AnalyticsTracker
import com.bridara.battle.SoundResourcePlayer
import com.bridara.bridara.revival.session.SessionStore
import com.bridara.bridara.revival.social.DealsRepositoryImpl
import com.bridara.bridara.revival.social.SocialService
import com.bridara.mobblescommon.UserService
import org.koin.dsl.module
import app.core.ConnectivityMonitor
import app.core.FileService
import app.core.SoundSettings
import com.bridara.bridara.core.User
import com.bridara.bridara.revival.shop.data.ShopApiService
import com.bridara.bridara.util.UrlApi
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/** The newer screens' bindings, each on the game's own code; RalrerixApplication starts Koin with them. */
fun revivalModule(context: Context) = module {
    single<Context> { context }
    single { SoundResourcePlayer(get()) }
    single<AnalyticsLogger> { AnalyticsTracker() }
    single<ImageService> { ImageServiceImpl(get()) }
    single<UserService> { SessionStore() }
    single<SocialService> { DealsRepositoryImpl(get()) }
    single<FileService> { ConnectivityMonitor(get()) }
    single { SoundSettings() }
    // the game server's API, each call signed as the game signs its own (UrlApi.md5)
    single {
        Retrofit.Builder().baseUrl(UrlApi.getApiURL())
            .client(OkHttpClient.Builder().addInterceptor { chain ->
                chain.proceed(chain.request().newBuilder().header("qnl", UrlApi.md5(chain.request().url().toString()))
                    .header("udid", User.mUuid).build())
            }.build())
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
    }
    single<ShopApiService> { get<Retrofit>().create(ShopApiService::class.java) }
}

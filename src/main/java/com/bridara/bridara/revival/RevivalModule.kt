/*
 * Declares the Koin singletons for the newer screens. Each shared interface is bound to one
 * implementation, built on first request and then reused. Implementations that call get() receive
 * another binding from this module, such as the Context captured in the first line. The shop API
 * is the only binding built on a Retrofit client made here, whose OkHttp interceptor adds a
 * signature and the user id to every request.
 */
package com.bridara.bridara.revival

import android.content.Context
import app.core.AnalyticsLogger
import app.core.ImageService
import app.core.ImageServiceImpl
import app.core.PediaServiceImpl
import app.module.analytics.AnalyticsTracker
import com.bridara.battle.SoundResourcePlayer
import com.bridara.bridara.core.User
import com.bridara.bridara.revival.session.SessionStore
import com.bridara.bridara.revival.shop.data.ShopApiService
import com.bridara.bridara.util.UrlApi
import com.bridara.bridara.revival.social.DealsRepositoryImpl
import com.bridara.bridara.revival.social.FriendServiceImpl
import com.bridara.bridara.revival.social.SocialService
import com.bridara.mobblescommon.MobPediaService
import com.bridara.mobblescommon.UserService
import com.bridara.mobblescommon.core.BattleService
import com.bridara.mobblescommon.social.FriendService
import com.bridara.multiplayer.match.BattleServiceImpl
import com.bridara.mobblescommon.network.GameServerApi
import okhttp3.FormBody
import okhttp3.OkHttpClient
import org.koin.dsl.module
import app.core.ConnectivityMonitor
import app.core.FileService
import app.core.SoundSettings
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/** The newer screens' bindings, each on the game's own code; RalrerixApplication starts Koin with them. */
fun revivalModule(context: Context) = module {
    // Binds the caller's context so the get() calls below can resolve Context.
    single<Context> { context }
    single { SoundResourcePlayer(get()) }
    single<AnalyticsLogger> { AnalyticsTracker() }
    single<ImageService> { ImageServiceImpl(get()) }
    single<UserService> { SessionStore() }
    single<SocialService> { DealsRepositoryImpl(get()) }
    single<FriendService> { FriendServiceImpl(get()) }
    single<BattleService> { BattleServiceImpl(get()) }
    single { GameServerApi.create() }
    single<MobPediaService> { PediaServiceImpl() }
    // Any request for FileService receives this ConnectivityMonitor.
    single<FileService> { ConnectivityMonitor(get()) }
    single { SoundSettings() }
    // The Retrofit instance is built inside the single, so it is made once, when the shop service
    // is first requested.
    single<ShopApiService> { gameServer().create(ShopApiService::class.java) }
}

/** Retrofit on the game server of UrlApi, each request signed as InstantDownloadTask signs it (a POST by its json-data). */
private fun gameServer(): Retrofit = Retrofit.Builder().baseUrl(UrlApi.getApiURL())
        .client(OkHttpClient.Builder().addInterceptor { chain ->
            val request = chain.request()
            // A body that is not a form, or no body at all, gives null, and the URL is signed
            // instead.
            val form = request.body() as? FormBody
            // The first form field named "json-data" supplies the text to sign; without one, the
            // full URL is signed. form!! is reached only when the range is non-empty, which needs
            // form to be non-null. For example, a GET gives size 0 and falls back to the URL.
            val signed = (0 until (form?.size() ?: 0)).firstOrNull { form!!.name(it) == "json-data" }?.let { form!!.value(it) } ?: request.url().toString()
            // "qnl" carries UrlApi.md5 of that text. "udid" is read from User.mUuid on each
            // request, not when the client is built.
            chain.proceed(request.newBuilder().header("qnl", UrlApi.md5(signed)).header("udid", User.mUuid).build())
        }.build())
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build()

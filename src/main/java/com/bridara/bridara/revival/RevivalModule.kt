package com.bridara.bridara.revival

import android.content.Context
import app.core.AnalyticsLogger
import app.core.ImageService
import app.core.ImageServiceImpl
import app.core.PediaServiceImpl
import app.module.analytics.AnalyticsTracker
import com.bridara.battle.SoundResourcePlayer
import com.bridara.bridara.revival.session.SessionStore
import com.bridara.bridara.revival.social.DealsRepositoryImpl
import com.bridara.bridara.revival.social.FriendServiceImpl
import com.bridara.bridara.revival.social.SocialService
import com.bridara.mobblescommon.MobPediaService
import com.bridara.mobblescommon.UserService
import com.bridara.mobblescommon.core.BattleService
import com.bridara.mobblescommon.social.FriendService
import com.bridara.multiplayer.match.BattleServiceImpl
import com.bridara.mobblescommon.network.GameServerApi
import org.koin.dsl.module

/** The newer screens' bindings, each on the game's own code; RalrerixApplication starts Koin with them. */
fun revivalModule(context: Context) = module {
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
}

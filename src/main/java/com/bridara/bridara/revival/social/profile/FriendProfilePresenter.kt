/*
 * Splits a friend's profile into a presenter that holds the services and the username, and small
 * RxJava handlers that each reach the view through it. Their types fit one chain: pedia kinds
 * through FriendBridaraLoader, then FriendBridaraSuccessHandler adding the friend's profile, then
 * FriendBridaraErrorHandler showing the pair, or FriendBridaraErrorConsumer on failure.
 * FriendDeleteSuccessHandler and FriendDeleteErrorHandler end a deletion.
 */
package com.bridara.bridara.revival.social.profile

import app.core.DisposablePresenter
import app.core.PediaDto
import com.bridara.bridara.RalrerixApplication
import com.bridara.bridara.revival.social.SocialService
import com.bridara.mobblescommon.MobPediaService
import com.bridara.mobblescommon.core.RalrerixV2
import com.bridara.mobblescommon.social.Friend
import io.reactivex.ObservableSource
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/** A friend's profile screen (NewFriendProfileActivity), as its presenter fills it. */
interface FriendProfileView {
    fun setLoading(isLoading: Boolean)
    fun setBridara(bridara: List<RalrerixV2>)
    fun setNumberBridara(numberBridara: Int)
    fun setBridaraCaught(kindIds: List<Int>)
    fun setMemberSince(memberSince: String)
    fun setName(name: String)
    fun close()
}

/**
 * An empty type the screen can hold the presenter by.
 */
interface FriendProfilePresenter

/**
 * The friend's profile from the game server (SocialService), shown among every kind of the pedia
 * (MobPediaService); the screen makes its calls through these members and the handlers below.
 */
class FriendProfilePresenterImpl(val view: FriendProfileView) : DisposablePresenter(), FriendProfilePresenter, KoinComponent {
    val pediaService: MobPediaService by inject()
    val dealsRepository: SocialService by inject()
    /**
     * Must be set before FriendBridaraSuccessHandler runs, since reading it earlier throws.
     */
    lateinit var friendUsername: String

    init {
        // The screen's calls end with it (it disposes this).
        disposable = disposables
    }
}

/** Every kind of the pedia, as pets to show. */
class FriendBridaraLoader(val presenter: FriendProfilePresenterImpl) : Function<List<PediaDto>, List<RalrerixV2>> {
    /**
     * Keeps the pedia's order and count, one pet per entry.
     */
    override fun apply(kinds: List<PediaDto>): List<RalrerixV2> = kinds.map { it.mapToRalrerix() }
}

/** With the kinds, the friend's profile. */
class FriendBridaraSuccessHandler(val presenter: FriendProfilePresenterImpl) :
        Function<List<RalrerixV2>, ObservableSource<Pair<List<RalrerixV2>, Friend>>> {
    /**
     * A failed profile request fails the whole Observable.
     */
    override fun apply(kinds: List<RalrerixV2>): ObservableSource<Pair<List<RalrerixV2>, Friend>> =
            presenter.dealsRepository.getFriendProfile(presenter.friendUsername).map { kinds to it }.toObservable()
}

/** Shows the profile: every kind, the friend's own among them, its count and share, since when it plays. */
class FriendBridaraErrorHandler(val presenter: FriendProfilePresenterImpl) : Consumer<Any> {
    override fun accept(loaded: Any) {
        // Anything but a Pair throws ClassCastException here.
        @Suppress("UNCHECKED_CAST")
        val profile = loaded as Pair<List<RalrerixV2>, Friend>
        val (kinds, friend) = profile
        presenter.view.setBridara(kinds)
        // The count includes duplicates, while the caught list keeps each kind once: pets of kinds
        // 3, 3 and 7 give 3 and [3, 7].
        presenter.view.setNumberBridara(friend.bridara.size)
        presenter.view.setBridaraCaught(friend.bridara.map { it.kindId }.distinct())
        presenter.view.setMemberSince(friend.memberSince)
        presenter.view.setName(friend.name)
        // Loading ends only once every field is set.
        presenter.view.setLoading(false)
    }
}

/** A profile that could not be loaded (no longer a friend, no server): the screen shows what it has. */
class FriendBridaraErrorConsumer(val presenter: FriendProfilePresenterImpl) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        error.printStackTrace()
        // What the screen already shows stays, and no message is given.
        presenter.view.setLoading(false)
    }
}

/** The friend is gone: the friends screen reloads, and this one closes. */
class FriendDeleteSuccessHandler(val presenter: FriendProfilePresenterImpl) : Action {
    override fun run() {
        RalrerixApplication.mSocialNews.setDirty()
        presenter.view.close()
    }
}

object FriendDeleteErrorHandler : Consumer<Throwable> {
    /**
     * A failed delete is only logged; the screen stays open and loading is untouched.
     */
    override fun accept(error: Throwable) {
        error.printStackTrace()
    }
}

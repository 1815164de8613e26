package com.bridara.bridara.revival.shop.data;

import com.bridara.bridara.revival.fusion.RecipesDto;
import com.bridara.bridara.revival.shop.core.GetNewCoinsDTO;
import com.bridara.bridara.revival.shop.core.PurchaseResponseDTO;
import com.bridara.bridara.revival.shop.core.ShopResponseDTO;
import com.bridara.mobblescommon.RalrerixInfoDTO;

import io.reactivex.Completable;
import io.reactivex.Observable;

import okhttp3.RequestBody;

import p0.t.a;
import p0.t.e;
import p0.t.l;
import p0.t.p;
import p0.t.q;

public interface ShopApiService {
    /**
     * Completable signals only success or failure, so this call returns no body.
     */
    @e("social/rewards/mobbdolls")
    Completable addDailyRewardsMobbdolls(@q("udid") String udid, @q("amount") int amount);

    /**
     * The purchase payload is sent as a raw request body for the server to check.
     */
    @l("factory/verifyAndroidInapp")
    Observable<PurchaseConfirmDTO> confirmInappPurchase(@a RequestBody requestBody);

    @l("factory/rewardedVideo")
    Observable<RewardedVideoDTO> confirmRewardedVideo(@a RequestBody requestBody);

    @e("factory/getRalrerixInfos/{ralrerixKindId}")
    Observable<RalrerixInfoDTO> createRalrerix(@p("ralrerixKindId") int ralrerixKindId, @q("udid") String udid, @q("createRalrerixUdid") boolean createRalrerixUdid);

    @e("factory/getRalrerixSets/{kindId}")
    Observable<RalrerixSetsDTO> getRalrerixSets(@p("kindId") int kindId);

    @e("factory/purchase/getNewCoins/{userId}")
    Observable<GetNewCoinsDTO> getNewMobbDollsObtained(@p("userId") String userId);

    @e("factory/fusion/recipes")
    Observable<RecipesDto> getRecipes();

    /**
     * The ralrerixKindIds argument is one string, so any list of kinds must be joined by the caller
     * before this call.
     */
    @e("factory/getShop/{userUdid}")
    Observable<ShopResponseDTO> getShop(@p("userUdid") String userUdid, @q("withBaits") boolean withBaits, @q("ralrerixKindIds") String ralrerixKindIds, @q("lang") String lang, @q("country") String country, @q("pricing") int pricing);

    /**
     * The type and id path segments pick which item gets bought. The pricing value is passed as
     * given.
     */
    @e("factory/purchase/{type}/{id}/{userId}")
    Observable<PurchaseResponseDTO> purchaseItem(@p("type") String type, @p("id") int id, @p("userId") String userId, @q("pricing") int pricing);

    @e("factory/getVoucher/{code}/{userId}")
    Observable<VoucherDTO> redeemVoucher(@p("code") String code, @p("userId") String userId);
}

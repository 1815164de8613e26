/*
 * Retrofit interface for the shop backend: Retrofit builds the implementation, and each method
 * maps to a path relative to the configured base URL. Path arguments are substituted into the URL
 * segments, and Query arguments are appended as query parameters. The Observable methods emit the
 * parsed response DTO, while the daily reward call only signals completion or error. The interface
 * holds no state, so calls can be made in any order.
 */
package com.bridara.bridara.revival.shop.data;

import com.bridara.bridara.revival.fusion.RecipesDto;
import com.bridara.bridara.revival.shop.core.GetNewCoinsDTO;
import com.bridara.bridara.revival.shop.core.PurchaseResponseDTO;
import com.bridara.bridara.revival.shop.core.ShopResponseDTO;
import com.bridara.mobblescommon.RalrerixInfoDTO;

import io.reactivex.Completable;
import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ShopApiService {
    /**
     * A Completable skips parsing any response body; subscribers learn only success or failure.
     */
    @GET("social/rewards/mobbdolls")
    Completable addDailyRewardsMobbdolls(@Query("udid") String udid, @Query("amount") int amount);

    /**
     * The caller builds the RequestBody, so its content and media type are set there, not here.
     */
    @POST("factory/verifyAndroidInapp")
    Observable<PurchaseConfirmDTO> confirmInappPurchase(@Body RequestBody requestBody);

    @POST("factory/rewardedVideo")
    Observable<RewardedVideoDTO> confirmRewardedVideo(@Body RequestBody requestBody);

    /**
     * The boolean query parameter is sent as the text true or false.
     */
    @GET("factory/getRalrerixInfos/{ralrerixKindId}")
    Observable<RalrerixInfoDTO> createRalrerix(@Path("ralrerixKindId") int ralrerixKindId, @Query("udid") String udid, @Query("createRalrerixUdid") boolean createRalrerixUdid);

    @GET("factory/getRalrerixSets/{kindId}")
    Observable<RalrerixSetsDTO> getRalrerixSets(@Path("kindId") int kindId);

    @GET("factory/purchase/getNewCoins/{userId}")
    Observable<GetNewCoinsDTO> getNewMobbDollsObtained(@Path("userId") String userId);

    @GET("factory/fusion/recipes")
    Observable<RecipesDto> getRecipes();

    /**
     * The ralrerixKindIds argument is one string, so any list of kinds must be joined by the caller
     * before this call.
     */
    @GET("factory/getShop/{userUdid}")
    Observable<ShopResponseDTO> getShop(@Path("userUdid") String userUdid, @Query("withBaits") boolean withBaits, @Query("ralrerixKindIds") String ralrerixKindIds, @Query("lang") String lang, @Query("country") String country, @Query("pricing") int pricing);

    /**
     * Both type and id become URL path segments, so type must be a value the server accepts as a
     * path segment.
     */
    @GET("factory/purchase/{type}/{id}/{userId}")
    Observable<PurchaseResponseDTO> purchaseItem(@Path("type") String type, @Path("id") int id, @Path("userId") String userId, @Query("pricing") int pricing);

    @GET("factory/getVoucher/{code}/{userId}")
    Observable<VoucherDTO> redeemVoucher(@Path("code") String code, @Path("userId") String userId);
}

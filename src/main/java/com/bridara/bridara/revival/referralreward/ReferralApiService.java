package com.bridara.bridara.revival.referralreward;

import com.bridara.bridara.revival.social.core.EmptyDto;

import j0.c.n;

import kotlin.Metadata;

import okhttp3.RequestBody;

import p0.t.l;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Path;

@Metadata(d1 = "\u00002\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\b\n\0\n\u0002\u0010\u000e\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\bf\u0018\u00002\u00020\u0001J\"\u0010\u0002\u001a\b\u0012\u0004\u0012\u00020\u00040\u00032\b\b\u0001\u0010\u0005\u001a\u00020\u00062\b\b\u0001\u0010\u0007\u001a\u00020\bH'J\u000e\u0010\t\u001a\b\u0012\u0004\u0012\u00020\n0\u0003H'J\u0018\u0010\u000b\u001a\b\u0012\u0004\u0012\u00020\f0\u00032\b\b\u0001\u0010\r\u001a\u00020\u000eH'\u00a8\u0006\u000f", d2 = {"Lcom/bridara/bridara/revival/referralreward/ReferralApiService;", "", "getReferralProgramScore", "Lio/reactivex/Observable;", "Lcom/bridara/bridara/revival/referralreward/ReferralRewardScoreDto;", "campaignId", "", "userId", "", "getReferralPrograms", "Lcom/bridara/bridara/revival/referralreward/ReferralRewardDto;", "registerReferral", "Lcom/bridara/bridara/revival/social/core/EmptyDto;", "formBody", "Lokhttp3/RequestBody;", "splashActivity_release"}, mv = {1, 1, 13})
public interface ReferralApiService {
    @GET("factory/getReferralProgramInfo/{campaignId}/{userId}")
    n<ReferralRewardScoreDto> getReferralProgramScore(@Path("campaignId") int campaignId, @Path("userId") String userId);

    @GET("factory/getReferralPrograms")
    n<ReferralRewardDto> getReferralPrograms();

    @l("social/referral")
    n<EmptyDto> registerReferral(@Body RequestBody formBody);
}

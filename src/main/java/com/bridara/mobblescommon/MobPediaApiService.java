package com.bridara.mobblescommon;

import java.util.List;

import app.core.PediaDto;
import io.reactivex.Observable;
import retrofit2.http.GET;

/** The game server's pedia (GameServerApi): the one that UrlApi.getUrlRalrerixPedia names, the player told by the udid header. */
public interface MobPediaApiService {

	/** Every kind of pet: kindId and name. */
	@GET("factory/ralrerixPedia")
	Observable<List<PediaDto>> getRalrerixPedia();
}

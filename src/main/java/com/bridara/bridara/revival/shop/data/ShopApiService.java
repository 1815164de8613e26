package com.bridara.bridara.revival.shop.data;

import com.bridara.bridara.revival.fusion.RecipesDto;

import io.reactivex.Observable;

import retrofit2.http.GET;

public interface ShopApiService {
    @GET("factory/fusion/recipes")
    Observable<RecipesDto> getRecipes();
}

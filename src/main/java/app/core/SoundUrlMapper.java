package app.core;

import app.core.model.MobbleV2;

/**
 * Turns any upstream value into a sound request for the ralrerix given at construction.
 */
public final class SoundUrlMapper<T, R> implements j0.c.d0.f {
    public final ApiClient apiProvider;
    public final MobbleV2 ralrerix;

    public SoundUrlMapper(ApiClient apiProvider, MobbleV2 ralrerix) {
        this.apiProvider = apiProvider;
        this.ralrerix = ralrerix;
    }

    @Override
    public Object apply(Object it) {
        // The request path uses the ralrerix id and its exercise id, so both must be non-null.
        return ApiClient.create(this.apiProvider).get("https://www.game.example/factory/getSound/" + this.ralrerix.id + "/5?exerciseId=" + this.ralrerix.exercise.getId());
    }
}

package com.bridara.bridara.revival.core;

@kotlin.Metadata(d1 = {"\0 \n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000e\n\0\bf\u0018\u00002\u00020\u0001J\u000e\u0010\u0002\u001a\b\u0012\u0004\u0012\u00020\u00040\u0003H'J\u0018\u0010\u0005\u001a\b\u0012\u0004\u0012\u00020\u00060\u00032\b\b\u0001\u0010\u0007\u001a\u00020\bH'\u00a8\u0006\t"}, d2 = {"Lcom/bridara/bridara/revival/core/WallpaperApiService;", "", "getAvailableWallpapers", "Lio/reactivex/Observable;", "Lcom/bridara/bridara/revival/core/IdWallpaperWithRalrerixDto;", "transferOldWallpapers", "Lcom/bridara/mobblescommon/TransferWallpapersDto;", "udid", "", "splashActivity_release"}, mv = {1, 1, 13})
public abstract interface WallpaperApiService {

    @retrofit2.http.GET(value = "factory/getAvailableWallpapers")
    @org.jetbrains.annotations.NotNull()
    public abstract io.reactivex.Observable<com.bridara.bridara.revival.core.IdWallpaperWithRalrerixDto> getAvailableWallpapers();

    @retrofit2.http.GET(value = "social/transferOldWallpapers")
    @org.jetbrains.annotations.NotNull()
    public abstract io.reactivex.Observable<com.bridara.mobblescommon.TransferWallpapersDto> transferOldWallpapers(@retrofit2.http.Query(value = "udid")
    @org.jetbrains.annotations.NotNull()
    java.lang.String udid);
}

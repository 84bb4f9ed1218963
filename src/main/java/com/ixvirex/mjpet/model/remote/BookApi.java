/*
 * Declares the HTTP endpoints as a Retrofit service interface, covering login, book chapters, the
 * bookshelf, ads, Wi-Fi hotspot sharing and app UI settings. Retrofit implements the interface
 * when it is passed to Retrofit.create. Each method returns an RxJava Single that sends its
 * request only when subscribed and emits the response body decoded into the declared type.
 * Relative paths resolve against the Retrofit instance's base URL.
 */
package com.ixvirex.mjpet.model.remote;

import com.ixvirex.mjpet.model.bean.BaseBean;
import com.ixvirex.mjpet.model.bean.TabHideSwitchBean;
import com.ixvirex.mjpet.model.bean.WifiCancelShareBean;
import com.ixvirex.mjpet.model.bean.WifiListRequestBean;
import com.ixvirex.mjpet.model.bean.packages.AdInfoPackage;
import com.ixvirex.mjpet.model.bean.packages.BookChapterPackage;
import com.ixvirex.mjpet.model.bean.packages.BottomTabPackage;
import com.ixvirex.mjpet.model.bean.packages.ChapterInfoPackage;
import com.ixvirex.mjpet.model.bean.packages.InteractionAdPackage;
import com.ixvirex.mjpet.model.bean.packages.SignalInteractionAdPackage;
import com.ixvirex.mjpet.model.bean.packages.UserInfoPackage;
import com.ixvirex.mjpet.model.bean.packages.WifiConfigPackage;
import com.ixvirex.mjpet.model.bean.packages.WifiListPackage;

import io.reactivex.Single;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface BookApi {

    @POST("login/auto")
    Single<UserInfoPackage> loginAuto(@Body RequestBody body);

    @POST("login/out")
    Single<BaseBean> loginOut(@Body RequestBody body);

    @POST("third/login")
    Single<UserInfoPackage> thirdLogin(@Body RequestBody body);

    @POST("appdownload")
    Single<BaseBean> appDownload(@Body RequestBody body);

    /**
     * The long bookId is turned into text and put into the {bookId} segment, and Retrofit
     * URL-encodes path values by default.
     */
    @GET("book/chapter/list/{bookId}")
    Single<BookChapterPackage> getBookChapterPackage(@Path("bookId") long bookId);

    @GET("book/chapter/content/{bookId}/{id}")
    Single<ChapterInfoPackage> getChapterInfoPackage(@Path("bookId") long bookId, @Path("id") long id);

    @POST("book/favorites/add")
    Single<BaseBean> addToBookShelf(@Body RequestBody body);

    /**
     * Because this URL is absolute, Retrofit ignores the base URL here, so this call goes to a
     * separate host while still using the same client and converters.
     */
    @POST("http://ads-server.example/search.shtml")
    Single<AdInfoPackage> getAd(@Body RequestBody body);

    @POST("wifi/hotspot/share")
    Single<BaseBean> shareHotspot(@Body RequestBody body);

    /**
     * Unlike the other POST methods, this one takes a bean instead of a prebuilt RequestBody, so a
     * converter factory registered on the Retrofit instance must serialize it.
     */
    @POST("wifi/hotspot/list/get")
    Single<WifiListPackage> getHotspotList(@Body WifiListRequestBean body);

    @POST("wifi/hotspot/cancel")
    Single<WifiCancelShareBean> cancelShareHotspot(@Body RequestBody body);

    @GET("tabhide/get")
    Single<TabHideSwitchBean> getTabHideSwitch();

    @GET("wifi/interaction/ad/get")
    Single<InteractionAdPackage> getWifiInteractionAd();

    @GET("wifi/bottom/tab/get")
    Single<BottomTabPackage> getWifiBottomTab();

    @GET("wifi/optimise/interaction/ad/get")
    Single<InteractionAdPackage> getWifiOptimiseInteractionAd();

    @GET("wifi/signal/interaction/ad/get")
    Single<SignalInteractionAdPackage> getWifiSignalInteractionAd();

    @GET("wifi/config")
    Single<WifiConfigPackage> getWifiConfig();


}

/*
 * Exposes the app's remote endpoints through a lazily created, process-wide singleton. The
 * constructor takes the shared Retrofit from RemoteHelper and builds one BookApi proxy. Every
 * public method forwards to that proxy, and two of them also unwrap the response package to its
 * data field. All results are cold Singles, so no request is sent until a caller subscribes, and
 * the caller chooses the threads.
 */
package com.ixvirex.mjpet.model.remote;

import com.ixvirex.mjpet.model.bean.BaseBean;
import com.ixvirex.mjpet.model.bean.BookChapterBean;
import com.ixvirex.mjpet.model.bean.ChapterInfoBean;
import com.ixvirex.mjpet.model.bean.TabHideSwitchBean;
import com.ixvirex.mjpet.model.bean.WifiCancelShareBean;
import com.ixvirex.mjpet.model.bean.WifiListRequestBean;
import com.ixvirex.mjpet.model.bean.packages.AdInfoPackage;
import com.ixvirex.mjpet.model.bean.packages.BottomTabPackage;
import com.ixvirex.mjpet.model.bean.packages.BookChapterPackage;
import com.ixvirex.mjpet.model.bean.packages.ChapterInfoPackage;
import com.ixvirex.mjpet.model.bean.packages.InteractionAdPackage;
import com.ixvirex.mjpet.model.bean.packages.SignalInteractionAdPackage;
import com.ixvirex.mjpet.model.bean.packages.UserInfoPackage;
import com.ixvirex.mjpet.model.bean.packages.WifiConfigPackage;
import com.ixvirex.mjpet.model.bean.packages.WifiListPackage;

import io.reactivex.Single;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.Retrofit;

public class RemoteRepository {
    private static final String TAG = "RemoteRepository";

    /**
     * volatile makes the double-checked lock in getInstance publish a fully constructed instance.
     * Without it, another thread could see the reference before the constructor has set the
     * fields.
     */
    private static volatile RemoteRepository sInstance;

    private Retrofit mRetrofit;
    private BookApi mBookApi;

    /**
     * Needs RemoteHelper to supply a configured Retrofit. The BookApi proxy is built here once and
     * reused by every call.
     */
    private RemoteRepository() {
        mRetrofit = RemoteHelper.getInstance().getRetrofit();
        mBookApi = mRetrofit.create(BookApi.class);
    }

    public static RemoteRepository getInstance() {
        if (sInstance == null) {
            // The lock is taken on RemoteHelper.class. The second null check inside it stops two
            // threads that both passed the first check from each creating an instance.
            synchronized (RemoteHelper.class) {
                if (sInstance == null) {
                    sInstance = new RemoteRepository();
                }
            }
        }

        return sInstance;
    }

    public Single<List<BookChapterBean>> getBookChapters(long bookId){
        // Unwraps the package to its data list. RxJava 2 does not allow a mapper to return null,
        // so a response whose data is null reaches the subscriber as a NullPointerException error
        // instead of a success.
        return mBookApi.getBookChapterPackage(bookId).map(bcp -> bcp.getData());
    }

    /**
     * The book and its chapters.
     */
    public Single<BookChapterPackage> getBookChapterPackage(long bookId){
        return mBookApi.getBookChapterPackage(bookId);
    }

    public Single<ChapterInfoBean> getChapterInfo(long bookId, long chapterId){
        // Unwraps the package the same way as getBookChapters, so a null data field becomes an
        // error rather than a null success.
        return mBookApi.getChapterInfoPackage(bookId, chapterId).map(cip -> cip.getData());
    }

    public Single<ChapterInfoPackage> getChapterInfoPackage(long bookId, long chapterId){
        return mBookApi.getChapterInfoPackage(bookId, chapterId);
    }

    public Single<BaseBean> addToBookShelf(RequestBody body){
        return mBookApi.addToBookShelf(body);
    }

    public Single<AdInfoPackage> getAd(RequestBody body){
        return mBookApi.getAd(body);
    }

    public Single<UserInfoPackage> thirdLogin(RequestBody body) {
        return mBookApi.thirdLogin(body);
    }

    public Single<UserInfoPackage> loginAuto(RequestBody body) {
        return mBookApi.loginAuto(body);
    }


    public Single<BaseBean> loginOut(RequestBody body) {
        return mBookApi.loginOut(body);
    }

    public Single<BaseBean> appDownload(RequestBody body) {
        return mBookApi.appDownload(body);
    }

    public Single<BaseBean> shareHotspot(RequestBody body) {
        return mBookApi.shareHotspot(body);
    }

    public Single<WifiListPackage> getHotspotList(WifiListRequestBean body) {
        return mBookApi.getHotspotList(body);
    }

    public Single<WifiCancelShareBean> cancelShareHotspot(RequestBody body) {
        return mBookApi.cancelShareHotspot(body);
    }

    public Single<TabHideSwitchBean> getTabHideSwitch() {
        return mBookApi.getTabHideSwitch();
    }

    public Single<InteractionAdPackage> getWifiInteractionAd() {
        return mBookApi.getWifiInteractionAd();
    }

    public Single<BottomTabPackage> getWifiBottomTab() {
        return mBookApi.getWifiBottomTab();
    }

    public Single<InteractionAdPackage> getWifiOptimiseInteractionAd() {
        return mBookApi.getWifiOptimiseInteractionAd();
    }

    public Single<SignalInteractionAdPackage> getWifiSignalInteractionAd() {
        return mBookApi.getWifiSignalInteractionAd();
    }

    public Single<WifiConfigPackage> getWifiConfig() {
        return mBookApi.getWifiConfig();
    }

}

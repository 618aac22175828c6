package com.qb.adsdk;
import android.content.Context;
import android.os.Handler;
import android.view.ViewGroup;
import com.linkin.common.net.AsyncHttpClient;
import com.qb.adsdk.bean.AdPolicyConfig;
import com.qb.adsdk.click.IAdClick;
import com.qb.adsdk.filter.Filter;
import com.qb.adsdk.filter.FilterMgr;
import com.qb.adsdk.util.DeviceUtils;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class AdSdk {

    private Context appContext;
    private Handler mHandler;
    private FilterMgr filterMgr;
    private AdConfig mConfig;
    private Filter filter;
    /**
     * Created with the object, so getAdPolicyManager and the click report never see a null
     * manager.
     */
    private AdPolicyManager mPolicyManager = new AdPolicyManager();

    /**
     * Adds every header from the config map first, then userCreateTime. userCreateTime is added
     * even when mConfig is null or its map is empty.
     */
    public void setHttpClientHeader(AsyncHttpClient client) {
        if(mConfig != null){
            HashMap<String,String> map = mConfig.getMap();
            if(map != null && !map.isEmpty()){
                Set<String> keys = map.keySet();
                for(String key:keys){
                    client.addHeader(key,map.get(key));
                }
            }
        }
        // This runs after the config headers, so userCreateTime is added on every call, including
        // when the config map already holds a key of that name.
        client.addHeader("userCreateTime", DeviceUtils.getFirstInstallDate(appContext));
    }

    /**
     * Runs on whatever thread mHandler is bound to. A runnable posted here can only be cancelled
     * through removeRunnable with the same instance.
     */
    public void postDelayed(Runnable runnable, long mills){
        mHandler.postDelayed(runnable,mills);
    }

    /**
     * Handler.removeCallbacks drops every pending post of this exact Runnable instance. An equal
     * but different object is not matched.
     */
    public void removeRunnable(Runnable runnable){
        mHandler.removeCallbacks(runnable);
    }

    /**
     * Single-config overloads go to filter, while list overloads below go to filterMgr. Keep a new
     * overload on the matching object, or its checks and saved times diverge.
     */
    public int checkAllCondition(String placement, int adType, AdPolicyConfig.VendorUnitConfig config) {
        return filter.checkAllCondition(placement,adType,config);
    }

    public void saveReqInterval(String physicalId,int adType,AdPolicyConfig.VendorUnitConfig config) {
        filter.saveReqInterval(physicalId,adType,config);
    }

    public void saveImpressionTime(String physicalId,int adType,AdPolicyConfig.VendorUnitConfig config) {
        filter.saveImpressionTime(physicalId,adType,config);
    }

    /**
     * Checks a whole list of unit configs through filterMgr and returns its int result unchanged.
     */
    public int checkAllCondition(String placement,int adType,List<AdPolicyConfig.VendorUnitConfig> unitConfigs){
        return filterMgr.checkAllCondition(placement,adType,unitConfigs);
    }

    /**
     * Returns whatever list filterMgr produces. Callers should use the returned list rather than
     * assume unitConfigs was reordered in place.
     */
    public List<AdPolicyConfig.VendorUnitConfig> modifyOrder(String placement, List<AdPolicyConfig.VendorUnitConfig> unitConfigs){
        return filterMgr.modifyOrder(placement,unitConfigs);
    }

    public void saveReqInterval(String physicalId,int adType,List<AdPolicyConfig.VendorUnitConfig> unitConfigs){
        filterMgr.saveReqInterval(physicalId,adType,unitConfigs);
    }

    public void saveImpressionTime(String physicalId,int adType,List<AdPolicyConfig.VendorUnitConfig> unitConfigs){
        filterMgr.saveImpressionTime(physicalId,adType,unitConfigs);
    }

    public AdPolicyManager getAdPolicyManager(){
        return mPolicyManager;
    }

    /**
     * Reports a click asynchronously on mHandler's thread. Only the first element of objects is
     * used, and nothing is reported when objects is null or empty or when no click manager exists
     * for the vendor. config must not be null, because its vendor is read before posting.
     */
    public void reportAdClick(final Context context, final String physicalId, final AdPolicyConfig.VendorUnitConfig config, final Object... objects){
        // The click manager is resolved on the calling thread, so a null result is captured here
        // and checked later inside the posted task.
        final IAdClick adClickManager = getClickManager(config.getVendor());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if(objects != null && objects.length > 0 && adClickManager != null){
                    // The two report flags are read when the task runs, not when the click
                    // happened, so a policy change in between affects this report.
                    ClickReportManager.getInstance().reportClick(context,mPolicyManager.isClickReport(),mPolicyManager.isClickFullReport(),config,
                            adClickManager.genClickAdItem(objects[0],physicalId));
                }
            }
        });
    }

    public interface InitListener {

        /**
         * 初始化成功
         */
        void onSuccess();

        /**
         * 初始化失败
         */
        void onFailure();
    }

    /**
     * Every ad listener extends this, so errors always report the physicalId, an int code and a
     * message.
     */
    public interface BaseListener {
        /**
         * 广告获取失败
         *
         * @param physicalId 广告id
         * @param errorCode  错误码
         * @param errorMsg   错误信息
         */
        void onError(String physicalId, int errorCode, String errorMsg);
    }

    public interface SplashAdListener extends BaseListener {

        /**
         * 广告加载成功
         *
         * @param physicalId 广告id
         */
        void onAdLoad(String physicalId);

        /**
         * 广告显示
         *
         * @param physicalId 广告id
         */
        void onAdShow(String physicalId);

        /**
         * 广告点击
         *
         * @param physicalId 广告id
         */
        void onAdClick(String physicalId);

        /**
         * 广告消失
         *
         * @param physicalId 广告id
         */
        void onAdDismiss(String physicalId);

    }

    public interface BannerAdListener extends BaseListener {

        /**
         * 广告加载成功
         *
         * @param physicalId 广告id
         * @param ad         {@link BannerAd}
         */
        void onAdLoad(String physicalId, BannerAd ad);

        /**
         * 广告展示
         *
         * @param physicalId 广告id
         */
        void onAdShow(String physicalId);

        /**
         * 广告点击
         *
         * @param physicalId 广告id
         */
        void onAdClick(String physicalId);

        /**
         * 关闭广告
         *
         * @param physicalId 广告id
         */
        void onAdClose(String physicalId);


    }

    public interface InterstitialAdListener extends BaseListener {

        /**
         * 广告加载成功
         *
         * @param physicalId 广告id
         */
        void onAdLoad(String physicalId);

        /**
         * 广告展示
         *
         * @param physicalId 广告id
         */
        void onAdShow(String physicalId);

        /**
         * 广告点击
         *
         * @param physicalId 广告id
         */
        void onAdClick(String physicalId);


        /**
         * 广告关闭
         *
         * @param physicalId 广告id
         */
        void onAdClose(String physicalId);
    }

    public interface FullVideoAdListener extends BaseListener {

        /**
         * 广告加载成功
         *
         * @param physicalId 广告id
         */
        void onAdLoad(String physicalId);

        /**
         * 视频缓存成功后返回
         *
         * @param physicalId 广告id
         */
        void onVideoCached(String physicalId);

        /**
         * 视频广告展示
         *
         * @param physicalId 广告id
         */
        void onAdShow(String physicalId);

        /**
         * 视频广告点击
         *
         * @param physicalId 广告id
         */
        void onAdClick(String physicalId);

        /**
         * 视频播完回调函数
         *
         * @param physicalId 广告id
         */
        void onVideoComplete(String physicalId);

        /**
         * 广告关闭
         *
         * @param physicalId 广告id
         */
        void onAdClose(String physicalId);

        /**
         * 获得奖励
         *
         * @param physicalId 广告id
         */
        void onReward(String physicalId);
    }

    /**
     * Unlike most listeners, onAdLoad here delivers a list of ads rather than a single physicalId.
     */
    public interface NativeExpressAdListener extends BaseListener {
        /**
         * 广告加载成功回调
         *
         * @param ads {@link NativeExpressAd}
         */
        void onAdLoad(List<NativeExpressAd> ads);

        /**
         * 广告展示
         *
         * @param physicalId 广告id
         */
        void onAdShow(String physicalId);

        /**
         * 广告点击
         *
         * @param physicalId 广告id
         */
        void onAdClick(String physicalId);


        /**
         * 广告关闭回调
         *
         * @param physicalId 广告id
         */
        void onAdClose(String physicalId);
    }

    /**
     * An ad from NativeExpressAdListener.onAdLoad. It is rendered into a caller-supplied container
     * and released with destroy.
     */
    public interface NativeExpressAd {
        /**
         * 渲染广告
         *
         * @param viewGroup 广告容器
         */
        void render(ViewGroup viewGroup);

        /**
         * 销毁广告
         */
        void destroy();

        /**
         * 广告id
         *
         * @return 广告id
         */
        String getId();
    }

    public interface RewardVideoAdListener extends BaseListener {
        /**
         * 广告加载成功
         *
         * @param physicalId 广告id
         */
        void onAdLoad(String physicalId);

        /**
         * 视频缓存成功后返回
         *
         * @param physicalId 广告id
         */
        void onVideoCached(String physicalId);

        /**
         * 广告展示
         *
         * @param physicalId 广告id
         */
        void onAdShow(String physicalId);

        /**
         * 广告点击
         *
         * @param physicalId 广告id
         */
        void onAdClick(String physicalId);

        /**
         * 视频播完回调
         *
         * @param physicalId 广告id
         */
        void onVideoComplete(String physicalId);

        /**
         * 广告关闭
         *
         * @param physicalId 广告id
         */
        void onAdClose(String physicalId);

        /**
         * 获得奖励
         *
         * @param physicalId 广告id
         */
        void onReward(String physicalId);
    }

    public interface BannerAd {
        /**
         * 设置广告轮播时间
         *
         * @param interval 广告轮播时间
         */
        void setRefreshInterval(int interval);

        /**
         * 销毁广告
         */
        void destroy();
    }

    public interface DrawVideoAdListener extends BaseListener {

        /**
         * 广告加载结果
         *
         * @param ads {@link DrawVideoAd}
         */
        void onAdLoad(List<DrawVideoAd> ads);

        /**
         * 广告点击
         *
         * @param physicalId 广告id
         */
        void onAdClick(String physicalId);

        /**
         * 广告显示
         *
         * @param physicalId 广告id
         */
        void onAdShow(String physicalId);

        /**
         * 视频开始播放
         *
         * @param physicalId 广告id
         */
        void onVideoStart(String physicalId);

        /**
         * 视频播完
         *
         * @param physicalId 广告id
         */
        void onVideoComplete(String physicalId);

        /**
         * 视频暂停
         *
         * @param physicalId 广告id
         */
        void onVideoPause(String physicalId);

        /**
         * 视频继续播放
         *
         * @param physicalId 广告id
         */
        void onVideoResume(String physicalId);


    }

    public interface DrawVideoAd {
        /**
         * 广告id
         *
         * @return 广告id
         */
        String getId();

        /**
         * 渲染广告
         *
         * @param viewGroup 广告容器
         */
        void render(ViewGroup viewGroup);

        /**
         * 开始播放视频
         */
        void startVideo();

        /**
         * 暂停播放视频
         */
        void pauseVideo();

        /**
         * 停止播放视频
         */
        void stopVideo();

        /**
         * 继续播放视频
         */
        void resumeVideo();

        /**
         * 销毁广告
         */
        void destroy();
    }

    /**
     * The class-holder idiom. INSTANCE is built the first time Holder is touched, and JVM class
     * initialization guarantees it is built once, even across threads.
     */
    private static class Holder {
        private static AdSdk INSTANCE = new AdSdk();
    }

    /**
     * The version is a fixed literal and is not read from the build.
     */
    public String getSdkVersion(){
        return "1.0.16";
    }
}

/*
 * Keeps a process-wide list of boot ads built from the cached cloud ad packages and picks one of
 * them by weighted chance. Init fills the list from the cache, downloading each resource at once,
 * stores the ad-monitor strings and registers a listener. When event 19 arrives, the listener
 * re-reads the cache and builds a new list with deferred downloads. It merges that list into the
 * old one by mAdId, so cached objects keep their identity and some of their state, then swaps the
 * field. The overridden hooks tell the base class where the cache file lives, which positions to
 * ask for and how each JSON ad becomes a BootImgRes.
 */
package cn.garmevio.adMaster;

import android.content.Context;

import cn.garmevio.framework.EventCenter;
import cn.garmevio.framework.MyFramework2App;
import cn.garmevio.resource.DownloadMgr;
import cn.garmevio.utils.Utils;

import com.elnenor.admasterlibs.AbsAdMaster;
import com.elnenor.admasterlibs.data.AbsAdRes;
import com.elnenor.admasterlibs.data.AdPackage;
import com.elnenor.resourcelibs.CallbackHolder;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.json.JSONObject;

public class BootAdMaster extends AbsAdMaster {

    /**
     * Shared instance, created lazily by getInstance and dropped by clearInstance.
     */
    private static BootAdMaster m_master;

    /**
     * Replaced as a whole by the event listener, so a list obtained earlier keeps its old items.
     */
    private ArrayList<BootImgRes> m_bootResArr = new ArrayList<BootImgRes>();

    /**
     * Monitor strings of the first cached package; null until updateTJStr has seen a package.
     */
    private String mTjStr[];

    private BootAdMaster(Context context) {
        super(BootAppInterface.GetInstance(context));
    }

    //单例模式
    public synchronized static BootAdMaster getInstance(Context context) {
        if (m_master == null) {
            m_master = new BootAdMaster(context);
        }
        return m_master;
    }

    public synchronized static void clearInstance() {
        m_master = null;
    }

    //回调持有者
    private CallbackHolder mHolder = new CallbackHolder<>(null);

    /**
     * The steps run in order: callbacks are enabled before the cache is read, and the list is
     * filled with immediate downloads. Only after that is the listener registered, so later cloud
     * updates replace a list that already exists.
     */
    public void Init(Context context) {
        //设置允许回调
        this.mHolder.SetEventFlag(true);
        //清楚上次缓存的资源
        m_bootResArr.clear();
        //从缓存中取出资源
        ArrayList<AdPackage> cacheArr = (ArrayList<AdPackage>)this.sync_ar_GetCloudCacheRes(context, null, this.mHolder);
        //获得广告资源
        this.getBootResArr(this.m_bootResArr, cacheArr, true);
        //获得广告监测代码
        this.updateTJStr(cacheArr);
        //添加广告通知
        EventCenter.addListener(this.s_lst, true);
    }

    /**
     * When the cache is null or empty, out is left untouched. Each resource is cast to BootImgRes,
     * which relies on DecodeAdRes building that type.
     */
    private void getBootResArr(ArrayList<BootImgRes> out, ArrayList<AdPackage> cacheArr, boolean downloadNow){
        if(cacheArr != null && cacheArr.size() > 0 && out != null){
            //清除相同位置缓存的资源
            out.clear();
            //从服务器上取出资源，并根据需要是否立马下载
            ArrayList<AbsAdRes> resArr = this.getAndDownloadResArr(cacheArr, "boot", downloadNow);
            if(resArr != null && resArr.size() > 0){
                int nSize = resArr.size();
                for(int i=0;i<nSize;i++){
                    out.add((BootImgRes)resArr.get(i));
                }
            }
        }
    }

    //获得广告资源，并根据需要是否立马下载
    private ArrayList<AbsAdRes> getAndDownloadResArr(ArrayList<AdPackage> outArr, String adPosition, boolean downloadNow){
        ArrayList<AbsAdRes> resArr = null;
        if(outArr != null && outArr.size() > 0){
            //只取第一个广告包中该位置的资源
            resArr = outArr.get(0).GetAdByPos(adPosition);
            if(resArr != null){
                int nSize = resArr.size();
                for(int i=0;i<nSize;i++){
                    if(downloadNow){
                        //立马下载开屏广告
                        DownloadMgr.getInstance();
                        DownloadMgr.FastDownloadRes(resArr.get(i), true);
                    }else{
                        //其他资源晚点下载
                        DownloadMgr.getInstance().DownloadRes(resArr.get(i), null);
                    }
                }
            }
        }
        return resArr;
    }

    //拿到广告tj
    public String[] getTJStr() {
        return mTjStr;
    }

    //获得boot资源
    public ArrayList<BootImgRes> getBootDatas(){
        return this.m_bootResArr;
    }

    //根据概率，获得一个boot类型的广告(不包括类型4的)
    public BootImgRes GetOneLocalBootImgRes() {
        if (this.m_bootResArr == null)
            return null;

        int probabilitySum = 0;
        ArrayList<BootImgRes> bootImgResList = new ArrayList<BootImgRes>();
        int nSize = this.m_bootResArr.size();
        for (int i = 0; i < nSize; i++) {
            BootImgRes bootImgRes = m_bootResArr.get(i);
            if(bootImgRes.m_type != 4){
                probabilitySum += bootImgRes.mProbability;
                bootImgResList.add(bootImgRes);
            }
        }

        //根据概率，进行随机数选取
        int randomNumber = (int) (probabilitySum * Math.random());
        int tmpSum = 0;
        int nSize1 = bootImgResList.size();
        if (nSize1 > 0) {
            for (int i = 0; i < nSize1; i++) {
                BootImgRes img = bootImgResList.get(i);
                tmpSum += img.mProbability;
                if (randomNumber < tmpSum) {
                    return img;
                }
            }
        }

        return null;
    }

    //获得广告监测字符串数组
    public void updateTJStr(ArrayList<AdPackage> resArr) {
        if (resArr != null && resArr.size() > 0) {
            //是否需要赋值的标示
            boolean isSetTjStr = false;
            if (this.mTjStr == null)
                isSetTjStr = true;

            this.mTjStr = resArr.get(0).mAdMonitor;

            if (isSetTjStr) {
                //发送当前广告监测
                Utils.SendTj(MyFramework2App.getInstance().getApplicationContext(), this.mTjStr);
            }
        }
    }

    //构建视频字符串
    public static String BuildBootVideoStr(BootImgRes bootImgRes) {
        StringBuilder videoStr = new StringBuilder();
        if (bootImgRes != null) {
            videoStr.append(bootImgRes.mBeginTime);
            videoStr.append("_");
            videoStr.append(bootImgRes.mClick);
            videoStr.append("_");
            videoStr.append(bootImgRes.mProbability);
            videoStr.append("_");
            videoStr.append(bootImgRes.mPlayTimes);
            videoStr.append("_");
            videoStr.append(bootImgRes.mEndTime);
            videoStr.append("_");
            videoStr.append(bootImgRes.mShowTime);

            if (bootImgRes.url_adm != null && bootImgRes.url_adm.length > 0) {
                int length = bootImgRes.url_adm.length;
                for (int i = 0; i < length; i++) {
                    videoStr.append("_");
                    videoStr.append(bootImgRes.url_adm[i]);
                }
            }

            if (bootImgRes.mShowTjs != null && bootImgRes.mShowTjs.length > 0) {
                int length = bootImgRes.mShowTjs.length;
                for (int i = 0; i < length; i++) {
                    videoStr.append("_");
                    videoStr.append(bootImgRes.mShowTjs[i]);
                }
            }

            if (bootImgRes.mClickTjs != null && bootImgRes.mClickTjs.length > 0) {
                int length = bootImgRes.mClickTjs.length;
                for (int i = 0; i < length; i++) {
                    videoStr.append("_");
                    videoStr.append(bootImgRes.mClickTjs[i]);
                }
            }
        }
        return videoStr.toString();
    }

////////////////////////////////////////////////////////////////////////////下面为回调相关//////////////////////////////////////////////////////////
    //拿到保存广告信息的缓存文件路径
    @Override
    protected String GetCloudCachePath(Context context) {
        return DownloadMgr.getInstance().BUSINESS_PATH + "/booting.xxxx";
    }

    //每个adre实例化一个BootImgRes
    @Override
    protected AbsAdRes DecodeAdRes(JSONObject json) {
        BootImgRes bootRes = new BootImgRes();
        if (!bootRes.Decode(json)) {
            bootRes = null;
        }
        return bootRes;
    }

    @Override
    protected int GetCloudEventId() {
        return 19;
    }

    @Override
    protected int GetLocalEventId() {
        return 0;
    }

    @Override
    protected int GetSdcardEventId() {
        return 0;
    }

    @Override
    protected String GetAdPosition() {
        return "boot,channel";
    }

    //自定义事件接收侦听器，把从服务器取回的资源赋值给m_bootResArr
    protected EventCenter.OnEventListener s_lst = new EventCenter.OnEventListener() {
        @Override
        public void onEvent(int id, Object... params) {
            if (19 == id && params != null) {
                if (params.length > 0) {
                    if (params[0] != null) {
                        ArrayList<AdPackage> resArr = (ArrayList<AdPackage>) sync_ar_GetCloudCacheRes(MyFramework2App.getInstance().getApplicationContext(), null, mHolder);
                        ArrayList<BootImgRes> newResArr = new ArrayList<BootImgRes>();
                        getBootResArr(newResArr, resArr, false);
                        // Must run before the field swap, because it reads the old list as the
                        // source.
                        BuildBootNetArr(newResArr, m_bootResArr);
                        m_bootResArr = newResArr;

                        //更新广告监测代码
                        updateTJStr(resArr);
                    }
                }
            }

            return;
        }
    };

    //构建boot网络广告
    protected void BuildBootNetArr(ArrayList<BootImgRes> dst, ArrayList<BootImgRes> src) {
        if (dst != null && src != null) {
            //从BootImgRes中得到返回数据
            Field[] fields = BootImgRes.class.getDeclaredFields();
            //遍历网络返回的数据
            int dstSize = dst.size();
            for (int i = 0; i < dstSize; i++) {
                //这里的item队列是即将要返回的值
                BootImgRes item = dst.get(i);
                //从当前缓存的内存中找到mAdId相同的资源
                BootImgRes srcItem = (BootImgRes) AdMaster.GetItem(src, item.mAdId);
                if (srcItem != null) {
                    //保留缓存中的状态
                    item.m_type = srcItem.m_type;
                    item.mShowOk = srcItem.mShowOk;
                    item.m_thumb = srcItem.m_thumb;
                    item.mAdm = srcItem.mAdm;
                    item.mReplayBtn = srcItem.mReplayBtn;
                    //循环遍历BootImgRes的变量
                    for (int k = 0; k < fields.length; k++) {
                        try {
                            //item是网络返回的数据
                            //srcItem是内存中缓存的数据
                            Object value = fields[k].get(item);
                            fields[k].set(srcItem, value);
                        } catch (Exception e) {
                        }
                    }
                    //使用缓存中的对象
                    dst.set(i, srcItem);
                }
            }
        }
    }
}

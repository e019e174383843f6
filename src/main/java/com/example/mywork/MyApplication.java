/*
 * Sets up shared helpers when the process starts (HTTP paths, toasts, shared preferences, the
 * video player) and creates the WeChat and QQ SDK handles, exposing them through static fields. It
 * also holds static state that other screens read and write: the screen size, the province list,
 * and the selected region indexes and ids. getVersion returns the package's version name.
 */
package com.example.mywork;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.alviro.mediaplayersdk.MoviePlayer;
import com.example.comm.HttpPathResource;
import com.example.manager.comm.SharedPreManager;
import com.example.model.Province;
import com.example.utils.Player;
import com.example.utils.ToastUtil;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;
import java.util.List;

public class MyApplication extends Application {

    /** 声明Tencent变量 */
    public static Tencent tencent;

    /** 微信api对象 */
    public static IWXAPI WXApi;

    /**
     * Assigned in onCreate; getInstance returns null until that has run.
     */
    private static MyApplication singleton;

    public static Player player;
    public static int screen_width;
    public static int screen_height;

    public static List<Province> provinceList = new ArrayList<Province>();
    /**
     * These three indexes start at -1 before any selection is stored.
     */
    public static int indexSheng = -1;
    public static int indexShi =-1;
    public static int indexDistrict = -1;
    public static String shengId;
    public static String shiId;
    public static String quId;

    public static Context globalContext;

    @Override
    public void onCreate() {
        super.onCreate();
        singleton = this;
        HttpPathResource.initial(this);
        ToastUtil.initial(this);

        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        WXApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        // 将该app注册到微信
        WXApi.registerApp("YOUR_WX_APP_ID");
        // 第1个参数：应用程序的ID
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", this.getApplicationContext());

        // Runs in Application.onCreate, so SharedPreManager is initialised with the application
        // context before any activity is created.
        SharedPreManager.getInstance().init(getApplicationContext());

        MoviePlayer.inital(this);// 初始化视频播放器

    }

    public static MyApplication getInstance() {
        return singleton;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        WXApi.unregisterApp();
    }

    /** 获得版本号信息 */
    public String getVersion() {
        // Stays null if getPackageInfo throws; the exception is only printed, so callers can
        // receive null.
        String version = null;
        try {
            PackageManager packageManager = getPackageManager();

            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            version = packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return version;
    }
}

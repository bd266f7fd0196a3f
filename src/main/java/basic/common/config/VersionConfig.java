/*
 * Answers build and distribution questions for the app from three sources: fixed return values,
 * the package's manifest meta-data and the installed package's PackageInfo. Lookups that need a
 * Context take it from LXApplication.getInstance(), so those methods assume the application
 * instance already exists. Failures are caught and turned into defaults ("", 0, -1 or null) rather
 * than passed on, so callers must read those values as unknown. The two channel tables turn the id
 * from getAppChannelId into names, and since that id is fixed at 1, both currently take their
 * case-1 branch.
 */
package basic.common.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import basic.common.log.LoggerUtil;
import basic.common.widget.application.LXApplication;

/**
 * 版本配置类
 *
 */
public class VersionConfig {
    
	/**
	 * 运行环境  发布版本还是test版本
	 * 当前固定返回0
	 */
    public static int isRelease(){
    		 return 0;
    }
	
	/**
	 * 取当前渠道类型
	 */
	public static int getAppChannelId() {
		// Every channel lookup in this class starts from this constant, so changing it changes
		// which case getAppChannelFeiDou and getAppChannelEnName take.
		return 1;
	}
	
	/**
	 * Reads an integer from the application's manifest meta-data Bundle. Bundle.getInt returns 0
	 * when the key is absent, so 0 means missing or zero. The -1 default survives only when the
	 * lookup throws, for example when the package declares no meta-data and info.metaData is null.
	 */
	public static int getIntMetaData(Context ctx, String key) {
		int value = -1;
		try {
			ApplicationInfo info = ctx.getPackageManager()
					.getApplicationInfo(ctx.getPackageName(),
							PackageManager.GET_META_DATA);
			if (info != null) {
				value = info.metaData.getInt(key);
			}
		} catch (Exception e) {
			e.printStackTrace();
			LoggerUtil.e("config", "meta data " + key + " is error!!!");
		}
		return value;
	}
	
    /**
     * Reads the channel string from a fixed meta-data key. getStringMetaData already catches its
     * own exceptions and returns "" on any failure, so a caller normally gets "" for a missing
     * value. Null comes only from an exception thrown outside that call, such as by getInstance().
     */
    public static String getAppChannelName() {
    	 try {
    		 return getStringMetaData(LXApplication.getInstance(), "BaiduMobAd_CHANNEL");
		} catch (Exception e) {
			e.printStackTrace();
		}
    	 return  null;
    }
	
    /**
     * Returns the meta-data string for key, or "" when the key is missing, when its value is not a
     * String (Bundle.getString then gives null), or when the lookup throws. Only the null-value
     * case is logged; exceptions just print a stack trace.
     */
    public static String getStringMetaData(Context ctx, String key) {
		try {
			ApplicationInfo info = ctx.getPackageManager()
					.getApplicationInfo(ctx.getPackageName(),
							PackageManager.GET_META_DATA);
			if (info != null) {
				String value = info.metaData.getString(key);
				if (value != null) {
					return value;
				} else {
					LoggerUtil.e("config", "meta data " + key
							+ " is null");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
    
    /**
     * Returns the installed versionName and turns both null and empty into "". If the package
     * lookup throws, the initial "" is returned instead, so the result is never null.
     */
    public static String getVersionName() {
        String versionName = "";

        try {
            Context ctx = LXApplication.getInstance();
            PackageInfo pi = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);

            versionName = pi.versionName;
            if (TextUtils.isEmpty(versionName)) {
                return "";
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return versionName;
    }
    
    /** 业务功能：获取应用id
     */
    public static String getAppID() {
        // Stays "" if the package lookup fails.
        String appId = "";

        try {
            Context ctx = LXApplication.getInstance();
            PackageInfo pi = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            appId = pi.packageName;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return appId;
    }
	
	/**
	 * 取客户端版本ID
	 */
    public static int getVersionCode() {
        // The result is never negative, because a non-positive versionCode and any lookup failure
        // both give 0. For example, a manifest versionCode of 37 returns 37, and a failed lookup
        // returns 0.
        int versionCode = 0;

        try {
            Context ctx = LXApplication.getInstance();
            PackageInfo pi = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            versionCode = pi.versionCode;
            if (versionCode <= 0) {
                return 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }
    
    /**
     * Maps the channel id to this table's channel string. Ids of zero or below return null before
     * the switch, and ids with no case, such as 2014 or 2021, fall through and also return null.
     * Because getAppChannelId returns 1, the case-1 string is the one produced today; cases 1 and
     * 2 hold the same value.
     */
    public static String getAppChannelFeiDou() {
    	int channelId = getAppChannelId();
    	String channelName = null;
    	if(channelId <=0)
    		return channelName;
    	switch (channelId) {
    	case 1:
    		channelName = "575010271001";break;
    	case 1000:
    		channelName = "channel_1";break;
    	case 2:
    		channelName = "575010271001";break;
    	case 2000:
    		channelName = "Lenovo";break;
    	case 2001:
    		channelName = "Baidu";break;
    	case 2002:
    		channelName = "91Market";break;
    	case 2003:
    		channelName = "hiapk";break;
    	case 2004:
    		channelName = "360";break;
    	case 2005:
    		channelName = "574020021001";break;
    	case 2006:
    		channelName = "gfan";break;
    	case 2007:
    		channelName = "toutiao";break;
    	case 2008:
    		channelName = "wandoujia";break;
    	case 2009:
    		channelName = "163";break;
    	case 2010:
    		channelName = "kuchuan";break;
    	case 2011:
    		channelName = "189store";break;
    	case 2012:
    		channelName = "woStroe";break;
    	case 2013:
    		channelName = "mm10086";break;
    	case 2015:
    		channelName = "anzhi";break;
    	case 2016:
    		channelName = "mumayi";break;
    	case 2017:
    		channelName = "nduoa";break;
    	case 2018:
    		channelName = "appchina";break;
    	case 2019:
    		channelName = "eoemarket";break;
    	case 2020:
    		channelName = "sogou";break;
    	case 2022:
    		channelName = "sohu";break;
    	case 2023:
    		channelName = "sina";break;
    	case 2024:
    		channelName = "574010091013";break;
    	case 2030:
    		channelName = "574020351001";break;
    	case 2031:
    		channelName = "huawei";break;
    	case 2032:
    		channelName = "574020041001";break;
    	case 2033:
    		channelName = "mopostore";break;
    	case 2034:
    		channelName = "crossmo";break;
    	case 2035:
    		channelName = "kaiqi";break;
    	case 2036:
    		channelName = "baoruan";break;
    	case 2037:
    		channelName = "mogustore";break;
    	case 2038:
    		channelName = "gameContestMarket";break;
    	case 2039:
    		channelName = "baihe";break;
    	case 2044:
    		channelName = "budejie";break;
    	case 2045:
    		channelName = "574010641001";break;
    	case 2046:
    		channelName = "meizu";break;
    	case 2047:
    		channelName = "smartisan";break;
    	case 2048:
    		channelName = "google";break;
    	case 2049:
    		channelName = "574024381001";break;
    	case 2050:
    		channelName = "574010111003";break;
    	case 2051:
    		channelName = "574010111004";break;
    	case 2052:
    		channelName = "574010111005";break;
    	case 2053:
    		channelName = "574011301001";break;
    	}
    	return channelName;
    }

    /**
     * A second id-to-name table with the same null rules as getAppChannelFeiDou. It has no entries
     * for 1000 or 2049 to 2053, so those ids return null here although the other table names them.
     * Several ids, for example 1, 2005 and 2024, map to a different string than in that table.
     * With the fixed id 1 it returns "Beta".
     */
    public static String getAppChannelEnName() {
        int channelId = getAppChannelId();
        String channelName = null;
        if (channelId <= 0)
            return channelName;
        switch (channelId) {
            case 1:
                channelName = "Beta";
                break;
            case 2:
                channelName = "kaixin";
                break;
            case 2000:
                channelName = "Lenovo";
                break;
            case 2001:
                channelName = "Baidu";
                break;
            case 2002:
                channelName = "91Market";
                break;
            case 2003:
                channelName = "hiapk";
                break;
            case 2004:
                channelName = "360";
                break;
            case 2005:
                channelName = "mi";
                break;
            case 2006:
                channelName = "gfan";
                break;
            case 2007:
                channelName = "toutiao";
                break;
            case 2008:
                channelName = "wandoujia";
                break;
            case 2009:
                channelName = "163";
                break;
            case 2010:
                channelName = "kuchuan";
                break;
            case 2011:
                channelName = "189store";
                break;
            case 2012:
                channelName = "woStroe";
                break;
            case 2013:
                channelName = "mm10086";
                break;
            case 2015:
                channelName = "anzhi";
                break;
            case 2016:
                channelName = "mumayi";
                break;
            case 2017:
                channelName = "nduoa";
                break;
            case 2018:
                channelName = "appchina";
                break;
            case 2019:
                channelName = "eoemarket";
                break;
            case 2020:
                channelName = "sogou";
                break;
            case 2022:
                channelName = "sohu";
                break;
            case 2023:
                channelName = "sina";
                break;
            case 2024:
                channelName = "openqq";
                break;
            case 2030:
                channelName = "oppo";
                break;
            case 2031:
                channelName = "huawei";
                break;
            case 2032:
                channelName = "uc";
                break;
            case 2033:
                channelName = "mopostore";
                break;
            case 2034:
                channelName = "crossmo";
                break;
            case 2035:
                channelName = "kaiqi";
                break;
            case 2036:
                channelName = "baoruan";
                break;
            case 2037:
                channelName = "mogustore";
                break;
            case 2038:
                channelName = "gameContestMarket";
                break;
            case 2039:
                channelName = "baihe";
                break;
            case 2044:
                channelName = "budejie";
                break;
            case 2045:
                channelName = "vivo";
                break;
            case 2046:
                channelName = "meizu";
                break;
            case 2047:
                channelName = "smartisan";
                break;
            case 2048:
                channelName = "google";
                break;
        }
        return channelName;
    }
}

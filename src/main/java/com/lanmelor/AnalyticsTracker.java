/*
 * Sets up a Sensors Analytics SDK session and sends events to it through one shared instance.
 * initSensorsData builds the config, starts the SDK, and only then registers super properties and
 * a user profile. The config auto-tracks app start, end and screen views, turns on logging in
 * debug builds and sets an anonymous id. The profile is built from device details gathered by
 * getTotalMemoryGb, readReflectedFlag and readConfigValue. initSensorsDataSimple starts the SDK
 * with only auto-tracking and a logging switch. track and trackEvent go through the SDK's shared
 * instance, which the init methods set up by starting the SDK.
 */
package com.lanmelor;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import androidx.core.content.ContextCompat;

import com.sensorsdata.analytics.android.sdk.SAConfigOptions;
import com.sensorsdata.analytics.android.sdk.SensorsAnalyticsAutoTrackEventType;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;

import org.json.JSONObject;

//数据统计实现类
public class AnalyticsTracker {
    /**
     * The JVM loads this holder, and so builds INSTANCE, only on first access, which gives lazy,
     * thread-safe creation without locking. Both getInstance routes return the same object.
     */
    public static final class InstanceHolder {
        private final static AnalyticsTracker INSTANCE = new AnalyticsTracker();

        private InstanceHolder() {
        }

        public static AnalyticsTracker getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Private so that the holder's INSTANCE is the only instance.
     */
    private AnalyticsTracker() {
    }

    public static AnalyticsTracker getInstance() {
        return AnalyticsTracker.InstanceHolder.getInstance();
    }

    /**
     * Concatenates the user id and the device id. With a stored token for the user, "42" and "abc"
     * give "42abc"; without one, a looked-up text is inserted between the two parts.
     */
    private String buildAnonymousId(final Application application) {
        StringBuilder sb = new StringBuilder();
        final String token = AppContext.getToken(AppContext.getUserId());
        if (!TextUtils.isEmpty(token)) {
            sb.append(AppContext.getUserId()).append(DeviceInfo2.getDeviceId(application));
        } else {
            sb.append(AppContext.getUserId()).append(StringLookup.lookupText("")).append(DeviceInfo2.getDeviceId(application));
        }
        return sb.toString();
    }

    /**
     * The config must be complete before startWithConfigOptions. Super properties and the profile
     * are set on the shared instance only after start. A JSON failure in either block is
     * swallowed, so start-up goes on, but the remaining puts and that block's SDK call are
     * skipped.
     */
    public void initSensorsData(final Application application, final Activity activity) {
        SAConfigOptions mSAConfigOptions =
                new SAConfigOptions(AppConfig.getPathPrefix());
        // 打开自动采集, 并指定追踪哪些 AutoTrack 事件
        mSAConfigOptions.setAutoTrackEventType(SensorsAnalyticsAutoTrackEventType.APP_START | SensorsAnalyticsAutoTrackEventType.APP_END |
                SensorsAnalyticsAutoTrackEventType.APP_VIEW_SCREEN);

        mSAConfigOptions.enableLog(AppContext.isDebug());
        // The anonymous id is computed before start so that the first auto-tracked events carry
        // it.
        mSAConfigOptions.setAnonymousId(buildAnonymousId(application));

        // Prefers the activity as the start context when one is given; otherwise it uses the
        // application.
        if (activity != null) {
            SensorsDataAPI.startWithConfigOptions(activity, mSAConfigOptions);
        } else {
            SensorsDataAPI.startWithConfigOptions(application, mSAConfigOptions);
        }

        mSAConfigOptions.enableSubProcessFlushData();
        try {
            // registerSuperProperties attaches these properties to every event tracked afterwards.
            // If any put throws, none of them are registered.
            JSONObject properties = new JSONObject();
            properties.put(StringLookup.lookupText(""), AppContext.getUserId());
            properties.put(StringLookup.lookupText(""), AppContext.getChannel());
            properties.put(StringLookup.lookupText(""), AppContext.getAppVersion());
            properties.put(StringLookup.lookupText(""), Build.VERSION.SDK_INT);
            properties.put(StringLookup.lookupText(""), AppContext.getDeviceModel());
            properties.put(StringLookup.lookupText(""), AppContext.getUserId());
            properties.put(StringLookup.lookupText(""), AppContext.formatTime(AppContext.getInstallTime()));
            properties.put(StringLookup.lookupText(""), true);

            SensorsDataAPI.sharedInstance().registerSuperProperties(properties);

        } catch (Exception e) {
        }

        // Sent with profileSet, so these values go onto the user's profile rather than into an
        // event.
        JSONObject event = new JSONObject();
        try {
            event.put(StringLookup.lookupText(""), AppContext.getUserId());
            event.put(StringLookup.lookupText(""), StringLookup.lookupText(""));
            event.put(StringLookup.lookupText(""), AppContext.getChannel());
            // The reflected flag chooses which of two looked-up texts is stored.
            event.put(StringLookup.lookupText(""), StringLookup.lookupText(readReflectedFlag() ? "" : ""));
            event.put(StringLookup.lookupText(""), getTotalMemoryGb(application));
            event.put(StringLookup.lookupText(""), readConfigValue());
            // density is the screen scale factor; scaledDensity also includes the user's font-size
            // setting.
            final DisplayMetrics dm = application.getResources().getDisplayMetrics();
            float density = dm.density;
            float scaledDensity = dm.scaledDensity;

            event.put(StringLookup.lookupText(""), density);
            event.put(StringLookup.lookupText(""), scaledDensity);

            SensorsDataAPI.sharedInstance().profileSet(event);

        } catch (Exception e) {
        }

    }

    /**
     * Lighter start-up with no anonymous id, super properties or profile. Logging follows the
     * channel check instead of the debug flag.
     */
    public void initSensorsDataSimple(final Application application) {
        SAConfigOptions mSAConfigOptions =
                new SAConfigOptions(AppConfig.getPathPrefix());
        // 打开自动采集, 并指定追踪哪些 AutoTrack 事件
        mSAConfigOptions.setAutoTrackEventType(SensorsAnalyticsAutoTrackEventType.APP_START | SensorsAnalyticsAutoTrackEventType.APP_END |
                SensorsAnalyticsAutoTrackEventType.APP_VIEW_SCREEN);

        // 打开日志开关
        mSAConfigOptions.enableLog(AccountManager.getInstance().isChannelValid());

        SensorsDataAPI.startWithConfigOptions(application, mSAConfigOptions);
    }

    /**
     * Tracks without forcing an upload.
     */
    public void track(String key, JSONObject object) {
        trackEvent(key, object, false);
    }
    /**
     * In debug builds, logs the key and the object, so the object must be non-null there. Passing
     * flush as true asks the SDK to send cached events now.
     */
    public void trackEvent(String key, JSONObject object, boolean flush) {
        if (AppContext.isDebug()) {
            Logger2.info(StringLookup.lookupText(""), StringLookup.lookupText("") + key + StringLookup.lookupText("") + object.toString());
        }
        SensorsDataAPI.sharedInstance().track(key, object);
        if (flush) {
            SensorsDataAPI.sharedInstance().flush();
        }
    }

    /**
     * Divides total RAM in bytes by 1024³ and rounds up. For example, 5,905,580,032 /
     * 1,073,741,824 = 5.5, which gives "6.0", since String.valueOf formats the double. Any
     * exception yields "".
     */
    public String getTotalMemoryGb(final Application application) {
        try {
            ActivityManager memoryInfo = ContextCompat.getSystemService(application, ActivityManager.class);
            ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
            memoryInfo.getMemoryInfo(memInfo);
            double totalMem = memInfo.totalMem;
            return String.valueOf(Math.ceil(totalMem / (1024 * 1024 * 1024))); //单位Byte转换为GB
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Returns false below API 21. Otherwise it loads a class by a looked-up name, calls a static
     * no-argument method to get an instance, then calls a no-argument method on that instance.
     * Only a Boolean true result gives true; any Throwable gives false.
     */
    private boolean readReflectedFlag() {
        try {
            if (Build.VERSION.SDK_INT < 21) {
                return false;
            }
            Class<?> cls = Class.forName(StringLookup.lookupText(""));
            if (cls == null) {
                return false;
            }
            Method instanceMethod = cls.getDeclaredMethod(StringLookup.lookupText(""));
            if (instanceMethod == null) {
                return false;
            }
            Object instance = instanceMethod.invoke(null);
            if (instance == null) {
                return false;
            }
            Method flagMethod = cls.getDeclaredMethod(StringLookup.lookupText(""));
            if (flagMethod == null) {
                return false;
            }
            Object result = flagMethod.invoke(instance);
            if (result instanceof Boolean) {
                return (boolean)result;
            }
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
        return false;
    }

    /**
     * Scans the file for the first non-empty line whose trimmed key equals the looked-up key, and
     * returns the text after the separator, untrimmed. If there is no match or the file can't be
     * read, it returns "".
     */
    public String readConfigValue() {
        String filename = StringLookup.lookupText("");
        String config = "";
        try {
            FileReader fileReader = new FileReader(filename);
            BufferedReader bufferedReader = new BufferedReader(fileReader);
            String line = null;
            while ((line = bufferedReader.readLine()) != null) {
                if (TextUtils.isEmpty(line)) {
                    continue;
                }
                // The limit of 2 keeps any later separators inside the value part.
                String[] strs = line.split(StringLookup.lookupText(""), 2);
                if (TextUtils.equals(strs[0].trim(), StringLookup.lookupText(""))) {
                    // Stopping at the first match means later lines with the same key are ignored.
                    config = strs[1];
                    break;
                }
            }
            bufferedReader.close();
            fileReader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return config;
    }
}

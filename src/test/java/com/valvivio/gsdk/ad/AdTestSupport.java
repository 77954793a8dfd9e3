package com.valvivio.gsdk.ad;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.valvivio.gsdk.AdInitParam;
import com.valvivio.gsdk.ClassifyConfManager;
import com.valvivio.sdk.LWPlayerActivity;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;

/**
 * Starts the ads as the game's scripts do, each test from the state of a new process.
 */
public final class AdTestSupport {
    private AdTestSupport() {
    }

    public static String exampleConf() throws Exception {
        try (InputStream in = AdTestSupport.class.getResourceAsStream("/example_ad_conf.json")) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    public static AdInitParam bothNetworks() {
        AdInitParam initParam = new AdInitParam();
        initParam.appIdBUAD = "5000000";
        initParam.appNameBUAD = "IslandRP";
        initParam.appIdGDT = "1100000000";
        return initParam;
    }

    /** The launcher activity, AdModule.init with initParam and the example ad config. */
    public static LWPlayerActivity startAds(AdInitParam initParam) throws Exception {
        // AdManager's platform list is static and the singletons' maps live as long as the
        // process; a test run is one process, so they are emptied as a new process has them.
        clear(AdManager.class, null, "supportAdPlatforms");
        clear(AdManager.class, AdManager.getInstance(), "backendHashMap");
        clear(AdModule.class, AdModule.getInstance(), "rewardAdCache");
        clear(AdModule.class, AdModule.getInstance(), "fullscreenAdCache");
        LWPlayerActivity activity = Robolectric.buildActivity(LWPlayerActivity.class).setup().get();
        AdModule.init(initParam, activity);
        ClassifyConfManager.getInstance().initConf(exampleConf());
        return activity;
    }

    private static void clear(Class<?> owner, Object instance, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        Object value = field.get(instance);
        if (value instanceof Map) {
            ((Map<?, ?>) value).clear();
        } else {
            ((List<?>) value).clear();
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A listener of the given type that records each call as "method@platform". */
    public static <T> T recorder(Class<T> type, List<String> events) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : "recorder";
            }
            Object ad = args[0];
            events.add(method.getName() + "@" + ad.getClass().getMethod("getPlatform").invoke(ad));
            return null;
        }));
    }
}

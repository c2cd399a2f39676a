/*
 * Builds and holds one turbonet network engine, created wholly through reflection so the engine
 * library is looked up only at runtime. init reads defaults from a static config map, sets the app
 * identity, DNS, QUIC, preconnect, HTTP DNS, optional proxy and backup-DNS settings on the
 * builder, then builds the engine and attaches a network-quality listener. An engine passed in
 * through setEngine, or one built earlier, makes init return at once. Any exception during
 * building logs a failure and keeps initialized false, so a later init call can try again. The
 * cuid must be set before init because the builder reads it.
 */
package com.baidu.algota.net;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.ailegal.NetConfig;
import com.baidu.turbonet.net.TurbonetEngine;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class TurbonetManager {
    private static final String TAG = "TurbonetManager";
    /**
     * Volatile, so the double-checked lock in getInstance publishes a fully built object.
     */
    private static volatile TurbonetManager sInstance;
    private Object engine = null;
    private Context context = null;
    /**
     * Consulted only when NetConfig.host is empty.
     */
    public static boolean useTestHost = false;
    /**
     * OtaManager overwrites this from its external_turbonet option before it uses the engine.
     */
    public static boolean useExternalEngine = true;
    private boolean initialized = false;
    /**
     * Read when the builder is configured, so setCuid has to come before init.
     */
    private String cuid = "";
    private String libraryName = "";

    // bdns 服务器兜底
    public static String bdnsHost1 = "203.0.113.10";
    /**
     * These four fields are joined into "a;b" routes for the backup-DNS strings in buildConfigMap
     * and init.
     */
    public static String bdnsHost2 = "203.0.113.20";
    public static String qbdnsHost1 = "203.0.113.10";
    public static String qbdnsHost2 = "203.0.113.20";

    private static String defaultPreconnPrefixes = "https://vse.example|2,https://qvse.example|1,";
    private NetworkQualityNotifier qualityListener = null;

    /**
     * Static and shared across calls; buildConfigMap refills the same map each time rather than
     * making a new one.
     */
    private static HashMap configMap = new HashMap();

    private TurbonetManager() {
        try {
            // Loads the engine class early; if it is missing, the error is only printed, and
            // init's reflection then fails and is caught.
            Class.forName("com.baidu.turbonet.net.TurbonetEngine");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static TurbonetManager getInstance() {
        if (sInstance == null) {
            synchronized (TurbonetManager.class) {
                if (sInstance == null) {
                    sInstance = new TurbonetManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Each call overwrites the same keys with the current static values and returns the shared
     * map, not a copy.
     */
    public static HashMap buildConfigMap(){
        configMap.put("enableBaiduDns", true);
        configMap.put("enableQuic", true);
        configMap.put("enablePreconn", true);
        configMap.put("addPreconnPrefixes", defaultPreconnPrefixes);
        configMap.put("setForcedQuicHints", "qvse.example:443");
        String deviceRoute = bdnsHost1 + ";" + bdnsHost2;
        String qDeviceRoute = qbdnsHost1 + ";" + qbdnsHost2;
        configMap.put("addBdnsBackupHosts", "vse.example|" + deviceRoute + ",qvse.example|" + qDeviceRoute + ",audiotest.example|" + deviceRoute + ",");
        return configMap;
    }

    public synchronized Object getEngine() {
        return engine;
    }

    /**
     * Returns early when an engine is already present, when the context is null, or after a
     * successful build; the whole body runs under the instance lock.
     */
    public void init(Context context) {
        synchronized (this) {
            if (this.engine != null) {
                return;
            }
            if (context == null) {
                return;
            }
            if (initialized) {
                return;
            }

            // Keeps the application context, which lives as long as the app, rather than the
            // caller's context.
            this.context = context.getApplicationContext();
            try {
                // Every builder call goes through reflection; a missing class or method throws,
                // and the outer catch turns it into the failure log.
                Class<?> builderClazz = Class.forName("com.baidu.turbonet.net.TurbonetEngine$Builder");
                Object builder = builderClazz.getDeclaredConstructor(Context.class)
                        .newInstance(this.context);

                HashMap settings = buildConfigMap();
                // Each setting falls back to the same default when its key is absent; with the
                // current map every key is present, so the map values are used.
                boolean enableDnsCache = settings.get("enableBaiduDns") == null ? true : (boolean) (settings.get("enableBaiduDns"));
                boolean enableQuic = settings.get("enableQuic") == null ? true : (boolean) (settings.get("enableQuic"));
                boolean enablePreconnect = settings.get("enablePreconn") == null ? true : (boolean) settings.get("enablePreconn");
                String forcedQuicHint = settings.get("setForcedQuicHints") == null ? "qvse.example:443" : (String) settings.get("setForcedQuicHints");
                String preconnPrefixes = settings.get("addPreconnPrefixes") == null ? defaultPreconnPrefixes : (String) settings.get("addPreconnPrefixes");
                builderClazz.getDeclaredMethod("setAppName", String.class).invoke(builder, "vse");
                builderClazz.getDeclaredMethod("setAppVersion", String.class).invoke(builder, "1.0");
                builderClazz.getDeclaredMethod("setAppCuid", String.class).invoke(builder, this.cuid);
                builderClazz.getDeclaredMethod("enableBaiduDns", boolean.class).invoke(builder, enableDnsCache);
                // 启用quic
                builderClazz.getDeclaredMethod("enableQuic", boolean.class).invoke(builder, enableQuic);
                builderClazz.getDeclaredMethod("setForcedQuicHints", String.class).invoke(builder, forcedQuicHint);
                // 启动preconn
                builderClazz.getDeclaredMethod("enablePreconn", boolean.class).invoke(builder, enablePreconnect);
                builderClazz.getDeclaredMethod("addPreconnPrefixes", String.class).invoke(builder, preconnPrefixes);
                builderClazz.getDeclaredMethod("enableNetworkQualityEstimator", boolean.class, String.class).invoke(builder,
                        Boolean.TRUE, "");

                if (!TextUtils.isEmpty(this.libraryName)) {
                    builderClazz.getDeclaredMethod("setLibraryName", String.class).invoke(builder, this.libraryName);
                }

                if (!TextUtils.isEmpty(NetConfig.host)) {
                    // 添加预连host
                    StringBuilder preconnHost = new StringBuilder();
                    preconnHost.append("https://").append(NetConfig.host);
                    preconnHost.append("|2,https://qvse.example|1,");
                    Log.d(TAG, "addPreconnPrefixes:" + preconnHost);
                    builderClazz.getDeclaredMethod("addPreconnPrefixes", String.class).invoke(builder, preconnHost.toString());
                } else {
                    if (useTestHost) {
                        builderClazz.getDeclaredMethod("addPreconnPrefixes", String.class).invoke(builder, "https://audiotest.example|2,https://qvse.example|1,");
                    } else {
                        builderClazz.getDeclaredMethod("addPreconnPrefixes", String.class).invoke(builder, preconnPrefixes);
                    }
                }

                // buildConfigMap puts none of these keys, so they come back null and the start
                // delay falls back to 0.
                String httpDnsAccountId = (String) settings.get("accountId");
                String httpDnsSecretKey = (String) settings.get("dnsSecret");
                String httpDnsService = (String) settings.get("dnsTag");
                Integer startDelayInSec = (Integer) settings.get("dnsStartDelay");
                if (startDelayInSec == null) {
                    startDelayInSec = 0;
                }

                builderClazz.getDeclaredMethod("enableBceHttpDns", String.class, String.class, String.class).invoke(builder,
                        httpDnsAccountId, httpDnsSecretKey, httpDnsService);
                builderClazz.getDeclaredMethod("setHttpDnsStartDelay", int.class).invoke(builder, startDelayInSec.intValue());

                // set http proxy
                if (!TextUtils.isEmpty(NetConfig.proxy)) {
                    // The proxy host is resolved to an IP on the calling thread. Without an
                    // explicit port the scheme's default port is used.
                    try {
                        Log.d(TAG, "setHttpProxy begin");
                        URL proxyUrl = new URL(NetConfig.proxy);
                        String proxyIp = InetAddress.getByName(proxyUrl.getHost()).getHostAddress();
                        int proxyPort = proxyUrl.getPort() != -1 ? proxyUrl.getPort() : proxyUrl.getDefaultPort();

                        Log.d(TAG, "proxy ip: " + proxyIp + " port: " + proxyPort);
                        builderClazz.getDeclaredMethod("setProxyForApp", Proxy.Type.class, String.class, int.class).invoke(builder,
                                Proxy.Type.HTTP, proxyIp, proxyPort);
                        Log.d(TAG, "setHttpProxy end");
                    } catch (IOException e) {
                        e.printStackTrace();
                        Log.e(TAG, "SetAgent fail: agent url not invalid!");
                    }
                }

                // Passes a fixed configuration string to the builder as is.
                builderClazz.getDeclaredMethod("applyBaiduConfiguration", String.class).invoke(builder, "{  \"conn\": {    \"preconnect_first_start_delay\": 500,    \"maintain_check_interval\": 7210,  },  \"bdns\": {    \"label\": \"vse\",    \"force_http_dns_to_v2\": true,  },\"ssl\": {\"zero_rtt_enabled\": false,},  \"nq\": {     \"network_quality_enabled\": true,     \"watch_all\": true,     \"rejudge_interval_sec\": 10,     \"weak_window_sec\": 30,     \"weak_min_cnt\": 10,     \"probe_enabled\": false,     \"weak_policy_tcp_retrans_enable\": true,     \"weak_policy_tcp_retrans_percentage\": 30,     \"weak_policy_tcp_recv_len_enable\": false,     \"weak_policy_http_ttfb_enable\": true,     \"weak_policy_http_ttfb_threshold_ms\": 800,     \"weak_policy_http_ttfb_percentage\": 30,     \"weak_policy_tcp_rtt_enable\": true,     \"weak_policy_tcp_rtt_threshold_ms\": 500,     \"weak_policy_tcp_rtt_percentage\": 30,     \"debug_log\": false,  },}");

                String deviceRoute = bdnsHost1 + ";" + bdnsHost2;
                String qDeviceRoute = qbdnsHost1 + ";" + qbdnsHost2;
                // The format is "host|ip1;ip2," for each host, rebuilt from the static route
                // fields at init time.
                String bdnsBackupHosts = "vse.example|" + deviceRoute + ",qvse.example|" + qDeviceRoute + ",audiotest.example|" + deviceRoute + ",";
                builderClazz.getDeclaredMethod("addBdnsBackupHosts", String.class).invoke(builder,
                        bdnsBackupHosts);

                // The engine is stored before the listener is attached, so a later exception
                // leaves it set, and later init calls then return early.
                engine = builderClazz.getDeclaredMethod("build").invoke(builder);
                Log.d(TAG, "TurbonetEngineObj = " + engine);

                // The listener gets its own single-thread executor, apart from OtaManager's
                // request thread.
                ExecutorService networkQualityExecutor = Executors.newSingleThreadExecutor();
                try {
                    this.qualityListener = new NetworkQualityNotifier(networkQualityExecutor);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // If the listener could not be made, the engine is kept without the QUIC
                // interceptor and the quality listener.
                if (this.qualityListener != null) {
                    ((TurbonetEngine)engine).startAltQuicInterceptor();
                    ((TurbonetEngine)engine).addNetworkQualityListener(this.qualityListener);
                }
                Log.d(TAG, "turbonet init successfully");
                // Set only on this path, so any exception above allows a retry on the next call.
                initialized = true;
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached only after an exception, because the success path returns above.
            Log.e(TAG, "turbonet lib init failed ");
        }
    }

    public void setEngine(Object engine) {
        // Replaces the engine without taking the lock that getEngine and init use.
        this.engine = engine;
    }

    public void setCuid(String cuid) {
        Log.i(TAG, "cuid = " + cuid);
        this.cuid = cuid;
    }
}

/*
 * Drives a native OTA update service from Java. init loads the native library, starts native
 * networking, pushes the storage path, pid, module, URL, device id, platform and algorithms into
 * native code, then prepares the optional turbonet engine. The static initialized flag turns on
 * only after configuration succeeds, and the gated public methods return early until then.
 * startRequest runs the native request on a single background thread and arms a main-looper timer
 * that resubmits it every interval until stopOta clears the timer. Extra key-value data collects
 * in externalParams and goes to native code as one JSON string.
 */
package com.baidu.algota;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.baidu.ailegal.DeviceIdProvider;
import com.baidu.ailegal.NetConfig;
import com.baidu.ailegal.OtaListener;
import com.baidu.ailegal.OtaReporter;
import com.baidu.ailegal.PlatformInfo;
import com.baidu.ailegal.TurbonetSwitch;
import com.baidu.algota.net.TurbonetManager;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OtaManager {
    private static final String TAG = "OtaManager";
    /**
     * The what code of the self-reposting timer message; stopOta clears every message on
     * timerHandler, not only this one.
     */
    private final int REQUEST_TIMER_TASK_ID = 100001;
    private static OtaManager sInstance;
    /**
     * A single worker thread, so native requests never overlap and run in the order startRequest
     * and the timer submit them.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    public Context context;
    private String filePath;
    /**
     * Static, so it is shared by every OtaManager object, and it is set only at the end of a
     * successful init.
     */
    private static boolean initialized;
    private String deviceId;
    // default period to request ota update: 3min
    private static int requestIntervalMs = 180000;
    public String appVersion;
    /**
     * Starts with app_version and an optional location from init; setExternal adds or overwrites
     * keys and then sends the whole object.
     */
    public JSONObject externalParams = new JSONObject();
    public HashMap<String, String> moduleInfo = new HashMap<>();

    /**
     * Tied to the main looper, so the timer fires on the main thread and only hands the work to
     * the executor.
     */
    private Handler timerHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == REQUEST_TIMER_TASK_ID) {
                Log.i(TAG, "ota------timer----------------------------startOtaRequest");
                executor.execute(requestTask);
                // requestIntervalMs is read at each re-post, so a setRequestTimer change takes
                // effect from the next period onward.
                timerHandler.sendEmptyMessageDelayed(REQUEST_TIMER_TASK_ID, requestIntervalMs);
            }
        }
    };

    Runnable requestTask = new Runnable() {
        @Override
        public void run() {
            // Names the executor's worker thread, which is the thread that makes the native call.
            Thread.currentThread().setName("sdk_ota");
            OtaServiceJNI.nativeStart();
        }
    };

    /**
     * Lazily creates one shared instance on the first call.
     */
    public static OtaManager getInstance() {
        if (sInstance == null) {
            sInstance = new OtaManager();
        }
        return sInstance;
    }

    private void initNetwork() {
        OtaServiceJNI.nativeInitNetwork();
    }

    private void loadNativeLibrary() throws IOException {
        try {
            // Any Throwable, such as an UnsatisfiedLinkError, is turned into an IOException so
            // that init can report false.
            System.loadLibrary("BaiduSpeechAlgOTA");
        } catch (Throwable e) {
            e.printStackTrace();
            throw new IOException("Can not load BaiduSpeechSDKAlgOTA library");
        }
    }

    private void initOta() throws Exception {
        try {
            loadNativeLibrary();
        } catch (Throwable e) {
            throw new IOException("init ota failed");
        }
        // Runs only after the library loaded, because the native call needs it.
        initNetwork();
    }

    /**
     * params must be non-null because it is logged first. A failed library load or an applyConfig
     * failure returns false, and then initialized stays false.
     */
    public boolean init(Context context, final JSONObject params, OtaListener otaListener, OtaReporter otaReporter) {
        Log.i(TAG, "params=" + params.toString());
        // Stored before applyConfig, which may need it to look up a device id.
        this.context = context;

        try {
            initOta();
        } catch (Throwable e) {
            Log.e(TAG, "error=" + e.getMessage());
            e.printStackTrace();
            return false;
        }

        setListener(otaListener);

        // applyConfig also sets deviceId, which initTurbonet reads, so it must run first.
        boolean ret = applyConfig(params);
        if (!ret) {
            Log.i(TAG, "config alg failed");
            return ret;
        }
        initTurbonet(params);
        // Set last, so a failure at any earlier step leaves every gated method inert.
        initialized = true;

        return true;
    }

    public void initTurbonet(JSONObject params) {
        // 同步外界开关, 0:不使用外界的turbonet,1:使用外部turbonet
        useExternalTurbonetEngine(params.optInt("external_turbonet", 1));
        Log.d(TAG, "ota turbonet USE_EXTERNAL_ENGINE: " + TurbonetManager.useExternalEngine + ", isUseTurbonet: " + TurbonetSwitch.isEnabled());
        // The key defaults to 1, so unless the caller passes 0 this returns early, leaving
        // NetConfig.host unchanged and the engine to be supplied through setTurbonetEngine.
        if (TurbonetManager.useExternalEngine) {
            Log.d(TAG, "ota turbonet useExternalEngine is true return");
            return;
        }
        if (TurbonetSwitch.isEnabled()) {
            // The cuid is set first because the engine builder reads it during init.
            TurbonetManager.getInstance().setCuid(deviceId);
            TurbonetManager.getInstance().init(this.context);
        }

        try {
            URL otaUrl = new URL(params.optString(
                            "ota_url", "https://upl.example/ota/update"));
            // With the default URL the host is "upl.example"; a malformed URL only logs and leaves
            // the host unchanged.
            NetConfig.host = otaUrl.getHost();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        // If the internal engine failed to build, the switch is turned off so later requests don't
        // wait on turbonet.
        if (TurbonetSwitch.isEnabled() && TurbonetManager.getInstance().getEngine() == null) {
            Log.d(TAG, "turbonet加载失败, 使用默认ok http");
            TurbonetSwitch.setEnabled(false);
        }
    }

    public void startRequest() {
        Log.d(TAG, "startRequest");
        if (!initialized) {
            Log.d(TAG, "Not initialized");
            return;
        }
        // The first request runs at once, and the timer schedules the next one one interval later.
        executor.execute(requestTask);
        timerHandler.sendEmptyMessageDelayed(REQUEST_TIMER_TASK_ID, requestIntervalMs);
    }

    public int stopOta() {
        Log.d(TAG, "stopOta");
        if (!initialized) {
            Log.d(TAG, "Not initialized");
            return -1;
        }
        // Stops the periodic chain, but a request already handed to the executor still runs.
        timerHandler.removeCallbacksAndMessages(null);
        return cancelDownloader();
    }

    public void setRequestTimer(int secs) {
        Log.d(TAG, "setRequestTimer");
        if (!initialized) {
            Log.d(TAG, "Not initialized");
            return;
        }
        // Zero and negative values are rejected, and the old interval is kept.
        if (secs < 1) {
            Log.e(TAG, "Invalid interval: " + secs + ", must >= 1");
            return;
        }
        // For example, secs = 10 gives 10000 ms; a message already queued keeps its old delay.
        requestIntervalMs = secs * 1000;
    }

    /**
     * Builds <ota_root>/<ota_module>/<pid>/ and pushes the settings to native. Returns false for a
     * missing root or module, a failed mkdirs, a nonzero status from setPath or setAlgorithm, or a
     * JSONException (such as a missing pid).
     */
    private boolean applyConfig(JSONObject params) {
        Log.i(TAG, "ota config");

        try {
            // optString yields "" when the key is absent, and that empty value is still stored.
            appVersion = params.optString("app_version");
            externalParams.put("app_version", appVersion);
            String location = params.optString("location");
            if (!location.isEmpty()) {
                externalParams.put("location", location);
            }

            String otaRoot = params.optString("ota_root");
            String otaModule = params.optString("ota_module");
            // optInt yields 0 when pid is absent, so this string is never empty. getInt below then
            // throws, and the JSONException returns false.
            String pid = String.valueOf(params.optInt("pid"));
            if (otaRoot.isEmpty() || otaModule.isEmpty() || pid.isEmpty()) {
                Log.d(TAG, "ota--------------------------------------------necessary path invalid");
                return false;
            }

            Log.d(TAG, "ota--------------------------------------------ota root path:" + otaRoot);

            filePath = otaRoot;
            // For example, "/sdcard/ota" becomes "/sdcard/ota/", while "/sdcard/ota/" is left as
            // it is.
            if (!filePath.endsWith("/") && filePath.length() > 0) {
                filePath += "/";
            }

            filePath += otaModule;
            File root = new File(filePath);
            if (!root.exists()) {
                boolean ret = root.mkdirs();
                if (!ret) {
                    Log.d(TAG, "make root directory failed: " + filePath);
                    return ret;
                }

                // Passing true grants access to the owner only. Only directories created here get
                // these bits; existing ones keep theirs.
                root.setReadable(true, true);
                root.setWritable(true, true);
                root.setExecutable(true, true);
            }

            // With root "/sdcard/ota", module "asr" and pid 7, the final path is
            // "/sdcard/ota/asr/7/".
            filePath += "/" + pid + "/";
            root = new File(filePath);
            if (!root.exists()) {
                boolean ret = root.mkdirs();
                if (!ret) {
                    Log.d(TAG, "create filePath: " + filePath + " failed");
                    return ret;
                }
                Log.d(TAG, "ota--------------------------create ota=" + ret + ", path=" + root.getPath());
                root.setReadable(true, true);
                root.setWritable(true, true);
                root.setExecutable(true, true);
            }

            // A nonzero native status aborts init before any further native settings are sent.
            if (setPath(filePath) != 0) {
                Log.i(TAG, "setPath failed");
                return false;
            }

            setPid(params.getInt("pid"));
            // This is the same ota_module value that built the path.
            OtaServiceJNI.nativeSetModule(params.optString("ota_module"));
            // It shares its default URL with initTurbonet, so native requests and the turbonet
            // host agree when no ota_url is given.
            setOtaUrl(params.optString("ota_url", "https://upl.example/ota/update"));

            // An empty or absent device_id falls back to the provider, which needs the context
            // saved in init.
            deviceId = params.optString("device_id", "");
            if (deviceId.isEmpty()) {
                deviceId = DeviceIdProvider.getDeviceId(this.context);
            }

            setCuid(deviceId);
            setPlat(PlatformInfo.getPlatform());

            if (params.has("log_level")) {
                // Set directly: setLogLevel waits for initialized, which init sets only after this.
                OtaServiceJNI.setLogLevel(params.optInt("log_level"));
            }

            // An absent array is allowed; on the first nonzero status it stops, and the entries
            // already sent stay registered in native code.
            JSONArray algoArray = params.optJSONArray("ota_algorithms");
            if (algoArray != null) {
                for (int i = 0; i < algoArray.length(); i++) {
                    JSONObject algoObject = algoArray.optJSONObject(i);
                    String name = algoObject.optString("name");
                    String version = algoObject.optString("version");
                    Log.i(TAG, "algorithm, name = " + name + ", version = " + version);
                    if (setAlgorithm(name, version) != 0) {
                        return false;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Once an engine is stored, TurbonetManager.init returns at once without building its own.
     */
    public void setTurbonetEngine(Object engine) {
        Log.d(TAG, "setTurbonetEngine");
        if (engine == null) {
            Log.d(TAG, "null engine");
            return;
        }

        TurbonetManager.getInstance().setEngine(engine);
    }

    public void useExternalTurbonetEngine(int useExternal) {
        Log.d(TAG, "useExternalTurbonetEngine, external = " + useExternal);
        // Only exactly 1 selects the external engine; 0 or any other value selects the internal
        // one.
        TurbonetManager.useExternalEngine = (useExternal == 1);
    }

    public int setAlgorithm(String alg, String versionInfo) {
        Log.d(TAG, "setAlgType, name: " + alg + ", version: " + versionInfo);
        // The native status is returned as is; applyConfig treats any nonzero value as failure.
        return OtaServiceJNI.setAlgType(alg, versionInfo);
    }

    private int setPath(String path) {
        return OtaServiceJNI.nativeSetPath(path);
    }

    private void setPid(int pid) {
        OtaServiceJNI.nativeSetPid(pid);
    }

    private void setOtaUrl(String url) {
        OtaServiceJNI.nativeSetUrl(url);
    }

    private void setCuid(String cuid) {
        OtaServiceJNI.nativeSetCuid(cuid);
    }

    private void setPlat(String plat) {
        OtaServiceJNI.nativeSetPlat(plat);
    }

    public int cancelDownloader() {
        Log.d(TAG, "cancelDownloader");
        if (!initialized) {
            Log.d(TAG, "Not initialized");
            return -1;
        }
        // Returns the native status, or -1 when not initialized, which stopOta passes on.
        return OtaServiceJNI.nativeCancelDownloader();
    }

    public void setErrorCode(int code) {
        Log.d(TAG, "setErrorCode: " + code);
        if (!initialized) {
            Log.d(TAG, "Not initialized");
            return;
        }
        OtaServiceJNI.nativeSetErrorCode(code);
    }

    /**
     * Overwrites an existing key of the same name, then resends the full JSON, including
     * app_version and location from init.
     */
    public void setExternal(String key, String value) throws JSONException {
        Log.d(TAG, "setExternal, key: " + key + ", value: " + value);

        if (!initialized) {
            Log.d(TAG, "Not initialized");
            return;
        }

        externalParams.put(key, value);
        OtaServiceJNI.setExternal(externalParams.toString());
    }

    public void setModuleInfo(Map<String, String> extParams) {
        Log.d(TAG, "setModuleInfo, map: " + extParams);

        if (!initialized) {
            Log.d(TAG, "Not initialized");
            return;
        }

        // Null or empty maps are ignored; entries whose keys already exist are overwritten.
        if (extParams != null && extParams.size() > 0) {
            moduleInfo.putAll(extParams);
        }
    }

    public void setLogLevel(int level) {
        Log.d(TAG, "setLogLevel");
        if (!initialized) {
            Log.d(TAG, "Not initialized");
            return;
        }
        OtaServiceJNI.setLogLevel(level);
    }

    public void checkLocalOtaStatus() {
        Log.d(TAG, "checkLocalOTAStatus");
        if (!initialized) {
            Log.d(TAG, "Not initialized");
            return;
        }
        OtaServiceJNI.nativeCheckLocalOtaStatus();
    }

    public void setListener(OtaListener listener) {
        return;
    }

    public void deletePath(String path) {
        // An empty path does nothing; a null path throws on isEmpty.
        if (path.isEmpty()) {
            return;
        }

        File rootPath = new File(path);
        deleteRecursive(rootPath);
    }

    /**
     * Recurses into subdirectories and deletes each regular file it finds; the result of each
     * delete is only logged.
     */
    public void deleteRecursive(File fileOrDirectory) {
        Log.i(TAG, "ota-------------------------------------------------------------delete directory:" + fileOrDirectory.getAbsolutePath());
        if (fileOrDirectory.isDirectory()) {
            File[] childFiles = fileOrDirectory.listFiles();

            if (childFiles != null && childFiles.length > 0) {
                for (File child : childFiles) {
                    if (child.isDirectory()) {
                        Log.i(TAG, "ota-------------------------------------------------------------delete file is directory:" + fileOrDirectory.getAbsolutePath());
                        deleteRecursive(child);
                    } else {
                        Log.i(TAG, "ota-------------------------------------------------------------delete file:" + child.getAbsolutePath());

                        boolean delete = child.delete();
                        Log.i(TAG, "ota-------------------------------------------------------------delete file:" + child.getAbsolutePath() + ":" + delete);
                    }
                }
            } else {
                Log.i(TAG, "ota-------------------------------------------------------------delete directory is null");
            }
        }
    }

    /**
     * Returns "" before init, otherwise the path reported by native code.
     */
    public String getModelPoolPath() {
        if (!initialized) {
            Log.d(TAG, "Not initialized");
            return "";
        }
        return OtaServiceJNI.nativeGetModelPoolPath();
    }
}

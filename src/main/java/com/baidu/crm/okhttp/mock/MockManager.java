/*
 * Keeps an in-memory registry of per-URL-path mock switches and persists it as JSON in
 * preferences. Registration, loading and saving do nothing until setDebug(true) is called, so that
 * call must come first. Lookups and updateMockConfig have no such check, but they only find
 * entries registered while debug was on. A typical flow is setDebug, then queryMockConfig to
 * restore saved switches, then addMockConfig for each known path. After that, isMockOpen is called
 * per request, updateMockConfig on a toggle, and finally saveMockConfig.
 */
package com.baidu.crm.okhttp.mock;

import android.text.TextUtils;

import com.baidu.ailegal.JsonSerializer;
import com.baidu.ailegal.PreferenceUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MockManager {

    public static String MOCK_BASE_URL = "https://mock.mengxuegu.com/mock/MOCK_PROJECT_ID/aiqicha/mock";


    public final static String SP_MOCK_URL_KEY = "mock_url_key";


    private static MockManager instance;


    /**
     * Keyed by URL path; insertion order fixes the order of getMockModels and of the saved JSON
     * list.
     */
    private LinkedHashMap<String, MockConfig> mockMap = new LinkedHashMap<>();

    private boolean isDebug = false;

    private MockManager() {
    }

    /**
     * 单例
     */
    public static MockManager getInstance() {
        if (null == instance) {
            instance = new MockManager();
        }
        return instance;
    }

    /**
     * 获取请求地址的mock 配置规则
     */
    private MockConfig getMockModelByUrl(String url) {
        return mockMap.get(url);
    }


    public void addMockConfig(String moduleName, String urlPath, boolean isMock) {
        // The first registration for a path wins: later calls with the same path, including ones
        // from saved JSON, leave the existing flag alone.
        if (TextUtils.isEmpty(urlPath) || !isDebug || mockMap.containsKey(urlPath)) {
            return;
        }
        if (getMockModelByUrl(urlPath) == null) {
            MockConfig config = new MockConfig();
            config.setMock(isMock);
            config.setModuleName(moduleName);
            config.setUrlPath(urlPath);
            mockMap.put(urlPath, config);
        }
    }

    public void addMockConfig(List<MockConfig> mockConfigList) {
        if (mockConfigList == null || mockConfigList.size() == 0) {
            return;
        }

        for (MockConfig mockConfig : mockConfigList) {
            addMockConfig(mockConfig.getModuleName(), mockConfig.getUrlPath(), mockConfig.isMock());
        }
    }


    /**
     * The list is new, but its elements are the live MockConfig objects, so calling setMock on
     * them changes the registry.
     */
    public ArrayList<MockConfig> getMockModels() {
        ArrayList<MockConfig> list = new ArrayList<>();
        for (Map.Entry<String, MockConfig> entry : mockMap.entrySet()) {
            MockConfig mockModel = entry.getValue();
            list.add(mockModel);
        }
        return list;
    }

    /**
     * 获取指定的请求是否是mock debug 状态
     */
    public boolean isMockOpen(String urlPath) {
        // Unregistered paths, including null, report mock off.
        MockConfig config = getMockModelByUrl(urlPath);
        if (config != null) {
            return config.isMock();
        }
        return false;
    }


    /**
     * 读取url形式得mock配置
     */
    public void queryMockConfig() {
        if (!isDebug) {
            return;
        }
        // Merged through addMockConfig, so paths already registered in memory keep their current
        // flag; a null or empty list adds nothing.
        String mockListStr = PreferenceUtils.getString(SP_MOCK_URL_KEY, "");
        List<MockConfig> mockConfigList = JsonSerializer.fromJson(mockListStr, new TypeToken<List<MockConfig>>() {
        }.getType());
        addMockConfig(mockConfigList);
    }

    /**
     * 保存mock的配置
     */
    public void saveMockConfig() {
        if (!isDebug) {
            return;
        }
        // Saves every registered entry. Toggles made with updateMockConfig persist only once this
        // runs.
        String save = JsonSerializer.toJson(MockManager.getInstance().getMockModels());
        PreferenceUtils.putString(SP_MOCK_URL_KEY, save);
    }

    public void setDebug(boolean debug) {
        isDebug = debug;
    }

    /**
     * 更新指定请求地址的mock配置，在调试模式下才能存在真正的修改
     *
     * @return 是否真正修改
     */
    public boolean updateMockConfig(String urlPath, boolean isMock) {
        MockConfig config = getMockModelByUrl(urlPath);
        if (config != null) {
            config.setMock(isMock);
            return true;
        } else {
            return false;
        }
    }

}

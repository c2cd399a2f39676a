/*
 * Loads the home menu for a view callback. Any cached list from DataStore is shown at once;
 * HomeMenuLoader is then asked for fresh data, and the result or an error message goes back to the
 * view.
 */
package com.baidu.ailegal;

import com.baidu.ailegal.pages.main.home.model.HomeMenuCacheModel;
import com.baidu.ailegal.pages.main.home.model.HomeMenuModel;

import java.util.List;

public class HomeMenuPresenter {
    private HomeMenuCallback view;
    private HomeMenuLoader loader;
    public static List<HomeMenuModel> cachedMenus;

    public HomeMenuPresenter(HomeMenuCallback homeMenuCallback) {
        this.view = homeMenuCallback;
        this.loader = new HomeMenuLoader(homeMenuCallback.getViewContext());
    }

    public void loadMenus(){
        HomeMenuCacheModel  menuCacheModel = (HomeMenuCacheModel) DataStore.getInstance().getData(HomeMenuCacheModel.class);
        // The cached list is shown only when it exists and has entries.
        if (menuCacheModel != null && !CollectionUtils.isEmpty(menuCacheModel.getList())) {
            this.view.updateMenus(menuCacheModel.getList());
        }
        // The loader runs every time, whether or not the cache supplied entries, so a successful
        // load replaces what the cache showed.
        this.loader.load(new ResultCallback<List<HomeMenuModel>>() {
            @Override
            public void onError(String errorMessage) {
                HomeMenuPresenter.this.view.showPageErrorView(errorMessage);

            }

            @Override
            public void onSuccess(List<HomeMenuModel> data) {
                HomeMenuPresenter.this.view.updateMenus(data);
            }
        });
    }
}

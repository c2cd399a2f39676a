package com.baidu.ailegal;

import com.baidu.ailegal.pages.main.home.model.HomeMenuModel;

import java.util.List;

/**
 * The home page as HomeMenuPresenter sees it.
 */
public interface HomeMenuCallback extends BaseView {

    void updateMenus(List<HomeMenuModel> menus);
}

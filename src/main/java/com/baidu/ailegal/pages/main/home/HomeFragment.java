/*
 * Runs the home screen: a search header that shrinks as the app bar scrolls, three fixed
 * lawyer-service entries, and a variable set of app sections built from menu data. `init` finds
 * the views, records their starting sizes, attaches an app-bar offset listener and asks the
 * presenter for menus. Results arrive in `updateMenus`, which fills the lawyer entries by index
 * and creates or reuses one `HomeAppView` per other menu id. On every offset change the listener
 * resizes the logo and search background against fixed screen-y thresholds. Search, file, speech,
 * tab and menu clicks hand relative paths or links to `ExternalOpener`, and the AI toggle's
 * selected state adds a parameter to the chat paths.
 */
package com.baidu.ailegal.pages.main.home;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;

import com.baidu.ailegal.HomeMenuViewHolder;
import com.baidu.ailegal.StringUtils;
import com.baidu.ailegal.HomeMenuPresenter;
import com.baidu.ailegal.SpeckListener;
import com.baidu.ailegal.DensityUtils;
import com.baidu.ailegal.pages.main.home.model.HomeMenuItemModel;
import com.baidu.ailegal.pages.main.home.model.HomeMenuModel;
import com.baidu.ailegal.pages.main.home.view.HomeAppView;
import com.baidu.ailegal.CollectionUtils;
import com.baidu.ailegal.SpeechDialog;
import com.baidu.ailegal.ExternalOpener;
import com.baidu.ailegal.HomeMenuCallback;
import com.baidu.b2b.ailegal.R;
import com.baidu.crm.customui.add.AddLinearLayout;
import com.baidu.newbridge.activity.BaseFragment;
import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeFragment extends BaseFragment implements HomeMenuCallback {

    private AppBarLayout appBarLayout;

    // 搜索栏
    private View logoLayout;
    private View logoView;
    private View searchBgView;
    private View searchLayout;
    private View aiSearchView;
    private View aiSearchImg;
    private View speechImg;
    private View fileImg;
    private View sendImg;
    /**
     * Thresholds and sizes captured once in `initSearchViews` from the inflated layout; the offset
     * listener compares live screen positions against them on every scroll event.
     */
    private int logoCollapseTop;
    private int logoPaddingTop;
    private int logoWidth;
    private int logoHeight;
    private int searchBgHeight;
    private int searchMinHeight;
    private int searchCollapseTop;
    private View scrollHeader;

    // 律师
    private View tabZhiNeng;
    private View tabFaGui;
    private View tabAnLi;

    private View luShiTitle;
    private View luShiLayout;
    private List<HomeMenuViewHolder> menuHolders;

    // 查询接口
    private HomeMenuPresenter presenter;

    // app内容
    private AddLinearLayout appLayout;
    /**
     * Keyed by menu id so repeated `updateMenus` calls reuse one view per id; each view's
     * `R.id.tag_home` tag records whether the latest update included it.
     */
    private Map<String, HomeAppView> appViews;

    @Override
    protected void init() {
        // Both collections must exist before `initLawyerViews` fills `menuHolders` and before
        // `loadMenus`, whose results reach `updateMenus`, which reads both.
        appViews = new HashMap<>();
        menuHolders = new ArrayList<>();

        appLayout = rootView.findViewById(R.id.app_layout);

        // The presenter is given this fragment as its `HomeMenuCallback`.
        presenter = new HomeMenuPresenter(this);
        // `initSearchViews` must run before `setupAppBarListener`, because the listener reads the
        // views and sizes it stores.
        initSearchViews();
        initLawyerViews();
        setupAppBarListener();
        presenter.loadMenus();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Highlights the first tab on every start, so a tab selected by `openLawSearch` or
        // `openCaseSearch` does not stay highlighted into the next start.
        selectTab(0);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_main_home;
    }

    @Override
    public Context getViewContext() {
        return mActivity;
    }

    @Override
    public void updateMenus(List<HomeMenuModel> menus) {
        // Marks every existing app view as not included and hides all lawyer entries; only menus
        // in this list switch them back on, so sections missing from new data end up hidden.
        for (Map.Entry<String, HomeAppView> entry : appViews.entrySet()) {
            entry.getValue().setTag(R.id.tag_home, false);
        }
        for (HomeMenuViewHolder viewHolder : menuHolders) {
            viewHolder.getRootView().setVisibility(View.GONE);
        }
        luShiTitle.setVisibility(View.GONE);
        luShiLayout.setVisibility(View.GONE);
        // With a null or empty list nothing is switched back on, so the lawyer block and every app
        // view stay hidden.
        if (!CollectionUtils.isEmpty(menus)) {
            for (HomeMenuModel menuModel : menus) {
                // 律师
                if (StringUtils.equals(menuModel.getId(), "lawyer")) {
                    if (!CollectionUtils.isEmpty(menuModel.getMenu())) {
                        luShiTitle.setVisibility(View.VISIBLE);
                        luShiLayout.setVisibility(View.VISIBLE);
                        // At most `menuHolders.size()` items, three here, are shown: with five
                        // items the last two are ignored, and with two items the third holder
                        // stays hidden from the reset above.
                        for (int i = 0; i < menuModel.getMenu().size(); i++) {
                            HomeMenuItemModel itemModel = menuModel.getMenu().get(i);
                            if (i >= menuHolders.size()) {
                                break;
                            }
                            HomeMenuViewHolder holder = menuHolders.get(i);
                            holder.getTitleView().setText(itemModel.getTitle());
                            holder.getIconView().setImageURI(itemModel.getIcon());
                            holder.getRootView().setVisibility(View.VISIBLE);
                            // The listener captures this iteration's holder and item, so each
                            // entry opens its own link.
                            holder.getRootView().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    onMenuItemClick(holder, itemModel, v);
                                }
                            });
                        }
                    }
                } else {
                    // A repeated id reuses the same view, so the later menu's data replaces the
                    // earlier one's.
                    HomeAppView appView = appViews.get(menuModel.getId());
                    if (appView == null) {
                        appView = new HomeAppView(getViewContext());
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        appLayout.addChildView(appView, layoutParams);
                        appViews.put(menuModel.getId(), appView);
                    }
                    appView.setData(menuModel);
                    appView.setTag(R.id.tag_home, true);
                    appView.setVisibility(View.VISIBLE);
                }
            }
        }
        // Every view in the map got a tag at the start of this method, so the cast never sees
        // null; views not tagged true in this call are hidden rather than removed and can reappear
        // later.
        for (Map.Entry<String, HomeAppView> entry : appViews.entrySet()) {
            if (!(boolean) entry.getValue().getTag(R.id.tag_home)) {
                entry.getValue().setVisibility(View.GONE);
            }
        }
        // Children may have been added or changed visibility, so the container is redrawn and
        // re-measured.
        appLayout.invalidate();
        appLayout.requestLayout();
    }

    @Override
    public void showPageErrorView(String errorMessage) {
    }

    private void initSearchViews() {
        logoView = rootView.findViewById(R.id.logo);
        logoLayout = rootView.findViewById(R.id.logo_layout);
        searchBgView = rootView.findViewById(R.id.search_bg_view);
        searchLayout = rootView.findViewById(R.id.search_layout);
        aiSearchView = rootView.findViewById(R.id.search_ai);
        aiSearchImg = rootView.findViewById(R.id.search_ai_img);
        speechImg = rootView.findViewById(R.id.search_speech_img);
        fileImg = rootView.findViewById(R.id.search_file_img);
        sendImg = rootView.findViewById(R.id.search_send_img);
        scrollHeader = rootView.findViewById(R.id.scroll_header);

        // Screen-y limit, 49dp in pixels, below which the logo starts shrinking.
        logoCollapseTop = DensityUtils.dp2px(49.0F);
        logoPaddingTop = logoLayout.getPaddingTop();
        logoWidth = logoView.getLayoutParams().width;
        logoHeight = logoView.getLayoutParams().height;
        searchBgHeight = searchBgView.getLayoutParams().height;
        // Smallest height the search background may shrink to: top padding counted twice plus the
        // send icon, e.g. padding 10 and icon 30 give 50.
        searchMinHeight = searchLayout.getPaddingTop() * 2
                + sendImg.getLayoutParams().height;
        // Screen y where the search bar starts collapsing. E.g. 147dp = 441px at density 3, min
        // height 50, layout height 200, padding 10, background 150: 441 − 50 − (200 − 10 − 150) =
        // 351.
        searchCollapseTop = DensityUtils.dp2px(147.0F) - searchMinHeight
                - (searchLayout.getLayoutParams().height
                - searchLayout.getPaddingTop() - searchBgHeight);

        searchBgView.post(this::updateSearchBgLocation);
        fileImg.setOnClickListener(this::onFileClick);
        speechImg.setOnClickListener(this::onSpeechClick);
        searchLayout.setOnClickListener(this::onSearchClick);
        aiSearchView.setOnClickListener(this::toggleAiSelected);
    }

    private void initLawyerViews() {
        View topView = rootView.findViewById(R.id.view_top);
        NestedScrollView scrollView = rootView.findViewById(R.id.scroll);

        tabZhiNeng = rootView.findViewById(R.id.tab_zhi_neng);
        tabFaGui = rootView.findViewById(R.id.tab_fa_gui);
        tabFaGui.setOnClickListener(this::openLawSearch);
        tabAnLi = rootView.findViewById(R.id.tab_an_li);
        tabAnLi.setOnClickListener(this::openCaseSearch);
        luShiTitle = rootView.findViewById(R.id.lu_shi_title);
        luShiLayout = rootView.findViewById(R.id.lu_shi_layout);
        HomeMenuViewHolder holder;
        // Three holders in fixed order (lawyer, agency, drafting); `updateMenus` fills them by
        // index from the lawyer menu's items.
        holder = new HomeMenuViewHolder();
        LinearLayout lawyerLayout = luShiLayout.findViewById(R.id.lu_shi);
        holder.setRootView(lawyerLayout);
        holder.setTitleView(lawyerLayout.findViewById(R.id.lu_shi_text));
        holder.setIconView(lawyerLayout.findViewById(R.id.lu_shi_img));
        menuHolders.add(holder);

        holder = new HomeMenuViewHolder();
        LinearLayout agencyLayout = luShiLayout.findViewById(R.id.dai_li);
        holder.setRootView(agencyLayout);
        holder.setTitleView(agencyLayout.findViewById(R.id.dai_li_text));
        holder.setIconView(agencyLayout.findViewById(R.id.dai_li_img));
        menuHolders.add(holder);

        holder = new HomeMenuViewHolder();
        LinearLayout draftingLayout = luShiLayout.findViewById(R.id.dai_xie);
        holder.setRootView(draftingLayout);
        holder.setTitleView(draftingLayout.findViewById(R.id.dai_xie_text));
        holder.setIconView(draftingLayout.findViewById(R.id.dai_xie_img));
        menuHolders.add(holder);
    }

    private void setupAppBarListener() {
        appBarLayout = rootView.findViewById(R.id.appBarLayout);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The scroll header's screen position is read once per offset change and shared by
                // both updates.
                int[] scrollHeaderLocation = new int[2];
                scrollHeader.getLocationOnScreen(scrollHeaderLocation);
                updateLogoLayout(scrollHeaderLocation);
                updateSearchLayout(scrollHeaderLocation);
            }
        });
    }

    private void updateLogoLayout(int[] scrollHeaderLocation) {
        int[] locationOnScreen = new int[2];
        logoLayout.getLocationOnScreen(locationOnScreen);
        ViewGroup.MarginLayoutParams logoParams = (ViewGroup.MarginLayoutParams) logoView.getLayoutParams();
        // Screen y of the logo including its own `topMargin`, which the scrolling branch below
        // changes.
        int logoTop = locationOnScreen[1] + logoParams.topMargin;
        // Between the collapse limit and the original padding the logo returns to full size with
        // no background; width alone is compared, to skip redundant layout passes.
        if (logoTop > logoCollapseTop && logoTop <= logoPaddingTop) { // 初始状态
            if (logoParams.width != logoWidth) {
                logoParams.width = logoWidth;
                logoParams.height = logoHeight;
                logoParams.topMargin = 0;
                logoView.setLayoutParams(logoParams);
            }
            if (logoLayout.getBackground() != null) {
                logoLayout.setBackground(null);
            }
        } else if (logoTop < logoCollapseTop) { // 滑动过程
            // The shrink grows with how far the scroll header has moved above the screen top.
            int logoOffset = logoCollapseTop + Math.abs(scrollHeaderLocation[1]);
            int logoHeightGap = logoOffset - logoPaddingTop;
            int dp5 = DensityUtils.dp2px(5.0F);
            // The shrink is held within 0 to 5dp; below 0 the offset is also reset so the margin
            // returns to 0.
            if (logoHeightGap > dp5) { // 左上角固定状态
                logoHeightGap = dp5;
            } else if (logoHeightGap < 0) { // 回到初始状态
                logoHeightGap = 0;
                logoOffset = logoPaddingTop;
            }
            // Height drops by the gap and width keeps the aspect ratio: e.g. 300×90 with a gap of
            // 15 gives 75 high and 300·75/90 = 250 wide.
            int targetHeight = logoHeight - logoHeightGap;
            if (logoParams.height != targetHeight) {
                logoParams.width = (int) ((float) (logoWidth * targetHeight) / logoHeight);
                logoParams.height = targetHeight;
                logoView.setLayoutParams(logoParams);
            }
            // The white background appears only at the full 5dp shrink and is removed otherwise.
            if (logoHeightGap == dp5 && logoLayout.getBackground() == null) {
                logoLayout.setBackgroundResource(R.color.white);
            } else if (logoHeightGap != dp5 && logoLayout.getBackground() != null) {
                logoLayout.setBackground(null);
            }
            // Unlike the height, the offset is not capped at 5dp, so the margin keeps following
            // the scroll after the size stops changing.
            int targetTopMargin = logoOffset - logoPaddingTop;
            if (logoParams.topMargin != targetTopMargin) {
                logoParams.topMargin = targetTopMargin;
                logoView.setLayoutParams(logoParams);
            }
        } else {
            if (logoParams.height != logoHeight) {
                logoParams.width = logoWidth;
                logoParams.height = logoHeight;
                logoParams.topMargin = 0;
                logoView.requestLayout();
                logoLayout.setBackground(null);
            }
        }
    }

    private void updateSearchLayout(int[] scrollHeaderLocation) {
        int[] locationOnScreen = new int[2];
        searchLayout.getLocationOnScreen(locationOnScreen);
        ViewGroup.MarginLayoutParams searchParams = (ViewGroup.MarginLayoutParams) searchBgView.getLayoutParams();
        // Screen y of the search content: layout position plus the background's current
        // `topMargin` and the layout's top padding.
        int searchTop = locationOnScreen[1] + searchParams.topMargin + searchLayout.getPaddingTop();
        // Above the threshold the background regains full height with no margin, and the four
        // icons are shown again.
        if (searchTop > searchCollapseTop) { // 初始状态
            if (searchParams.height != searchBgHeight) {
                searchParams.height = searchBgHeight;
                searchParams.topMargin = 0;
                searchBgView.requestLayout();
            }
            if (aiSearchView.getVisibility() != View.VISIBLE) {
                aiSearchView.setVisibility(View.VISIBLE);
                aiSearchImg.setVisibility(View.VISIBLE);
                fileImg.setVisibility(View.VISIBLE);
                speechImg.setVisibility(View.VISIBLE);
            }
        } else if (searchTop < searchCollapseTop) { // 滑动过程
            // The gap is how far the layout's content top has moved above the threshold; the
            // background shrinks and shifts down by that amount.
            int searchHeightGap = searchCollapseTop - locationOnScreen[1] - searchLayout.getPaddingTop();
            int targetHeight = searchBgHeight - searchHeightGap;
            // Floor at the minimum height: e.g. background 150, min 50, gap 120 gives 30, so the
            // height becomes 50 and the gap 100, which stops the margin growing.
            if (targetHeight < searchMinHeight) {
                searchHeightGap = searchBgHeight - searchMinHeight;
                targetHeight = searchMinHeight;
            }
            if (searchParams.height != targetHeight) {
                searchParams.height = targetHeight;
                searchParams.topMargin = searchHeightGap;
                searchBgView.requestLayout();
            }

            // The AI, file and speech icons hide once the height falls below the minimum plus one
            // send-icon height, e.g. 50 + 30 = 80; `aiSearchView`'s visibility stands for all
            // four, since they always switch together.
            if (targetHeight < searchMinHeight
                    + sendImg.getLayoutParams().height) {
                if (aiSearchView.getVisibility() == View.VISIBLE) {
                    aiSearchView.setVisibility(View.GONE);
                    aiSearchImg.setVisibility(View.GONE);
                    fileImg.setVisibility(View.GONE);
                    speechImg.setVisibility(View.GONE);
                }
            } else if (aiSearchView.getVisibility() != View.VISIBLE) {
                aiSearchView.setVisibility(View.VISIBLE);
                aiSearchImg.setVisibility(View.VISIBLE);
                fileImg.setVisibility(View.VISIBLE);
                speechImg.setVisibility(View.VISIBLE);
            }
        }
    }

    private void updateSearchBgLocation() {
        int[] locationOnScreen = new int[2];
        searchBgView.getLocationOnScreen(locationOnScreen);
    }

    /**
     * Opens the chat path with the image-upload parameter and no message.
     */
    private void onFileClick(View v) {
        ExternalOpener.open(context, buildAiChatUrl(null, true), "法行宝");
    }

    /**
     * Opens the chat with the recognised text only once the speech dialog reports success.
     */
    private void onSpeechClick(View v) {
        SpeechDialog dialog = new SpeechDialog(context);
        dialog.setSpeckListener(new SpeckListener() {
            @Override
            public void onSpeckSuccess(String message) {
                String url = buildAiChatUrl(message, false);
                ExternalOpener.open(context, url, "法行宝");
            }
        });
        dialog.show();
    }

    private void onSearchClick(View v) {
        ExternalOpener.open(context, buildAiChatUrl(null, false), "法行宝");
    }

    private void toggleAiSelected(View v) {
        // The image mirrors the toggle; the state is read later, when `buildAiChatUrl` runs.
        aiSearchView.setSelected(!aiSearchView.isSelected());
        aiSearchImg.setSelected(aiSearchView.isSelected());
    }

    /**
     * Each parameter ends with "&", leaving a trailing "&": message "a b" with AI selected and no
     * upload gives "/m/legalaichat?message=a%20b&mt=r1&". A null or empty message adds no message
     * parameter.
     */
    private String buildAiChatUrl(String message, boolean initType) {
        StringBuilder url = new StringBuilder();
        url.append("/m/legalaichat?");
        if (!TextUtils.isEmpty(message)) {
            url.append("message=");
            url.append(Uri.encode(message));
            url.append("&");
        }
        if (aiSearchView.isSelected()) {
            url.append("mt=r1&");
        }
        if (initType) {
            url.append("aiChatInitType=imageUpload&");
        }
        return url.toString();
    }

    private void openLawSearch(View v) {
        // Selecting the tab before opening keeps the highlight in step; `onStart` later resets it
        // to the first tab.
        selectTab(1);
        ExternalOpener.open(context,"/m/legalsearch/law", "法规检索");
    }

    private void openCaseSearch(View v) {
        selectTab(2);
        ExternalOpener.open(context,"/m/legalsearch/case", "案例检索");
    }

    // 首页菜单点击
    private void onMenuItemClick(HomeMenuViewHolder holder, HomeMenuItemModel menuModel, View v) {
        // Entries without a link do nothing when clicked.
        if (holder == null || TextUtils.isEmpty(menuModel.getLink())) {
            return;
        }
        ExternalOpener.open(getViewContext(), menuModel.getLink(), menuModel.getTitle());
    }

    // tab切换选中
    private void selectTab(int selectPos) {
        // Guards against calls before `initLawyerViews` has found the tabs.
        if (tabZhiNeng == null) {
            return;
        }
        if (selectPos == 0) { // 智能
            tabZhiNeng.setSelected(true);
            tabFaGui.setSelected(false);
            tabAnLi.setSelected(false);
        } else if (selectPos == 1) { // 法规
            tabZhiNeng.setSelected(false);
            tabFaGui.setSelected(true);
            tabAnLi.setSelected(false);
        } else { // 案例
            tabZhiNeng.setSelected(false);
            tabFaGui.setSelected(false);
            tabAnLi.setSelected(true);
        }
    }
}

/*
 * Fills a page-loading view. bindViews looks up the child views and applies an optional
 * PageLoadingConfig taken from the options map. After that, updateContent either shows a
 * caller-supplied custom view or fills the black, gray and button texts. The custom-view container
 * holds at most one child, and once it has one every non-view update switches to it instead of
 * setting text. bindViews must run before the other methods, since the view fields stay null until
 * then.
 */
package com.baidu.ailegal;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Map;
import com.baidu.b2b.ailegal.R;

public class LoadingViewHolder extends BaseHolder {

    private TextView actionView;
    private TextView blackMessageText;
    private TextView grayMessageText;
    private TextView buttonText;
    private ImageView iconImage;
    private LinearLayout loadingContainer;
    private RelativeLayout customViewContainer;


    @Override
    public int getLayoutId(final Map<String, Object> options) {
        return R.layout.view_page_loading;
    }

    @Override
    public void bindViews(final View root, final Map<String, Object> options) {
        actionView = (TextView) root.findViewById(R.id.action_view);
        iconImage = (ImageView) root.findViewById(R.id.icon_image);
        grayMessageText = (TextView) root.findViewById(R.id.gray_message);
        buttonText = (TextView) root.findViewById(R.id.button_text);
        blackMessageText = (TextView) root.findViewById(R.id.black_message);
        loadingContainer = (LinearLayout) root.findViewById(R.id.loading_container);
        customViewContainer = (RelativeLayout) root.findViewById(R.id.custom_view_container);
        // A missing KEY_LOADING_CONFIG_P entry gives null, which applyLoadingConfig ignores.
        PageLoadingConfig config = (PageLoadingConfig) options.get("KEY_LOADING_CONFIG_P");
        applyLoadingConfig(config);
    }

    @Override
    public void updateContent(final String dataType, final Map<String, Object> data) {

        // The "view" type switches to the custom view passed under KEY_CUSTOMER_VIEW_P; any other
        // type refreshes the texts.
        if (StringUtils.equals(dataType, "view")) {
            showCustomView((View) data.get("KEY_CUSTOMER_VIEW_P"));
        } else {
            // A custom view added earlier wins: the texts in data are ignored and the custom view
            // is shown again.
            if (customViewContainer.getChildCount() > 0) {
                loadingContainer.setVisibility(View.GONE);
                customViewContainer.setVisibility(View.VISIBLE);
            } else {
                String blackMessage = (String) data.get("KEY_MESSAGE_BLACK_P");
                // Each text is hidden when null or empty, so leaving a key out of data hides that
                // line.
                if (TextUtils.isEmpty(blackMessage)) {
                    blackMessageText.setVisibility(View.GONE);
                } else {
                    blackMessageText.setText(blackMessage);
                    blackMessageText.setVisibility(View.VISIBLE);
                }
                String grayMessage = (String) data.get("KEY_MESSAGE_GRAY_P");
                if (TextUtils.isEmpty(grayMessage)) {
                    grayMessageText.setVisibility(View.GONE);
                } else {
                    grayMessageText.setText(grayMessage);
                    grayMessageText.setVisibility(View.VISIBLE);
                }
                String btnText = (String) data.get("KEY_BTN_TEXT_P");
                if (TextUtils.isEmpty(btnText)) {
                    buttonText.setVisibility(View.GONE);
                } else {
                    buttonText.setVisibility(View.VISIBLE);
                    buttonText.setText(btnText);
                }
            }
        }
    }

    @Override
    public void addCustomView(View customView) {
        // Only the first view is kept and later ones are ignored, so showCustomView with a new
        // view keeps showing the old one.
        if (customViewContainer.getChildCount() == 0) {
            customView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            customViewContainer.addView(customView);
        }
    }

    @Override
    public void setIcon(int drawableId, int width, int height) {
        // A zero drawable id keeps the current image, while the size below still applies.
        if (drawableId != 0) {
            iconImage.setImageResource(drawableId);
        }
        // A zero in either dimension makes both wrap content; for example 0 by 48 gives wrap
        // content for both, not a height of 48.
        if (width == 0 || height == 0) {
            iconImage.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            iconImage.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            iconImage.getLayoutParams().width = width;
            iconImage.getLayoutParams().height = height;
        }
    }

    @Override
    public void setClickListener(View.OnClickListener listener) {
        // The wrapper's null check lets a null listener be passed without crashing on click.
        actionView.setOnClickListener(view -> {
            dispatchClick(listener, view);
        });
    }

    private static void dispatchClick(View.OnClickListener listener, View view) {
        if (listener != null) {
            listener.onClick(view);
        }
    }

    public void applyLoadingConfig(PageLoadingConfig config) {
        if (config == null) {
            return;
        }
        // Sentinels: -1 keeps the layout's margin or text size, and 0 keeps the colour, drawable
        // or icon size. The margin cast needs the black text to sit inside a LinearLayout.
        if (config.topMargin != -1) {
            ((LinearLayout.LayoutParams) blackMessageText.getLayoutParams()).topMargin = config.topMargin;
        }
        if (config.blackMessageColor != 0) {
            // Colour fields are resource ids resolved through context, not colour values.
            blackMessageText.setTextColor(context.getResources().getColor(config.blackMessageColor));
        }
        if (config.blackMessageTextSize != -1) {
            // setTextSize with a plain float uses scaled pixels.
            blackMessageText.setTextSize(config.blackMessageTextSize);
        }
        if (config.grayMessageColor != 0) {
            grayMessageText.setTextColor(context.getResources().getColor(config.grayMessageColor));
        }
        if (config.grayMessageTextSize != -1) {
            grayMessageText.setTextSize(config.grayMessageTextSize);
        }
        if (config.iconResId != 0) {
            iconImage.setImageResource(config.iconResId);
        }
        // Height and width are checked separately, unlike setIcon; iconHeight 48 with iconWidth 0
        // changes only the height.
        if (config.iconHeight != 0) {
            iconImage.getLayoutParams().height = config.iconHeight;
        }
        if (config.iconWidth != 0) {
            iconImage.getLayoutParams().width = config.iconWidth;
        }
        if (config.buttonBackgroundResId != 0) {
            buttonText.setBackgroundResource(config.buttonBackgroundResId);
        }
        if (config.buttonTextColor != 0) {
            // The button colour is loaded as a colour state list, so the resource may vary by
            // state.
            buttonText.setTextColor(context.getResources().getColorStateList(config.buttonTextColor));
        }
    }

    /**
     * Hides the loading content before adding the view, so the container is shown even when the
     * view is ignored because one is already there.
     */
    public void showCustomView(View view) {
        loadingContainer.setVisibility(View.GONE);
        customViewContainer.setVisibility(View.VISIBLE);
        addCustomView(view);
    }
}

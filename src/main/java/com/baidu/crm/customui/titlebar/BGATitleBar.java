/*
 * Inflates view_title_bar into this RelativeLayout and wires each child's taps to two optional
 * listeners. The listeners are read from fields when a tap happens, so they can be set, replaced
 * or left null after construction. Most setters fill one slot and choose its visibility from the
 * value given: empty text or url, a null drawable or a resource id of 0 hides that slot. The
 * center network image and the title text share the middle of the bar, and showing one hides the
 * other.
 */
package com.baidu.crm.customui.titlebar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.ailegal.DensityUtils;
import com.baidu.ailegal.TitleBarClickListener;
import com.baidu.b2b.ailegal.R;
import com.baidu.crm.customui.imageview.AImageView;

/**
 * The pages' title bar: back image and text on the left, a title (or image) in the middle, a text,
 * an image and a second image on the right. Taps go to the OnTitleBarClickListener; the left text's
 * and the left and center images' also to the TitleBarClickListener.
 */
public class BGATitleBar extends RelativeLayout {

    /**
     * Taps on the back image, the left text, the right text or image, and the right second image.
     */
    public interface OnTitleBarClickListener {
        void onBackClick();

        void onLeftTextClick();

        void onRightClick();

        void onRightSecondClick();
    }

    private final ImageView leftImage;
    private final TextView leftText;
    private final AImageView leftNetImage;
    private final TextView titleText;
    private final AImageView centerNetImage;
    private final TextView rightText;
    private final AImageView rightImage;
    private final ImageView rightSecondImage;
    private OnTitleBarClickListener listener;
    private TitleBarClickListener imageClickListener;

    public BGATitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With attachToRoot true, the layout's views become children of this bar, so the
        // findViewById calls below find them; if any of the eight ids is missing, the listener
        // wiring that follows throws a NullPointerException.
        LayoutInflater.from(context).inflate(R.layout.view_title_bar, this, true);
        leftImage = findViewById(R.id.title_left_img);
        leftText = findViewById(R.id.title_left_text);
        leftNetImage = findViewById(R.id.title_left_net_img);
        titleText = findViewById(R.id.title_text);
        centerNetImage = findViewById(R.id.title_center_net_img);
        rightText = findViewById(R.id.title_right_text);
        rightImage = findViewById(R.id.title_right_img);
        rightSecondImage = findViewById(R.id.title_right_second_img);
        // Each handler checks its listener at tap time, so a listener that is still null makes
        // that tap do nothing.
        leftImage.setOnClickListener(v -> {
            if (listener != null) {
                listener.onBackClick();
            }
        });
        // The left text is the only view that reports to both listeners: onLeftTextClick first,
        // then onLeftClick on the image listener.
        leftText.setOnClickListener(v -> {
            if (listener != null) {
                listener.onLeftTextClick();
            }
            if (imageClickListener != null) {
                imageClickListener.onLeftClick();
            }
        });
        // The right text and the right image share one handler, so both report onRightClick and
        // the listener cannot tell which was tapped.
        OnClickListener right = v -> {
            if (listener != null) {
                listener.onRightClick();
            }
        };
        rightText.setOnClickListener(right);
        rightImage.setOnClickListener(right);
        rightSecondImage.setOnClickListener(v -> {
            if (listener != null) {
                listener.onRightSecondClick();
            }
        });
        // This reports the same onLeftClick as the left text's second call, so the image listener
        // alone cannot tell the two apart.
        leftNetImage.setOnClickListener(v -> {
            if (imageClickListener != null) {
                imageClickListener.onLeftClick();
            }
        });
        centerNetImage.setOnClickListener(v -> {
            if (imageClickListener != null) {
                imageClickListener.onCenterClick();
            }
        });
    }

    public void setOnTitleBarClickListener(OnTitleBarClickListener listener) {
        this.listener = listener;
    }

    public void setOnTitleImageClickListener(TitleBarClickListener listener) {
        this.imageClickListener = listener;
    }

    /**
     * Title text.
     */
    public void setTitleText(String title) {
        titleText.setText(title);
    }

    public void setTitleTextMaxWidth(int maxWidth) {
        titleText.setMaxWidth(maxWidth);
    }

    /**
     * Back image from a resource.
     */
    public void setLeftImageResource(int resId) {
        // The image is shown whatever resId is; unlike the right-side resource setters, 0 does not
        // hide it.
        leftImage.setImageResource(resId);
        leftImage.setVisibility(VISIBLE);
    }

    /**
     * Back image; null hides it.
     */
    public void setLeftDrawable(Drawable drawable) {
        leftImage.setImageDrawable(drawable);
        leftImage.setVisibility(drawable == null ? GONE : VISIBLE);
    }

    public void setLeftText(String text) {
        showText(leftText, text);
    }

    public void setLeftNetImg(String url) {
        showNetImage(leftNetImage, url);
    }

    public void setCenterNetImg(String url) {
        showNetImage(centerNetImage, url);
        // The title and the center image exclude each other: a non-empty url shows the image and
        // hides the title, while an empty or null url hides the image and shows the title again.
        titleText.setVisibility(TextUtils.isEmpty(url) ? VISIBLE : GONE);
    }

    /**
     * Right text.
     */
    public void setRightText(String text) {
        showText(rightText, text);
    }

    /**
     * Right image from a resource.
     */
    public void setRightImageResource(int resId) {
        rightImage.setImageResource(resId);
        // Resource id 0 hides the slot; any other id shows it.
        rightImage.setVisibility(resId == 0 ? GONE : VISIBLE);
    }

    /**
     * Right image from the web; null hides it.
     */
    public void setRightNetImg(String url) {
        // An empty url only hides the view and does not replace its image; the next non-empty url
        // loads over it.
        showNetImage(rightImage, url);
    }

    /**
     * Right image at a size in dp.
     */
    public void setRightDrawable(Drawable drawable, int widthDp, int heightDp) {
        rightImage.setImageDrawable(drawable);
        // Both sizes go through DensityUtils.dp2px and are written into the image's existing
        // layout params, which come from the inflated layout.
        rightImage.getLayoutParams().width = DensityUtils.dp2px(getContext(), widthDp);
        rightImage.getLayoutParams().height = DensityUtils.dp2px(getContext(), heightDp);
        rightImage.setVisibility(drawable == null ? GONE : VISIBLE);
    }

    /**
     * Right second image from a resource.
     */
    public void setRightSecondImageResource(int resId) {
        rightSecondImage.setImageResource(resId);
        rightSecondImage.setVisibility(resId == 0 ? GONE : VISIBLE);
    }

    /**
     * Right second image; null hides it.
     */
    public void setRightSecondDrawable(Drawable drawable) {
        rightSecondImage.setImageDrawable(drawable);
        rightSecondImage.setVisibility(drawable == null ? GONE : VISIBLE);
    }

    private static void showText(TextView view, String text) {
        view.setText(text);
        // setText runs even when the text is empty, so a hidden slot holds the empty or null text
        // and not the previous one.
        view.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    private static void showNetImage(AImageView view, String url) {
        // TextUtils.isEmpty treats null and "" alike, so both hide the view.
        if (TextUtils.isEmpty(url)) {
            view.setVisibility(GONE);
        } else {
            view.setImageURI(url);
            view.setVisibility(VISIBLE);
        }
    }
}

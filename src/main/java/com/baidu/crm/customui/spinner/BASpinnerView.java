/*
 * A spinner-like view made of a text and an arrow. Tapping the text runs an optional click
 * listener and then lists the items either in a dropdown popup (showType 1) or in a dialog
 * (showType 2). Both paths pass the chosen item to selectItem, which records it, shows its title
 * and tells itemSelectListener. Closing either one reports onDismiss. setData supplies the list
 * and preselects the first item flagged as selected. textView and arrowView are set in initViews,
 * and the methods that touch them need that to have run.
 */
package com.baidu.crm.customui.spinner;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.ailegal.CollectionUtils;
import com.baidu.ailegal.DensityUtils;
import com.baidu.ailegal.DialogUtils;
import com.baidu.ailegal.DropdownPopup;
import com.baidu.ailegal.ItemAdapter;
import com.baidu.ailegal.PopupItemListener;
import com.baidu.ailegal.ResourceId;
import com.baidu.ailegal.ResourceLayout;
import com.baidu.ailegal.SpinnerItem;
import com.baidu.crm.customui.baseview.BaseView;
import com.baidu.crm.customui.listview.MaxHeightListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 实现类似Spinner的效果,通过popwindow或弹框选择item
 */
public class BASpinnerView extends BaseView {

    private TextView textView;
    private ImageView arrowView;

    private List<SpinnerItem> items;

    private DropdownPopup popupWindow;
    private int gravity = Gravity.LEFT;

    private PopupItemListener itemSelectListener;
    private SpinnerItem selectedItem;

    private OnClickListener spinnerClickListener;

    //1: popwindow下拉展示, 2: 弹框展示
    private int showType = 1;
    private String dialogTitle;

    public BASpinnerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BASpinnerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void handleClick(View view) {
        if (spinnerClickListener != null) {
            spinnerClickListener.onClick(view);
        }
        if (showType == 1) {
            showPopup();
        } else if (showType == 2) {
            showDialog();
        }
    }

    private static void dismissDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    private void onDialogDismiss(DialogInterface dialog) {
        if (itemSelectListener != null) {
            itemSelectListener.onDismiss();
        }
    }

    private void onPopupDismiss() {
        // Undoes the selected state that showPopup set, so the text and arrow drawables go back to
        // normal.
        textView.setSelected(false);
        arrowView.setSelected(false);

        if (itemSelectListener != null) {
            itemSelectListener.onDismiss();
        }
    }

    /**
     * The item is not null-checked, and its title replaces the text shown.
     */
    private void selectItem(SpinnerItem item) {
        selectedItem = item;
        textView.setText(item.getTitle());

        if (itemSelectListener != null) {
            itemSelectListener.onItemSelected(item);
        }
    }

    private void showDialog() {
        // Shows nothing when CollectionUtils reports the list null or empty.
        if (CollectionUtils.isEmpty(items)) {
            return;
        }

        View view = LayoutInflater.from(getContext()).inflate(ResourceLayout.layout_spinner_dialog, null);
        ListView listView = (MaxHeightListView) view.findViewById(ResourceId.dialog_list_view);
        TextView title = (TextView) view.findViewById(ResourceId.dialog_title);
        title.setText(dialogTitle);
        // The adapter gets a new list, but it holds the same SpinnerItem objects, so selection
        // flags set through it are seen by the popup too.
        final ItemAdapter adapter = new ItemAdapter(getContext(), new ArrayList<>(items));
        adapter.setGravity(gravity);
        adapter.setCheckable(false);
        // Example: a 2000 px screen gives a 1600 px dialog height.
        int height = (int) (DensityUtils.getScreenHeight(getContext()) * 0.8f);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        view.setLayoutParams(params);
        final Dialog dialog = DialogUtils.createDialog(getContext(), view);

        adapter.setItemListener(new PopupItemListener() {
            @Override
            public void onItemSelected(SpinnerItem item) {
                // The reference comparison marks exactly the tapped instance as selected and
                // clears every other one, even if two items are equal in content.
                for (SpinnerItem js : items) {
                    js.setSelected(js == item);
                }
                adapter.notifyDataSetChanged();
                selectItem(item);
                dialog.dismiss();
            }

            @Override
            public void onDismiss() {

            }
        });

        listView.setAdapter(adapter);
        view.findViewById(ResourceId.dialog_close).setOnClickListener(v -> dismissDialog(dialog, v));
        // Dismissing by picking an item or by the close button both come here, so after a pick
        // onDismiss follows onItemSelected.
        dialog.setOnDismissListener(dismissed -> onDialogDismiss(dismissed));
        dialog.show();
    }

    private void showPopup() {
        if (CollectionUtils.isEmpty(items)) {
            return;
        }

        textView.setSelected(true);
        arrowView.setSelected(true);

        // The popup is created once and reused. Items are handed to it at creation and by setData.
        if (popupWindow == null) {
            popupWindow = new DropdownPopup(getContext());
            popupWindow.setItems(items);
            // This listener's onDismiss does nothing; popup dismissal is reported through
            // setOnDismissListener below.
            popupWindow.setOnItemSelectedListener(new PopupItemListener() {
                @Override
                public void onItemSelected(SpinnerItem item) {
                    selectItem(item);
                }

                @Override
                public void onDismiss() {

                }
            });

            popupWindow.setOnDismissListener(() -> onPopupDismiss());
        }

        // Anchored below this view and shifted 10 dp left and 7 dp up.
        popupWindow.showAsDropDown(this, Gravity.BOTTOM, DensityUtils.dp2px(-10.0F), DensityUtils.dp2px(-7.0F));
    }

    @Override
    protected int getLayoutId(Context context) {
        return ResourceLayout.layout_ba_spinner_view;
    }

    @Override
    protected void initViews(Context context) {
        textView = (TextView) findViewById(ResourceId.spinner_text);
        arrowView = (ImageView) findViewById(ResourceId.spinner_arrow);
        textView.setOnClickListener(v -> handleClick(v));
    }

    public SpinnerItem getSelectItem() {
        return selectedItem;
    }

    public TextView getTextTv() {
        return textView;
    }

    /**
     * The list reference is kept, not copied. If no item is flagged as selected, the previous
     * selection and text stay as they were; an empty list keeps them too.
     */
    public void setData(List<SpinnerItem> items) {
        this.items = items;
        // A popup already shown gets the new list too.
        if (popupWindow != null) {
            popupWindow.setItems(items);
        }
        if (CollectionUtils.isEmpty(items)) {
            return;
        }

        // Only the first flagged item is taken; later flagged items are ignored.
        for (SpinnerItem item : items) {
            if (item.isSelected()) {
                selectItem(item);
                break;
            }
        }
    }

    public void setDialogTitle(String dialogTitle) {
        this.dialogTitle = dialogTitle;
    }

    /**
     * 设置展示的文本内容样式，{@link Gravity#LEFT,Gravity#RIGHT}, 默认为left
     */
    public void setGravity(int gravity) {
        // In this class gravity is read only by the dialog adapter, so the popup path does not use
        // it.
        this.gravity = gravity;
    }

    /**
     * Needs textView, which is assigned in initViews.
     */
    public void setHitText(String content) {
        textView.setHint(content);
    }

    public void setImageSrc(int imgSrc) {
        arrowView.setImageResource(imgSrc);
    }

    public void setOnBAPopItemSelect(PopupItemListener listener) {
        this.itemSelectListener = listener;
    }

    public void setOnSpinnerClickListener(OnClickListener listener) {
        this.spinnerClickListener = listener;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }
}

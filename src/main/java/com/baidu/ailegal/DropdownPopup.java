/*
 * Shows a list of DropdownItem rows in a PopupWindow anchored to a view. The constructor inflates
 * the content and applies a default size. setItems builds the adapter once and afterwards only
 * swaps its data, and showAsDropDown creates the window on first use. Picking a row notifies the
 * external listener, marks that row as the only selected one and dismisses the popup.
 */
package com.baidu.ailegal;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.baidu.crm.customui.listview.MaxHeightListView;

import java.util.List;

public class DropdownPopup {
  private Context context;
  private View contentView;
  private MaxHeightListView listView;
  private PopupWindow popupWindow;
  private DropdownAdapter adapter;
  private List<DropdownItem> items;
  private DropdownListener itemSelectedListener;
  private PopupWindow.OnDismissListener dismissListener;

  public DropdownPopup(Context context) {
    contentView = LayoutInflater.from(context).inflate(ResourceLayout.dropdownPopup, null);
    ViewGroup groupLayout = contentView.findViewById(ResourceId.popupContainer);
    listView = contentView.findViewById(ResourceId.popupList);
    this.context = context;
    // Default size is the screen width minus 25dp, with the list capped at 195dp tall.
    setSize(DensityUtils.getScreenWidth(context) - DensityUtils.dp2px(25.0F), DensityUtils.dp2px(195.0F));
  }

  private void initPopup() {
    popupWindow = new PopupWindow(context);
    popupWindow.setContentView(contentView);

    // The listener and the width are read only here, so setOnDismissListener or setSize calls made
    // after the first showAsDropDown do not reach the window.
    popupWindow.setOnDismissListener(dismissListener);
    popupWindow.setOutsideTouchable(true);
    popupWindow.setClippingEnabled(false);

    popupWindow.setWidth(contentView.getLayoutParams().width);
    // Being focusable with a transparent background drawable lets touches outside the window
    // dismiss it.
    popupWindow.setFocusable(true);
    ColorDrawable dw = new ColorDrawable(0);
    popupWindow.setBackgroundDrawable(dw);
  }

  public void setItems(final List<DropdownItem> items) {
    this.items = items;
    // The first call wires the adapter and its listener. Later calls pass the new list to setData,
    // and because the items field is replaced, the selection loop clears flags in the current
    // list.
    if (adapter == null) {
      adapter = new DropdownAdapter(context, items);
      adapter.setOnItemSelectedListener(new DropdownListener() {
        @Override
        public void onItemSelected(DropdownItem item) {
          if (itemSelectedListener != null) {
            itemSelectedListener.onItemSelected(item);

          }
          // Selection is exclusive: all items of the current list are cleared, the picked one is
          // marked, and the popup closes. The external listener runs before the flags change.
          for (DropdownItem i : DropdownPopup.this.items) {
            i.setSelected(false);
          }
          item.setSelected(true);
          adapter.notifyDataSetChanged();
          popupWindow.dismiss();
        }

        @Override
        public void onDismiss() {

        }
      });
      listView.setAdapter(adapter);
    } else {
      adapter.setData(items);
    }
  }

  public void setSize(int width, int maxHeight) {

    contentView.setLayoutParams(new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
    // A maxHeight of zero or less keeps the list's existing cap; the height itself always wraps
    // its content.
    if (maxHeight > 0)
      listView.setMaxHeight(maxHeight);
  }

  public void setOnItemSelectedListener(DropdownListener listener) {
    itemSelectedListener = listener;
  }

  public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
    dismissListener = listener;
  }

  public void showAsDropDown(View anchorView, int gravity, int offsetX, int offsetY) {
    if (popupWindow == null) {
      initPopup();
    }
    popupWindow.showAsDropDown(anchorView, offsetX, offsetY, gravity);
  }
}

/*
 * Base vertical LinearLayout that stores item width, a maximum line count and a data list for
 * subclasses, which supply the item via getItemRecycleView. Both constructors create an empty data
 * list and then call initLayout. The line and footer setters have empty bodies here.
 */
package com.baidu.crm.customui.recycle;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.ailegal.Marker;

import java.util.ArrayList;
import java.util.List;

public abstract class RecycleLinearLayout extends LinearLayout {
  private int showMaxLines;
  private int itemWidth;
  /**
   * Starts as an empty list in both constructors; only its getter exposes it.
   */
  private List<?> dataList;

  public RecycleLinearLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    dataList = new ArrayList<>();
    initLayout();
  }
  /**
   * Called from the constructors, so a subclass override runs before that subclass's own field
   * initializers.
   */
  protected void initLayout() {
    setOrientation(LinearLayout.VERTICAL);
    // The call has no effect in this class; it runs only what a subclass override does.
    setShowFooterLine(true);
  }

  public abstract Marker getItemRecycleView();

  public List<?> getDataList() {
    return dataList;
  }

  public int getItemWidth() {
    return itemWidth;
  }

  public int getShowMaxLines() {
    return showMaxLines;
  }

  public void setItemWidth(int itemWidth) {
    this.itemWidth = itemWidth;
  }

  public void setLineColorRes(int colorRes) {
  }

  public void setLineMargin(int lineMargin) {
  }

  public void setLineSpace(int lineSpace) {
  }

  public void setMinItemWidth(int minItemWidth) {
  }

  public void setShowFooterLine(boolean show) {
  }

  public void setShowLine(boolean show) {
  }

  /**
   * Stored for callers of getShowMaxLines; nothing else in this class reads it.
   */
  public void setShowMaxLines(int showMaxLines) {
    this.showMaxLines = showMaxLines;
  }

  public RecycleLinearLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    dataList = new ArrayList<>();
    initLayout();
  }


}

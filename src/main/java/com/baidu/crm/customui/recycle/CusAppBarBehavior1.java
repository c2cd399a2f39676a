/*
 * Lets an app bar's collapse state decide whether a RefreashRecyclerView may be pulled down. On
 * the first nested scroll start, the behavior searches the coordinator's view tree for that list.
 * It installs a pull-down check that passes only while the bar's offset is zero. It then keeps the
 * list so the search does not run again.
 */
package com.baidu.crm.customui.recycle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.baidu.ailegal.OnCheckPullDownListener;
import com.google.android.material.appbar.AppBarLayout;

public class CusAppBarBehavior1 extends AppBarLayout.Behavior {

  /**
   * The list found by bindRecyclerView; while it is null, each nested scroll start repeats the
   * search.
   */
  private RefreashRecyclerView recyclerView;

  public CusAppBarBehavior1() {

  }

  public CusAppBarBehavior1(Context context, AttributeSet attrs) {
    super(context, attrs);

  }

  /**
   * 在view树中查找RefreashRecyclerView，只有AppBar完全展开时才允许下拉
   */
  private void bindRecyclerView(View target) {
    if (target instanceof RefreashRecyclerView) {
      RefreashRecyclerView refreashRecyclerView = (RefreashRecyclerView) target;
      refreashRecyclerView.setOnCheckPullDownListener(new OnCheckPullDownListener() {
        @Override
        public boolean canPullDown() {
          // An offset of 0 means the app bar is fully expanded. Any negative offset (partly
          // collapsed) blocks pull-down.
          return getTopAndBottomOffset() == 0;
        }
      });
      recyclerView = refreashRecyclerView;
    } else if (target instanceof ViewGroup) {
      ViewGroup viewGroup = (ViewGroup) target;
      // Children are visited from last to first, recursing into nested groups. A later match
      // overwrites the stored list.
      for (int i = viewGroup.getChildCount(); i >= 0; i--) {
        bindRecyclerView(viewGroup.getChildAt(i));
      }
    }
  }

  @Override
  public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy, int[] consumed, int type) {
    super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
  }

  @Override
  public boolean onStartNestedScroll(@NonNull CoordinatorLayout parent, @NonNull AppBarLayout child, @NonNull View directTargetChild, View target, int nestedScrollAxes, int type) {
    // The search is lazy because the target list may not be attached yet when the behavior is
    // created.
    if (recyclerView == null) {
      bindRecyclerView(parent);
    }
    return super.onStartNestedScroll(parent, child, directTargetChild, target, nestedScrollAxes, type);
  }
}

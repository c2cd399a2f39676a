/*
 * Base RecyclerView adapter over a list of items, with subclasses supplying layouts, per-holder
 * extra data and binding. Each kind of data change reported through the adapter's notify calls is
 * forwarded to one AdapterListener, always with the whole current item list. addItems and
 * insertItems change the list in place and pick either a full refresh or a range insert. Each
 * DataHolder keeps the extra data created for it, and that data is passed to bindItem.
 */
package com.baidu.crm.customui.recycle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.ailegal.AdapterListener;

import java.util.List;

public abstract class RecycleBaseAdapter<T> extends RecyclerView.Adapter {
  protected List<T> items;
  protected LayoutInflater inflater;
  protected Context context;
  private AdapterListener adapterListener;

  public RecycleBaseAdapter(Context context, List<T> items) {
    this.items = items;
    this.context = context;
    inflater = LayoutInflater.from(context);
    // The observer is registered in the constructor, so a listener set later still receives every
    // change kind listed below.
    registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
      @Override
      public void onChanged() {
        if (adapterListener != null) {
          adapterListener.onDataChanged(RecycleBaseAdapter.this.items);
        }
      }


      @Override
      public void onItemRangeChanged(int positionStart, int itemCount) {
        if (adapterListener != null) {
          adapterListener.onDataChanged(RecycleBaseAdapter.this.items);
        }
      }

      @Override
      public void onItemRangeInserted(int positionStart, int itemCount) {
        if (adapterListener != null) {
          adapterListener.onDataChanged(RecycleBaseAdapter.this.items);
        }
      }

      @Override
      public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
        if (adapterListener != null) {
          adapterListener.onDataChanged(RecycleBaseAdapter.this.items);
        }
      }

      @Override
      public void onItemRangeRemoved(int positionStart, int itemCount) {
        if (adapterListener != null) {
          adapterListener.onDataChanged(RecycleBaseAdapter.this.items);
        }
      }

      @Override
      public void onItemRangeChanged(int positionStart, int itemCount, @Nullable Object payload) {
        if (adapterListener != null) {
          adapterListener.onDataChanged(RecycleBaseAdapter.this.items);
        }
      }
    });
  }


  /**
   * The list is changed in place. When it was empty, the whole list is refreshed; otherwise only
   * the new range is reported. For example, 5 items plus 3 gives notifyItemRangeInserted(5, 3).
   */
  public void addItems(List<T> add) {
    int oldSize = items.size();
    items.addAll(add);
    if (oldSize == 0) {
      notifyDataSetChanged();
    } else {
      notifyItemRangeInserted(oldSize, add.size());
    }

  }

  /**
   * 在指定位置插入数据
   */
  public void insertItems(List<T> add, int start) {
    // A start beyond the current size is ignored without any change. For example, size 4 with
    // start 5 does nothing, while start 4 appends.
    if (start <= items.size()) {
      if (items.isEmpty()) {
        items.addAll(start, add);
        notifyDataSetChanged();
      } else {
        items.addAll(start, add);
        notifyItemRangeInserted(start, add.size());
      }
    }
  }

  public int getSize() {
    return getItemCount();
  }

  public Object getItem(int position) {
    return items.get(position);
  }

  @Override
  public long getItemId(int position) {
    // The id is the position, so an item's id changes whenever items are inserted before it.
    return position;
  }

  public abstract int getLayoutId(int position, int viewType);

  @Override
  public int getItemCount() {
    // A null list counts as empty.
    return this.items == null ? 0 : this.items.size();
  }

  public abstract void bindItem(Object data, int position, View itemView, ViewGroup parent, int viewType);

  public abstract Object createExtraData(int position, View itemView, ViewGroup parent, int viewType);

  protected View inflateItemView(int layoutResId, ViewGroup parent, boolean attachToRoot) {
    return this.inflater.inflate(layoutResId, parent, attachToRoot);
  }

  /**
   * The list reference is replaced, not copied into, so later addItems calls change the caller's
   * list.
   */
  public void replaceItems(List<T> newItems) {
    this.items = newItems;
    this.notifyDataSetChanged();
  }

  public void setAdapterListener(AdapterListener adapterListener) {
    this.adapterListener = adapterListener;
  }

  /**
   * Holds extra data made once, when the holder is created, and reused at each bind.
   */
  public class DataHolder extends RecyclerView.ViewHolder {
    private Object data;

    public DataHolder(@NonNull View itemView) {
      super(itemView);
    }


    public void setData(Object data) {
      this.data = data;
    }
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    DataHolder dataHolder = (DataHolder) holder;
    // bindItem gets the holder's extra data, not items.get(position). It gets the item view as
    // parent when that view is a ViewGroup, otherwise null.
    bindItem(dataHolder.data, position, dataHolder.itemView, dataHolder.itemView instanceof ViewGroup ? (ViewGroup) dataHolder.itemView : null, this.getItemViewType(position));


    if (adapterListener != null) {
      adapterListener.onItemBind(dataHolder.data, dataHolder.itemView, position);
    }
  }

  @Override
  @NonNull
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    // The layout depends only on viewType; position is passed as 0.
    int layoutId = getLayoutId(0, viewType);
    View itemView = inflateItemView(layoutId, parent, false);
    DataHolder dataHolder = new DataHolder(itemView);
    // The holder is not bound yet here, so its adapter position is RecyclerView.NO_POSITION. The
    // parent is passed as null.
    dataHolder.setData(createExtraData(dataHolder.getAdapterPosition(), itemView, null, viewType));
    return dataHolder;
  }
}

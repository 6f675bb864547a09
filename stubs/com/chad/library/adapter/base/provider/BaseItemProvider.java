/* Stand-in for BaseRecyclerViewAdapterHelper 2.9's BaseItemProvider (stubs/): small working replacement.
   One row kind of a multi-type list: its view type, its layout and its convert; the adapter that uses it fills mContext and mData. */
package com.chad.library.adapter.base.provider;

import android.content.Context;

import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public abstract class BaseItemProvider<T, V extends BaseViewHolder> {

    public Context mContext;
    public List<T> mData;

    public abstract int viewType();

    public abstract int layout();

    public abstract void convert(V helper, T data, int position);
}

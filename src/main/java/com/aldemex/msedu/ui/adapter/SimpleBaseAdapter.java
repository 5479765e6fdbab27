/*
 * Base for list adapters that hold a list of T and a LayoutInflater. Subclasses supply only
 * getView and read sList and inflater directly.
 */
package com.aldemex.msedu.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class SimpleBaseAdapter<T> extends BaseAdapter {
    /**
     * 数据是T类型的列表
     */
    protected List<T> sList;
    /**
     * 上下文对象
     */
    protected Context sContext;
    /**
     * 用以加载布局的对象
     */
    protected LayoutInflater inflater;

    public SimpleBaseAdapter(Context context, List<T> list) {
        this.sList = list;
        this.sContext = context;
        this.inflater = LayoutInflater.from(sContext);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows.
        return sList != null ? sList.size() : 0;
    }

    @Override
    public T getItem(int position) {
        return sList != null ? sList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions: the item at position 3 has id 3.
        return position;
    }
}

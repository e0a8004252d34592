package com.lorvemex.djs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.normelor.base.BaseListAdapter;

import java.util.List;

/**
 * List adapter whose rows all come from the layout getLayoutId names; a row is reused through its
 * ViewHolder and bindView fills it with one item.
 */
public abstract class CommonAdapter<T> extends BaseListAdapter<T> {

	protected Context context;

	public CommonAdapter(Context context, List<T> datas) {
		super(context);
		this.context = context;
		// Keeps the caller's list itself, not a copy.
		this.list = datas;
	}

	public List<T> getDatas() {
		return list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row already carries its holder as tag, put there by the ViewHolder
		// constructor.
		ViewHolder holder = convertView == null
				? new ViewHolder(LayoutInflater.from(context).inflate(getLayoutId(), parent, false))
				: (ViewHolder) convertView.getTag();
		bindView(holder, position, getItem(position));
		return holder.getConvertView();
	}

	public abstract int getLayoutId();

	/**
	 * Called for every row shown, including recycled ones, so it must set every view of the row.
	 */
	public abstract void bindView(ViewHolder holder, int position, T item);
}

/*
 * Feeds the saved accounts into a list view. Each row shows a label and a delete control. getView
 * recycles row views and rebinds both click handlers on every call, so a reused row reports its
 * current position. Clicks become row positions passed to the two optional listeners. The adapter
 * does not change the list itself.
 */
package com.game.sdk.reconstract.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.model.User;

import java.util.List;

/**
 * The saved accounts of the login drop-down: the phone (the nickname when there is none) and a delete button.
 */
public class SelectListAdapter extends BaseAdapter {

    private final Context context;
    /**
     * The caller's list is held as-is, not copied. After the caller adds or removes accounts, a
     * data-set change notice makes the view show it.
     */
    private final List<User> users;
    private OnItemClickListener onItemClickListener;
    private OnDelBtnClickListener onDelBtnClickListener;

    public SelectListAdapter(Context context, List<User> users) {
        this.context = context;
        this.users = users;
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        onItemClickListener = l;
    }

    public void setOnDelBtnClickListener(OnDelBtnClickListener l) {
        onDelBtnClickListener = l;
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are only stable while the list order stays the
        // same.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // A recycled row view is reused, and the new layout is inflated only the first time.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(Config.getLayoutByName("item_login_username_select_gm"), parent, false);
        }
        User user = users.get(position);
        String phone = user.getPhone();
        TextView name = (TextView) view.findViewById(Config.getIdByName("tv_login_username_select_item_gm"));
        // A phone that is null, empty or the literal text "null" counts as missing, and the
        // nickname is shown instead.
        name.setText(phone == null || phone.isEmpty() || phone.equals("null") ? user.getNickName() : phone);
        // The handlers are set again on every bind. A recycled row still holds the previous
        // handler, which captured a different position.
        name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No listener set means the click is ignored.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClicked(position);
                }
            }
        });
        view.findViewById(Config.getIdByName("tv_login_username_select_del_gm")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDelBtnClickListener != null) {
                    onDelBtnClickListener.onDelBtnClicked(position);
                }
            }
        });
        return view;
    }

    public interface OnItemClickListener {
        void onItemClicked(int position);
    }

    public interface OnDelBtnClickListener {
        void onDelBtnClicked(int position);
    }
}

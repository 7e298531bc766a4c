package com.game.sdk.reconstract.adapter;

/* MINIMAL: compiles only; the issue that names it makes it whole. */
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import com.game.sdk.reconstract.model.User;
import java.util.List;

public class SelectListAdapter extends BaseAdapter {
    public SelectListAdapter(Context context, List<User> users) {}
    public void setOnItemClickListener(OnItemClickListener l) {}
    public void setOnDelBtnClickListener(OnDelBtnClickListener l) {}
    public int getCount() { return 0; }
    public Object getItem(int p) { return null; }
    public long getItemId(int p) { return p; }
    public View getView(int p, View v, ViewGroup g) { return v; }

    public interface OnItemClickListener { void onItemClicked(int position); }

    public interface OnDelBtnClickListener { void onDelBtnClicked(int position); }
}

/*
 * Base class for fragments: onCreateView records the host activity as ctx and inflates the
 * subclass's layout without attaching it. It then calls initView, initData and initEvent in that
 * order, so views bound in initView exist for the later two steps. It also offers toasts, starting
 * screens with an argument map through BaseFragmentActivity.mapIntent, and a DataCallback that a
 * host can set to receive values.
 */
package com.up.wardrobe.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.up.wardrobe.conf.Params;

import java.util.Map;

/**
 * Base of every tab/page fragment: inflates getContentViewId(), then initView, initData, initEvent.
 * ctx is the hosting activity.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    /**
     * Null until onCreateView runs; showToast checks for that.
     */
    protected Context ctx;
    /**
     * Root of the inflated layout; bind searches only inside it, so bind works only after
     * onCreateView has inflated it.
     */
    private View rootView;
    protected Params params = new Params();
    /**
     * Set by the host to receive data from the fragment (CollocationFragment reports its type id).
     */
    protected DataCallback callback;

    /**
     * Untyped: the fragment decides how many values it passes and in what order.
     */
    public interface DataCallback {
        void data(Object... objects);
    }

    public void setCallback(DataCallback callback) {
        this.callback = callback;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ctx = getActivity();
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        rootView = inflater.inflate(getContentViewId(), container, false);
        initView();
        initData();
        initEvent();
        return rootView;
    }

    protected abstract int getContentViewId();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initEvent();

    public <T extends View> T bind(int id) {
        // The generic return lets callers assign without a cast; a wrong type fails at the
        // assignment with ClassCastException.
        return rootView.findViewById(id);
    }

    public void showToast(String msg) {
        if (ctx != null) {
            Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
        }
    }

    public void gotoActivity(Class<?> cls, Map<String, Object> map) {
        // A null map starts the screen with no extras.
        startActivity(BaseFragmentActivity.mapIntent(ctx, cls, map));
    }
}

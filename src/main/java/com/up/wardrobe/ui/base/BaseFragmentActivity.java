package com.up.wardrobe.ui.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import com.up.common.base.SerializableMap;
import com.up.wardrobe.conf.Params;

import java.util.Map;

/**
 * Base of every screen: setContentView(getContentViewId()), then initView, initData, initEvent.
 * Screen arguments travel as a SerializableMap under the "Map" extra (gotoActivity / getMap).
 */
public abstract class BaseFragmentActivity extends FragmentActivity implements View.OnClickListener {

    protected Context ctx;
    protected Params params = new Params();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = this;
        setContentView(getContentViewId());
        initView();
        initData();
        initEvent();
    }

    protected abstract int getContentViewId();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initEvent();

    public <T extends View> T bind(int id) {
        return findViewById(id);
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Opens cls; a non-null map goes along as a SerializableMap under "Map".
     */
    public void gotoActivity(Class<?> cls, Map<String, Object> map) {
        startActivity(mapIntent(this, cls, map));
    }

    /**
     * The map the screen was opened with, or null when it was opened without one.
     */
    public Map<String, Object> getMap() {
        Object map = getIntent().getSerializableExtra("Map");
        return map instanceof SerializableMap ? ((SerializableMap) map).getMap() : null;
    }

    static Intent mapIntent(Context ctx, Class<?> cls, Map<String, Object> map) {
        Intent intent = new Intent(ctx, cls);
        if (map != null) {
            SerializableMap serializableMap = new SerializableMap();
            serializableMap.setMap(map);
            Bundle bundle = new Bundle();
            bundle.putSerializable("Map", serializableMap);
            intent.putExtras(bundle);
        }
        return intent;
    }
}

/*
 * Lets the user pick images from the device's MediaStore, or take one with the camera, and returns
 * their file paths to the caller. startActivity parks the ImgSelConfig in the static
 * Constant.config, and onCreate reads it back, styles the title bar and confirm button, and builds
 * a grid whose position 0 is a camera cell when needCamera is set. Picks are kept in the static
 * Constant.imageList, which carries over between openings unless rememberSelected is off.
 * Single-select finishes on the first pick. Multi-select toggles picks up to maxNum and finishes
 * from the confirm button, with done cropping each pick first when needCrop is set.
 */
package com.up.wardrobe.ui.base.widget.imgsel;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.up.common.utils.AppUtil;
import com.up.wardrobe.R;
import com.up.wardrobe.ui.base.widget.imgsel.bean.Image;
import com.up.wardrobe.ui.base.widget.imgsel.common.Constant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Image selector: a grid of the device's images, led by a camera item when the config asks for it;
 * answers RESULT_OK with the chosen paths (or those of their crops) under "result".
 */
public class ImgSelActivity extends Activity implements View.OnClickListener {

    public static final String INTENT_RESULT = "result";
    /**
     * From API 33 images are read with READ_MEDIA_IMAGES instead of READ_EXTERNAL_STORAGE.
     */
    private static final String PERMISSION = Build.VERSION.SDK_INT >= 33
            ? "android.permission.READ_MEDIA_IMAGES" : Manifest.permission.READ_EXTERNAL_STORAGE;

    private ImgSelConfig config;
    /**
     * Paths shown in the grid, newest first; camera photos are put in front. Cleared and refilled
     * by loadImages.
     */
    private final List<Image> images = new ArrayList<>();
    /**
     * The same list object as Constant.imageList, so changes here are what the next opening sees
     * when rememberSelected is on.
     */
    private ArrayList<String> selected;
    private BaseAdapter adapter;
    private TextView tvConfirm;
    /**
     * Request code of the camera Intent, checked in onActivityResult.
     */
    private static final int REQUEST_CAMERA = 2;
    /** 1 when the grid's first item is the camera. */
    private int camera;
    /**
     * Target file of the photo being taken; onActivityResult reads its path back.
     */
    private File photo;

    /**
     * The config goes through Constant.config: its loader may hold its caller and cannot travel
     * in an Intent.
     */
    public static void startActivity(Activity activity, ImgSelConfig config, int requestCode) {
        Constant.config = config;
        activity.startActivityForResult(new Intent(activity, ImgSelActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        config = Constant.config;
        // Opened without a config, e.g. not through startActivity, there is nothing to show, so
        // the screen closes at once.
        if (config == null) {
            finish();
            return;
        }
        setContentView(R.layout.act_img_sel);
        if (!config.rememberSelected) {
            // Clearing the shared list drops picks from earlier openings.
            Constant.imageList.clear();
        }
        selected = Constant.imageList;
        // The status bar colour can only be set from API 21.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(config.statusBarColor);
        }
        findViewById(R.id.rl_title).setBackgroundColor(config.titleBgColor);
        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(config.title);
        tvTitle.setTextColor(config.titleColor);
        ImageView ivBack = findViewById(R.id.iv_back);
        if (config.backResId != 0) {
            ivBack.setImageResource(config.backResId);
        }
        ivBack.setOnClickListener(this);
        tvConfirm = findViewById(R.id.tv_confirm);
        tvConfirm.setTextColor(config.btnTextColor);
        tvConfirm.setVisibility(config.multiSelect ? View.VISIBLE : View.GONE);
        tvConfirm.setOnClickListener(this);
        // Shows the number of kept picks; e.g. a btnText of OK with 2 picks out of 9 reads
        // OK(2/9).
        updateConfirm();
        camera = config.needCamera ? 1 : 0;

        GridView gv = findViewById(R.id.gv);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                // With the camera cell, position p > 0 maps to images[p - 1]; without it,
                // positions match images one to one.
                return camera + images.size();
            }

            @Override
            public Object getItem(int position) {
                return position < camera ? null : images.get(position - camera);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View view, ViewGroup parent) {
                // The camera cell is a freshly inflated item_img_sel showing the platform camera
                // icon centred.
                if (position < camera) {
                    View cell = getLayoutInflater().inflate(R.layout.item_img_sel, parent, false);
                    ImageView iv = cell.findViewById(R.id.iv_image);
                    iv.setScaleType(ImageView.ScaleType.CENTER);
                    iv.setImageResource(android.R.drawable.ic_menu_camera);
                    iv.setContentDescription("拍照");
                    return cell;
                }
                // From here on, position indexes images.
                position -= camera;
                if (view == null) {
                    view = getLayoutInflater().inflate(R.layout.item_img_sel, parent, false);
                }
                String path = images.get(position).path;
                config.loader.displayImage(ImgSelActivity.this, path, (ImageView) view.findViewById(R.id.iv_image));
                ImageView ivCheck = view.findViewById(R.id.iv_check);
                ivCheck.setVisibility(config.multiSelect ? View.VISIBLE : View.GONE);
                // The check mark follows membership in the shared selected list, so one notify
                // redraws every mark.
                ivCheck.setImageResource(selected.contains(path)
                        ? android.R.drawable.checkbox_on_background : android.R.drawable.checkbox_off_background);
                return view;
            }
        };
        gv.setAdapter(adapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position < camera) {
                    takePhoto();
                } else {
                    select(images.get(position - camera).path);
                }
            }
        });

        // Loaded now in case permission is already granted, and again once the permission answer
        // arrives.
        loadImages();
        if (ContextCompat.checkSelfPermission(this, PERMISSION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{PERMISSION}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Reloads on any answer, so a grant fills the grid without reopening the screen.
        loadImages();
    }

    /**
     * Newest first; entries whose file is gone are skipped.
     */
    private void loadImages() {
        images.clear();
        String[] cols = {MediaStore.Images.Media.DATA};
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cols, null, null,
                    MediaStore.Images.Media.DATE_ADDED + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Rows with an empty path, or whose file is no longer on disk, are skipped.
                if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                    images.add(new Image(path));
                }
            }
        } catch (SecurityException e) {
            // not allowed yet: the permission answer loads again
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Notified even after a failed query, so the grid matches the cleared list.
        adapter.notifyDataSetChanged();
    }

    private void select(String path) {
        // Single-select replaces any earlier pick and finishes straight away.
        if (!config.multiSelect) {
            selected.clear();
            selected.add(path);
            done();
            return;
        }
        if (selected.contains(path)) {
            selected.remove(path);
        } else if (selected.size() >= config.maxNum) {
            Toast.makeText(this, "最多只能选择" + config.maxNum + "张图片", Toast.LENGTH_SHORT).show();
            return;
        } else {
            selected.add(path);
        }
        adapter.notifyDataSetChanged();
        updateConfirm();
    }

    private void updateConfirm() {
        tvConfirm.setText(config.btnText + "(" + selected.size() + "/" + config.maxNum + ")");
    }

    private void done() {
        // Works on a copy, so crop paths replace entries in the result without changing the shared
        // selected list.
        ArrayList<String> result = new ArrayList<>(selected);
        try {
            // needCrop is part of the loop condition, so without it no path is cropped.
            for (int i = 0; config.needCrop && i < result.size(); i++) {
                result.set(i, crop(result.get(i)));
            }
        } catch (IOException e) {
            Toast.makeText(this, "图片裁剪失败", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent data = new Intent();
        data.putStringArrayListExtra(INTENT_RESULT, result);
        setResult(RESULT_OK, data);
        finish();
    }

    /** A new file of the app's pictures (the cache when there is no external storage). */
    private File newFile(String prefix) {
        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // The current time in milliseconds makes each name distinct, e.g. IMG_<millis>.jpg.
        return new File(dir != null ? dir : getCacheDir(), prefix + System.currentTimeMillis() + ".jpg");
    }

    /** Cuts the image to aspectX:aspectY around its centre, scales it to outputX x outputY and saves it. */
    private String crop(String path) throws IOException {
        Bitmap src = BitmapFactory.decodeFile(path);
        if (src == null) {
            throw new IOException("not an image: " + path);
        }
        int w = src.getWidth();
        int h = src.getHeight();
        // Largest centred box with aspect aspectX:aspectY: for a 4000x3000 image at 1:1, cw =
        // min(4000, 3000) = 3000 and ch = min(3000, 4000) = 3000, starting at x 500, y 0.
        int cw = Math.min(w, h * config.aspectX / config.aspectY);
        int ch = Math.min(h, w * config.aspectY / config.aspectX);
        // The cut box is then scaled to exactly outputX x outputY pixels.
        Bitmap out = Bitmap.createScaledBitmap(Bitmap.createBitmap(src, (w - cw) / 2, (h - ch) / 2, cw, ch),
                config.outputX, config.outputY, true);
        File file = newFile("CROP_");
        FileOutputStream os = new FileOutputStream(file);
        try {
            // Saved as JPEG at quality 90; the stream is closed even if compress throws.
            out.compress(Bitmap.CompressFormat.JPEG, 90, os);
        } finally {
            os.close();
        }
        return file.getPath();
    }

    /** The device's camera writes the photo to a file of the app. */
    private void takePhoto() {
        photo = newFile("IMG_");
        Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes to the app's own file through the URI from AppUtil.fileUri; the flag
        // below grants it write access.
        it.putExtra(MediaStore.EXTRA_OUTPUT, AppUtil.fileUri(this, photo));
        it.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(it, REQUEST_CAMERA);
    }

    /** A photo taken joins the grid and is chosen as a picked image is; cancelled, nothing changes. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK) {
            // The new photo goes first, matching the newest-first order, and is then picked as a
            // grid tap would pick it; in single-select this finishes at once.
            images.add(0, new Image(photo.getPath()));
            select(photo.getPath());
        }
    }

    @Override
    public void onClick(View v) {
        // Back leaves without setting a result; confirm needs at least one pick.
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (selected.isEmpty()) {
            Toast.makeText(this, "请选择图片", Toast.LENGTH_SHORT).show();
        } else {
            done();
        }
    }
}

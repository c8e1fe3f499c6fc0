/*
 * Gives one shared handle to a SQLite area database that ships as the areaFile.db asset, and runs
 * lookups on its districts table. The first getInstance call builds the instance, and its
 * constructor opens the database once. If the file is not in the app data directory yet, the asset
 * is copied there first. The three query methods map rows to AreaModel objects by name, by ar_id,
 * or as every child of a parent id. Each of them returns null when opening failed and db is null.
 */
package com.up.common.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.up.common.utils.L;
import com.up.wardrobe.ui.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述  数据库管理类
 */
public class DBManager {
    private static DBManager instance;
    /**
     * Stays null if the copy or the open failed; each query checks it before use.
     */
    private SQLiteDatabase db;

    /**
     * The areaFile.db asset is copied here once and opened from here afterwards.
     */
    // The app's own data directory; a relative "data/data/com.up.wardrobe" works only from working directory "/".
    private String pathStr = MyApplication.getInstance().getFilesDir().getParent();
    /**
     * Must stay below pathStr because its initializer reads that field; both are set before the
     * constructor body calls openDatabase.
     */
    private String filePath = pathStr + "/areaFile.db";

    private DBManager() {
        db = openDatabase(MyApplication.getInstance());
    }

    public static synchronized DBManager getInstance() {
        if (instance == null) {
            instance = new DBManager();
        }
        return instance;
    }

    /**
     * 打开数据库
     *
     * @param context 上下文
     * @return db
     */
    private SQLiteDatabase openDatabase(Context context) {
        SQLiteDatabase database = null;
        File dbFile = new File(filePath);
        if (dbFile.exists()) {
            database = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
        } else {
            File path = new File(pathStr);
            // mkdir returns false when the directory already exists, so a failure is only logged
            // and the copy goes ahead.
            if (path.mkdir()) {
                L.i("DBManager----->>", "创建成功");
            } else {
                L.i("DBManager----->>", "创建失败");
            }

            try {
                InputStream is = context.getAssets().open("areaFile.db");
                FileOutputStream fos = new FileOutputStream(dbFile);
                byte[] buffer = new byte[1024];
                int count;
                // Copies in 1024-byte chunks; read returns -1 at the end of the stream, which ends
                // the loop.
                while ((count = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, count);
                }
                fos.flush();
                fos.close();
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
                // Leaves db null, so later queries log an error and return null instead of
                // touching the database.
                return null;
            }
            // The file now exists, so this second call takes the first branch and just opens it.
            database = openDatabase(context);
        }

        return database;
    }


    /**
     * 根据地址名查询Model
     *
     * @param arName 地址名
     */
    public AreaModel query(String arName) {
        if (db == null) {
            L.e("DBManager------>>", "数据库不存在！");
            return null;
        }

        AreaModel areaModel = null;
        // If several rows share the name, each pass overwrites areaModel and the last row wins; no
        // match returns null.
        Cursor cursor = db.rawQuery("select * from districts where ar_name =?", new String[]{String.valueOf(arName)});
        while (cursor.moveToNext()) {
            areaModel = new AreaModel();

            areaModel.setId(cursor.getLong(cursor.getColumnIndex("_id")));
            areaModel.setAr_id(cursor.getInt(cursor.getColumnIndex("ar_id")));
            areaModel.setAr_parent_id(cursor.getInt(cursor.getColumnIndex("ar_parent_id")));
            areaModel.setAr_first_py(cursor.getString(cursor.getColumnIndex("ar_first_py")));
            areaModel.setAr_name(cursor.getString(cursor.getColumnIndex("ar_name")));
            areaModel.setAr_type(cursor.getString(cursor.getColumnIndex("ar_type")));
        }
        cursor.close();

        return areaModel;
    }


    /**
     * 根据地址编号查询Model
     * @param arId 地址id
     */
    public AreaModel queryByCode(String arId) {
        if (db == null) {
            L.e("DBManager------>>", "数据库不存在！");
            return null;
        }

        AreaModel areaModel = null;
        // Follows the same last-match rule as the name lookup, with arId bound as a string
        // argument.
        Cursor cursor = db.rawQuery("select * from districts where ar_id=?", new String[]{String.valueOf(arId)});
        while (cursor.moveToNext()) {
            areaModel = new AreaModel();

            areaModel.setId(cursor.getLong(cursor.getColumnIndex("_id")));
            areaModel.setAr_id(cursor.getInt(cursor.getColumnIndex("ar_id")));
            areaModel.setAr_parent_id(cursor.getInt(cursor.getColumnIndex("ar_parent_id")));
            areaModel.setAr_first_py(cursor.getString(cursor.getColumnIndex("ar_first_py")));
            areaModel.setAr_name(cursor.getString(cursor.getColumnIndex("ar_name")));
            areaModel.setAr_type(cursor.getString(cursor.getColumnIndex("ar_type")));
        }
        cursor.close();

        return areaModel;
    }

    /**
     * 根据上级id查询所有子集
     * @param parentId 上级id
     */
    public List<AreaModel> query(int parentId) {
        if (db == null) {
            L.e("DBManager------>>", "数据库不存在！");
            return null;
        }

        List<AreaModel> list = new ArrayList<>();
        AreaModel areaModel;
        // parentId is an int, so it is concatenated into the SQL; a parent with no children gives
        // an empty list, not null.
        Cursor cursor = db.rawQuery("select * from districts where ar_parent_id =" + parentId, null);
        while (cursor.moveToNext()) {
            String ar_name = cursor.getString(cursor.getColumnIndex("ar_name"));
            // Rows named 全国 are left out of child lists.
            if (!ar_name.equals("全国")) {
                areaModel = new AreaModel();

                areaModel.setId(cursor.getLong(cursor.getColumnIndex("_id")));
                areaModel.setAr_id(cursor.getInt(cursor.getColumnIndex("ar_id")));
                areaModel.setAr_parent_id(cursor.getInt(cursor.getColumnIndex("ar_parent_id")));
                areaModel.setAr_first_py(cursor.getString(cursor.getColumnIndex("ar_first_py")));
                areaModel.setAr_name(ar_name);
                areaModel.setAr_type(cursor.getString(cursor.getColumnIndex("ar_type")));


                list.add(areaModel);
            }
        }
        cursor.close();

        return list;
    }
}

/*
 * Stores titles and their pinyin in a SQLite database and finds titles by fuzzy pinyin search. The
 * helper, the database handle and the Context are static, so every instance and every static
 * method share one connection slot. Most operations call openDBConnect, run one statement and then
 * call closeDBConnect in a finally block. Query is the exception: it leaves the connection open so
 * its returned cursor can be read. The constructor must run before any static method, because it
 * sets the shared Context and the database version and creates the title/pinyin table. Errors go
 * to TCAgent.onError and are not rethrown, so a failed write simply leaves the data unchanged.
 */
package com.pritetra.zentanix.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.List;

public class BaseEx implements DatabaseAccess {
    /**
     * Static, so openDBConnect replaces these for all callers, and a close by one call closes the
     * handle another call may still be using.
     */
    private static DatabaseHelper dbHelper = null;
    private static SQLiteDatabase db = null;
    private static Context mContext = null;
    /**
     * Stays 1 until the constructor reads the app's versionCode.
     */
    private static int dbVersion = 1;
    /**
     * Holds the most recently constructed instance.
     */
    public static BaseEx baseEx;

    /**
     * 构造函数
     *
     * @param mContext 上下文，数据库版本取自应用的 versionCode
     */
    public BaseEx(Context mContext) {
        try {
            BaseEx.mContext = mContext;
            PackageInfo pinfo = mContext.getPackageManager().getPackageInfo(
                    mContext.getPackageName(), 0);
            // The versionCode becomes the version passed to DatabaseHelper, so each app version
            // bump raises the database version.
            dbVersion = pinfo.versionCode;
            create_table();
        } catch (PackageManager.NameNotFoundException e) {
            TCAgent.onError(BaseEx.mContext, e);
        }

        baseEx = this;
    }

    /**
     * 打开连接:获得数据库
     */
    public static synchronized void openDBConnect() {
        // A new helper is built on every call, so every open should be paired with closeDBConnect.
        dbHelper = new DatabaseHelper(mContext, InitializedData.DB(), dbVersion);
        db = dbHelper.getReadableDatabase();
        if (db == null)
            db = dbHelper.getWritableDatabase();

    }

    /**
     * 关闭连接
     */
    public static synchronized void closeDBConnect() {
        // The null checks let this run even if no connection was ever opened.
        if (db != null) db.close();
        if (dbHelper != null) dbHelper.close();
    }

    /*
     * 数据相关
     */
    @Override
    public synchronized void Add(String TABLE_NAME, ContentValues values) { // 增加
        try {
            openDBConnect();
            getDb().insert(TABLE_NAME, null, values);
        } catch (Exception e) {
            TCAgent.onError(BaseEx.mContext, e);
        } finally {
            closeDBConnect();
        }
    }

    /**
     * 将数据保存到数据表Table中，之前的数据将被清空
     *
     * @param TABLE_NAME 表名
     * @param values     要保存的数据
     */
    @Override
    public synchronized void saveData(String TABLE_NAME, ContentValues values) {
        try {
            openDBConnect();
            // A null whereClause deletes every row, so afterwards the table holds only the single
            // row inserted next.
            getDb().delete(TABLE_NAME, null, null);
            getDb().insert(TABLE_NAME, null, values);
        } catch (Exception e) {
            TCAgent.onError(BaseEx.mContext, e);
        } finally {
            closeDBConnect();
        }
    }

    // 更新（空实现）
    @Override
    public void Update(String table, ContentValues values, String whereClause,
                       String[] whereArgs) {
    }

    // 删除数据
    @Override
    public synchronized void Delete(String TABLE_NAME, String whereClause,
                                    String[] whereArgs) {
        try {
            openDBConnect();
            getDb().delete(TABLE_NAME, whereClause, whereArgs);
        } catch (Exception e) {
            TCAgent.onError(BaseEx.mContext, e);
        } finally {
            closeDBConnect();
        }
    }

    // 查询数据
    @Override
    public synchronized Cursor Query(String TABLE_NAME, String[] columns,
                                     String selection, String[] selectionArgs, String groupBy,
                                     String having, String orderBy) {
        // The cursor is read from the open connection, so it must be consumed before any other
        // BaseEx call runs closeDBConnect.
        openDBConnect();
        Cursor c = getDb().query(TABLE_NAME, columns, selection, selectionArgs,
                groupBy, having, orderBy);
        return c;
    }

    public DatabaseHelper getDbHelper() {
        // Returns the helper from the latest open, which may already be closed.
        return dbHelper;
    }

    /**
     * 获得数据库
     *
     * @return 当前打开的数据库
     */
    public static SQLiteDatabase getDb() {
        return db;
    }

    /*
     * 创建数据表
     */
    public static synchronized void create_table(String create_table_table_name) { // 创建表
        try {
            openDBConnect();
            // The table name is concatenated directly into the SQL; each row gets an autoincrement
            // id and an info text column.
            String sql = "create table if not exists "
                    + create_table_table_name
                    + " (id INTEGER PRIMARY KEY AUTOINCREMENT, info varchar(2000))";
            getDb().execSQL(sql);
        } catch (Exception e) {
            TCAgent.onError(BaseEx.mContext, e);
        } finally {
            closeDBConnect();
        }
    }

    // 创建标题与拼音数据表
    public static void create_table() {
        try {
            openDBConnect();
            // Creates the table named by InitializedData.TAB() that inserInfo, queryInfo and
            // deleteAll use.
            String sql = "create table  if not exists " + InitializedData.TAB() + "(id  INTEGER PRIMARY KEY AUTOINCREMENT,title varchar(255),pinyin varchar(255))";
            getDb().execSQL(sql);
        } catch (Exception e) {
            TCAgent.onError(BaseEx.mContext, e);
        } finally {
            closeDBConnect();
        }
    }

    /**
     * 插入所有数据
     *
     * @param list 要插入的标题
     */
    public static void inserInfo(List<String> list) {
        // One connection serves the whole loop; each insert is its own statement, so an exception
        // stops the loop but keeps the rows already inserted.
        openDBConnect();
        try {
            for (String str : list) {
                ContentValues cValues = new ContentValues();
                cValues.put("title", str);
                //转成拼音并存储
                cValues.put("pinyin", PinyinUtils.toPinyin(str));
                getDb().insert(InitializedData.TAB(), null, cValues);
            }
        } catch (Exception e) {
            TCAgent.onError(BaseEx.mContext, e);
        } finally {
            closeDBConnect();
        }
    }

    /**
     * 通过拼音模糊查询数据库
     *
     * @param searchText 查询内容
     * @return 匹配的标题
     */
    public static List<String> queryInfo(String searchText) {
        Cursor cursor = null;
        openDBConnect();
        List<String> list = new ArrayList<String>();
        try {
            // Wrapping the text in % makes LIKE match it anywhere, e.g. "bei" becomes "%bei%"; any
            // % or _ the user types also acts as a wildcard.
            searchText = "%" + searchText + "%";
            String sql = "select * from " + InitializedData.TAB() + " where pinyin like ?";
            cursor = getDb().rawQuery(sql, new String[]{searchText});
            while (cursor.moveToNext()) {
                // The column is looked up by name because select * does not fix the column order
                // in this query.
                String entity = cursor.getString(cursor.getColumnIndex("title"));
                list.add(entity);
            }
        } catch (Exception e) {
            TCAgent.onError(BaseEx.mContext, e);
        } finally {
            // The cursor is closed before the connection it reads from.
            if (cursor != null)
                cursor.close();
            closeDBConnect();
        }
        return list;
    }

    /**
     * 删除数据库表中的所有数据
     */
    public static void deleteAll() {
        openDBConnect();
        try {
            // A null whereClause removes every row, but the table itself remains.
            getDb().delete(InitializedData.TAB(), null, null);
        } catch (Exception e) {
            TCAgent.onError(BaseEx.mContext, e);
        } finally {
            closeDBConnect();
        }
    }


}

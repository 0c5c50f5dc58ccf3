package cn.mividor.gyyxsdk.utils.data.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.mividor.gyyxsdk.bean.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The users saved on this device, in SQLite: one row an account, the last login first.
 */
public class DbHelper {
    private static DbHelper sInstance;

    /**
     * The method is synchronized, so two threads making the first call cannot create two
     * instances, and the instance holds no state of its own.
     */
    public static synchronized DbHelper getInstance() {
        if (sInstance == null) {
            sInstance = new DbHelper();
        }
        return sInstance;
    }

    public List<UserInfo> getUserInfoList(Context context) {
        List<UserInfo> users = new ArrayList<UserInfo>();
        // Each call opens the database, runs its statement and closes it again, so no connection
        // stays open between calls.
        SQLiteDatabase db = open(context);
        // A saved account is replaced by a new row, so the highest rowid is the last login.
        Cursor cursor = db.rawQuery("SELECT account, token, login_type FROM user_info ORDER BY rowid DESC", null);
        while (cursor.moveToNext()) {
            // Column indexes follow the SELECT list: 0 is account, 1 is token and 2 is login_type,
            // passed in that order.
            users.add(new UserInfo(cursor.getString(0), cursor.getString(1), cursor.getString(2)));
        }
        cursor.close();
        db.close();
        return users;
    }

    public void saveUserInfo(Context context, UserInfo user) {
        SQLiteDatabase db = open(context);
        // account is the primary key, so saving an account that is already stored replaces its row
        // instead of adding a second row for it.
        db.execSQL("INSERT OR REPLACE INTO user_info (account, token, login_type) VALUES (?, ?, ?)",
                new Object[]{user.getAccount(), user.getToken(), user.getLoginType()});
        db.close();
    }

    private SQLiteDatabase open(Context context) {
        // A new helper is made on every open. At version 1 with an empty onUpgrade, onCreate runs
        // only when the database file does not exist yet.
        return new SQLiteOpenHelper(context, "gyyx_user_info.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE user_info (account TEXT PRIMARY KEY, token TEXT, login_type TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
    }
}

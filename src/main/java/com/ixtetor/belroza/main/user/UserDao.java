/*
 * Keeps user records in the SQLite table TABLE_USER through the insert, update and query helpers
 * inherited from AppDao. saveUser works as an upsert keyed on phone: it looks the phone up with
 * findByPhone, then inserts a new row or rewrites the matching one with updateUser. The nested
 * UserMapper turns a UserInfo into ContentValues and a cursor row back into a UserInfo, using the
 * same fourteen column names as the create statement and UserColumns. A single shared instance is
 * reached through getInstance.
 */
package com.ixtetor.belroza.main.user;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.ixtetor.belroza.main.model.UserInfo;
import com.ixtetor.belroza.main.user.column.UserColumns;
import com.ixtetor.belroza.publics.database.AppDao;
import com.ixtetor.belroza.publics.util.LogUtil;

public class UserDao extends AppDao {
    /**
     * Log tag holding the fully qualified class name.
     */
    private final String tag = UserDao.class.getName();

    /**
     * Private so that getInstance is the only way to get a UserDao.
     */
    private UserDao() {
    }

    private static UserDao instance;

    /**
     * The mapper keeps no state, so one static copy serves every call.
     */
    private static UserMapper mapper=new UserMapper();

    @Override
    public void onDBCreate(SQLiteDatabase database) {
        LogUtil.logError(tag, "onDBCreate");

        // A null or closed database is skipped without creating the table.
        if (null == database || !database.isOpen())
            return;
        LogUtil.logError(tag, "onDBCreate");
        // The only key is _id; USER_PHONE has no UNIQUE constraint, so one row per phone holds
        // only through saveUser checking before it inserts.
        database.execSQL("create table if not exists TABLE_USER (_id integer primary key,USER_BIRTH varchar(100),USER_PORTRAIT varchar(100),USER_TOKEN varchar(100),USER_DIC_FULL_NAME varchar(100),USER_PHONE varchar(100),USER_NAME varchar(100),USER_SEX varchar(50),USER_CERTIFICATE_NO varchar(100),USER_DRIVER_LICENSE varchar(100),USER_REGISTER_DATE varchar(100),USER_ADDRESS varchar(100),USER_EMAIL varchar(100),USER_ZFB_ID varchar(100),USER_WX_OPENID varchar(100))");
    }

    /**
     * Left empty, so a version change keeps the existing table exactly as it is.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database,
                             int oldVersion, int newVersion) {
    }

    /**
     * 获取单例
     */
    public static UserDao getInstance() {
        // The class lock is taken on every call, so two threads racing on the first call still get
        // one instance.
        synchronized (UserDao.class) {
            if (instance == null) {
                instance = new UserDao();
            }
        }
        return instance;
    }

    /**
     * Takes the insert branch when findByPhone returns null and the update branch when a row with
     * this phone exists.
     */
    public void saveUser(UserInfo info) {
        try {
            if (!userExists(info.getPhone())) {
                insert("TABLE_USER", mapper.toContentValues(info));
            } else {
                updateUser(info);
            }
        } catch (Exception e) {
            // Any failure, including a null info making getPhone throw, is printed and swallowed;
            // the caller gets no signal that nothing was saved.
            e.printStackTrace();
        }
    }

    private boolean userExists(String phone) {
        return findByPhone(phone) != null;
    }

    /**
     * Returns null for a null or empty phone, for no matching row, or when the query throws; when
     * several rows match, only the first is mapped.
     */
    public UserInfo findByPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return null;
        }
        String whereClause = "USER_PHONE =?";
        String[] whereArgs = {phone};
        UserInfo info = null;
        try {
            // fromCursor looks each column up by name, so the projection's order is free, but a
            // name missing from UserColumns gives index -1 and the read fails, ending in null.
            Cursor cursor = query("TABLE_USER", UserColumns.columns, whereClause, whereArgs);
            if (null != cursor && cursor.moveToFirst()) {
                info = mapper.fromCursor(cursor);
            }
            // Closed only after mapping, because fromCursor reads from the current row.
            if (null != cursor) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * Rewrites every mapped column of each row whose USER_PHONE equals the user's phone; if no row
     * matches, nothing changes.
     */
    public void updateUser(UserInfo user) {
        if (user == null) {
            return;
        }
        if (TextUtils.isEmpty(user.getPhone())) {
            return;
        }
        String whereClause = "USER_PHONE =?";
        String[] whereArgs = {user.getPhone()};

        // Since toContentValues turns empty fields into "", an update with, say, a null email
        // clears the stored USER_EMAIL instead of keeping the old value.
        update("TABLE_USER", mapper.toContentValues(user), whereClause, whereArgs);
    }


    private static class UserMapper {

        /**
         * Reads the row the cursor is on, so the caller must have moved it first; balance, card,
         * coupon and data stay null.
         */
        public UserInfo fromCursor(Cursor cursor) {
            int birthIndex = cursor.getColumnIndex("USER_BIRTH");
            int portraitIndex = cursor.getColumnIndex("USER_PORTRAIT");
            int tokenIndex = cursor.getColumnIndex("USER_TOKEN");
            int fullNameIndex = cursor.getColumnIndex("USER_DIC_FULL_NAME");
            int phoneIndex = cursor.getColumnIndex("USER_PHONE");
            int nameIndex = cursor.getColumnIndex("USER_NAME");
            int sexIndex = cursor.getColumnIndex("USER_SEX");
            int certificateIndex = cursor.getColumnIndex("USER_CERTIFICATE_NO");
            int licenseIndex = cursor.getColumnIndex("USER_DRIVER_LICENSE");
            int registerDateIndex = cursor.getColumnIndex("USER_REGISTER_DATE");
            int addressIndex = cursor.getColumnIndex("USER_ADDRESS");
            int emailIndex = cursor.getColumnIndex("USER_EMAIL");
            int zfbIdIndex = cursor.getColumnIndex("USER_ZFB_ID");
            int openIdIndex = cursor.getColumnIndex("USER_WX_OPENID");
            UserInfo info = new UserInfo();
            info.setBirthday(cursor.getString(birthIndex));
            info.setHeadPic(cursor.getString(portraitIndex));
            info.setToken(cursor.getString(tokenIndex));
            info.setDicFullName(cursor.getString(fullNameIndex));
            info.setPhone(cursor.getString(phoneIndex));
            info.setUserName(cursor.getString(nameIndex));
            info.setSex(cursor.getString(sexIndex));
            info.setCertificateNo(cursor.getString(certificateIndex));
            info.setDriverLicense(cursor.getString(licenseIndex));
            info.setRegisterDate(cursor.getString(registerDateIndex));
            info.setAddress(cursor.getString(addressIndex));
            info.setEmail(cursor.getString(emailIndex));
            info.setZfbId(cursor.getString(zfbIdIndex));
            info.setOpenid(cursor.getString(openIdIndex));
            return info;
        }



        /**
         * Puts all fourteen columns every time, storing "" for any null or empty field; for
         * example a null birthday becomes USER_BIRTH = "".
         */
        public ContentValues toContentValues(UserInfo info) {
            ContentValues values = new ContentValues();
            if (!TextUtils.isEmpty(info.getBirthday())) {
                values.put("USER_BIRTH", info.getBirthday());
            } else {
                values.put("USER_BIRTH", "");
            }

            if (!TextUtils.isEmpty(info.getHeadPic())) {
                values.put("USER_PORTRAIT", info.getHeadPic());
            } else {
                values.put("USER_PORTRAIT", "");
            }

            if (!TextUtils.isEmpty(info.getToken())) {
                values.put("USER_TOKEN", info.getToken());
            } else {
                values.put("USER_TOKEN", "");
            }

            if (!TextUtils.isEmpty(info.getDicFullName())) {
                values.put("USER_DIC_FULL_NAME", info.getDicFullName());
            } else {
                values.put("USER_DIC_FULL_NAME", "");
            }

            // The same phone string is the lookup value in findByPhone and updateUser, so it is
            // written exactly as given.
            if (!TextUtils.isEmpty(info.getPhone())) {
                values.put("USER_PHONE", info.getPhone());
            } else {
                values.put("USER_PHONE", "");
            }

            if (!TextUtils.isEmpty(info.getUserName())) {
                values.put("USER_NAME", info.getUserName());
            } else {
                values.put("USER_NAME", "");
            }

            if (!TextUtils.isEmpty(info.getSex())) {
                values.put("USER_SEX", info.getSex());
            } else {
                values.put("USER_SEX", "");
            }

            if (!TextUtils.isEmpty(info.getCertificateNo())) {
                values.put("USER_CERTIFICATE_NO", info.getCertificateNo());
            } else {
                values.put("USER_CERTIFICATE_NO", "");
            }

            if (!TextUtils.isEmpty(info.getDriverLicense())) {
                values.put("USER_DRIVER_LICENSE", info.getDriverLicense());
            } else {
                values.put("USER_DRIVER_LICENSE", "");
            }

            if (!TextUtils.isEmpty(info.getRegisterDate())) {
                values.put("USER_REGISTER_DATE", info.getRegisterDate());
            } else {
                values.put("USER_REGISTER_DATE", "");
            }

            if (!TextUtils.isEmpty(info.getAddress())) {
                values.put("USER_ADDRESS", info.getAddress());
            } else {
                values.put("USER_ADDRESS", "");
            }

            if (!TextUtils.isEmpty(info.getEmail())) {
                values.put("USER_EMAIL", info.getEmail());
            } else {
                values.put("USER_EMAIL", "");
            }

            if (!TextUtils.isEmpty(info.getZfbId())) {
                values.put("USER_ZFB_ID", info.getZfbId());
            } else {
                values.put("USER_ZFB_ID", "");
            }

            if (!TextUtils.isEmpty(info.getOpenid())) {
                values.put("USER_WX_OPENID", info.getOpenid());
            } else {
                values.put("USER_WX_OPENID", "");
            }

            return values;
        }

    }
}

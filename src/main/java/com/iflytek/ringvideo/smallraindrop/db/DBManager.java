/*
 * Stores and reads drafts, the text replacements attached to each draft, and the local user
 * records in one SQLite database opened through DBSQLHepler. A single shared instance holds one
 * writable connection that every method uses. Rows are turned into DraftBoxItem, TemplateTextBean
 * and User beans and back, with column names taken from DBSQLHepler constants. Draft rows are
 * keyed by "id", and material rows point back to a draft through "draftboxid". The logged-in user
 * is whichever userinfo row has islogined set to 1.
 */
package com.iflytek.ringvideo.smallraindrop.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.iflytek.ringvideo.smallraindrop.bean.DraftBoxItem;
import com.iflytek.ringvideo.smallraindrop.bean.TemplateTextBean;
import com.iflytek.ringvideo.smallraindrop.bean.User;
import com.iflytek.ringvideo.smallraindrop.listener.OnDataChangeListener;
import com.iflytek.ringvideo.smallraindrop.listener.OnUserLoginListener;

import java.util.ArrayList;

public class DBManager {

    /**
     * One writable connection, opened in the constructor and shared by every query and write
     * below.
     */
    private SQLiteDatabase db;

    /**
     * Lazily created singleton, so every caller of getInstance works on the same connection.
     */
    private static DBManager dbManager;

    private OnDataChangeListener mListener;

    private static final String TAG = DBManager.class.getSimpleName();

    //用于用户登录状态返回变化
    private OnUserLoginListener mUserLister;


    public OnUserLoginListener getUserLoginLister() {
        return mUserLister;
    }

    public void setUserLoginLister(OnUserLoginListener userLoginLister) {
        mUserLister = userLoginLister;
    }

    /**
     * Only the first call's context reaches the helper; later calls return the existing instance
     * and ignore their argument.
     */
    public static DBManager getInstance(Context context) {
        if (dbManager == null) {
            dbManager = new DBManager(context);
        }
        return dbManager;
    }

    public OnDataChangeListener getListener() {
        return mListener;
    }

    public void setListener(OnDataChangeListener mListener)
    {
        this.mListener = mListener;
    }

    /**
     * Opening a writable database makes the helper create the schema on first use, or upgrade it
     * when the stored version is older.
     */
    private DBManager(Context context) {
        DBSQLHepler dbSQLHepler = new DBSQLHepler(context);
        if (db == null || !db.isOpen()) {
            db = dbSQLHepler.getWritableDatabase();
        }
    }

    /**
     * 插入一条草稿箱信息到草稿箱表
     *
     * @param ite
     */
    public synchronized void insert(DraftBoxItem ite) {
        // Copies every draft column into a new row; on success the row id SQLite assigns is
        // written back into the item, so later updateText or delete calls can find it.
        Log.d(TAG, "mCustomizeLlevel insert: ");

        ContentValues values = new ContentValues();

        values.put(DBSQLHepler.FIELD_USERID, ite.getUserId());
        values.put(DBSQLHepler.FIELD_TEMPLATEID, ite.getTemplateId());
        values.put(DBSQLHepler.FIELD_COMPOSETIME, ite.getComposeTime());
        values.put(DBSQLHepler.FIELD_TILTE, ite.getTilte());
        values.put(DBSQLHepler.FIELD_ISDONE, ite.getIsDone());
        values.put(DBSQLHepler.FIELD_TEMPATH, ite.getTmPath());
        values.put(DBSQLHepler.FIELD_COVER, ite.getCover());
        values.put(DBSQLHepler.TEMPLATEMATERIALRESDIR, ite.getTemplateMaterialResDir());

        //背景音乐的ID
        if (ite.getBgmId() != null) {
            // bgmId, textExampleId, templatedubbing and dubbing are put only when non-null;
            // otherwise the column is left out and the row keeps the column default.
            values.put(DBSQLHepler.BGM_ID, ite.getBgmId());
        }
        //背景音乐的url
        values.put(DBSQLHepler.BGM_URL, ite.getBgmUrl());
        //bgm音乐名字
        values.put(DBSQLHepler.BGM_NAME, ite.getBgmName());
        //文本二ID
        if (ite.getTextExampleId() != null) {
            values.put(DBSQLHepler.TEXTEXAMPLE_ID, ite.getTextExampleId());
        }
        //文本二文本
        values.put(DBSQLHepler.TEXTEXAMPLE_TEXT, ite.getTextExampleText());
        //版本号
        values.put(DBSQLHepler.VERSION, ite.getVersion());

        values.put(DBSQLHepler.FIELD_METADATA, ite.getMetadata());

        //模板自己配的文字
        if (ite.getTemplatedubbing() != null) {
            values.put(DBSQLHepler.FIELD_TEMPLATEDUBBING, ite.getTemplatedubbing());
        }
        //用户自己配的文字
        if (ite.getDubbing() != null) {
            values.put(DBSQLHepler.FIELD_DUBBING, ite.getDubbing());
        }



        // SQLite returns the new rowid, or -1 when the insert fails; on -1 the item's id is left
        // as it was.
        long id = db.insert(DBSQLHepler.DRAFTBOX_TABLE, null, values);
        if (id != -1) {
            ite.setId(id);
        }
    }

    /**
     * 只更新部分文字，background url一些（基本不会变的变化）
     *
     * @param ite
     * @return
     */
    public int updateText(DraftBoxItem ite) {
        // Unlike insert, the background music, text example and version fields are written even
        // when null, which overwrites any stored value; dubbing is written only when non-null;
        // every other column keeps its stored value.
        ContentValues values = new ContentValues();
        //背景音乐的ID
        values.put(DBSQLHepler.BGM_ID, ite.getBgmId());
        //背景音乐的url
        values.put(DBSQLHepler.BGM_URL, ite.getBgmUrl());
        //bgm音乐名字
        values.put(DBSQLHepler.BGM_NAME, ite.getBgmName());
        //文本二ID
        values.put(DBSQLHepler.TEXTEXAMPLE_ID, ite.getTextExampleId());
        //文本二文本
        values.put(DBSQLHepler.TEXTEXAMPLE_TEXT, ite.getTextExampleText());
        //版本号
        values.put(DBSQLHepler.VERSION, ite.getVersion());

        //用户自己配的文字
        if (ite.getDubbing() != null) {
            values.put(DBSQLHepler.FIELD_DUBBING, ite.getDubbing());
        }



        // Matches on the item's id and returns the number of rows changed, so 0 means no draft has
        // that id (for example, an item that was never inserted).
        return db.update(DBSQLHepler.DRAFTBOX_TABLE, values, DBSQLHepler.FIELD_ID + "=?", new String[]{String.valueOf(ite.getId())});

    }

    /**
     * 删除一条数据
     *
     * @param draftboxId
     * @return
     */
    public int delete(String tableName, long draftboxId) {

        // Draft rows are matched on their own id, and rows in any other table on draftboxid. For
        // example, delete("material", 7) removes every replacement row of draft 7. Removing a
        // draft and its material rows therefore takes two calls, one for each table.
        if (DBSQLHepler.DRAFTBOX_TABLE.equals(tableName)) {
             return db.delete(tableName, DBSQLHepler.FIELD_ID + "=?", new String[]{String.valueOf(draftboxId)});
        } else {
            return db.delete(tableName, DBSQLHepler.FIELD_DRAFTBOXID + "=?", new String[]{String.valueOf(draftboxId)});
        }
    }

    /**
     * 更新草稿箱状态
     *
     * @param draftboxId
     * @param isDone
     * @return
     */
    public int updateDraftBox(long draftboxId, int isDone) {
        ContentValues values = new ContentValues();
        values.put(DBSQLHepler.FIELD_ISDONE, isDone);
        // Changes only the isdone column of one draft and returns the count of rows updated, 0 or
        // 1 since id is the primary key.
        return db.update(DBSQLHepler.DRAFTBOX_TABLE, values, DBSQLHepler.FIELD_ID + "=?", new String[]{String.valueOf(draftboxId)});
    }

    public ArrayList<DraftBoxItem> getAll() {
        // Reads drafts of every user, highest id first, which is also newest first because ids
        // autoincrement.
        String sql = "select * from draftbox Order by id desc";
        Cursor cursor = db.rawQuery(sql, null);
        ArrayList<DraftBoxItem> list = null;
        // The result is null only when no cursor comes back; when the table is empty it is an
        // empty list.
        if (cursor != null) {

            list = new ArrayList<>();
            // Visits every row and maps all draft columns, including background music, text
            // example, version, dubbing and metadata, onto a new item.
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                DraftBoxItem item = new DraftBoxItem();
                //id
                item.setId(cursor.getLong((cursor.getColumnIndex("id"))));
                //临时替换后视频存在地址
                item.setTmPath(cursor.getString(cursor.getColumnIndex(DBSQLHepler.FIELD_TEMPATH)));
                //草稿箱名字
                item.setTilte(cursor.getString(cursor.getColumnIndex(DBSQLHepler.FIELD_TILTE)));
                //合成的时间
                item.setComposeTime(cursor.getString(cursor.getColumnIndex(DBSQLHepler.FIELD_COMPOSETIME)));

                item.setUserId(cursor.getString(cursor.getColumnIndex(DBSQLHepler.FIELD_USERID)));
                //模板ID
                item.setTemplateId(cursor.getString(cursor.getColumnIndex(DBSQLHepler.FIELD_TEMPLATEID)));
                //是否完成
                item.setIsDone(cursor.getInt(cursor.getColumnIndex(DBSQLHepler.FIELD_ISDONE)));
                //封面
                item.setCover(cursor.getString(cursor.getColumnIndex(DBSQLHepler.FIELD_COVER)));
                //模板资源文件夹
                item.setTemplateMaterialResDir(cursor.getString(cursor.getColumnIndex(DBSQLHepler.TEMPLATEMATERIALRESDIR)));
                //获取背景音乐id
                item.setBgmId(cursor.getString(cursor.getColumnIndex(DBSQLHepler.BGM_ID)));
                //获取背景音乐name
                item.setBgmName(cursor.getString(cursor.getColumnIndex(DBSQLHepler.BGM_NAME)));
                //获取背景音乐url
                item.setBgmUrl(cursor.getString(cursor.getColumnIndex(DBSQLHepler.BGM_URL)));
                //获取文本案例Id
                item.setTextExampleId(cursor.getString(cursor.getColumnIndex(DBSQLHepler.TEXTEXAMPLE_ID)));
                //获取文本案例Content
                item.setTextExampleText(cursor.getString(cursor.getColumnIndex(DBSQLHepler.TEXTEXAMPLE_TEXT)));

                item.setVersion(cursor.getString(cursor.getColumnIndex(DBSQLHepler.VERSION)));

                item.setDubbing(cursor.getString(cursor.getColumnIndex(DBSQLHepler.FIELD_DUBBING)));

                item.setTemplatedubbing(cursor.getString(cursor.getColumnIndex(DBSQLHepler.FIELD_TEMPLATEDUBBING)));

                item.setMetadata(cursor.getString(cursor.getColumnIndex(DBSQLHepler.FIELD_METADATA)));
                //将查询到的数据放到集合中
                list.add(item);
            }
            cursor.close();
        }
        return list;
    }

    /**
     * 获取一条草稿箱数据
     *
     * @param id
     * @return
     */
    public DraftBoxItem getDraftBoxItem(long id) {
        DraftBoxItem item = null;
        // Returns null when no row has this id.
        Cursor cursor = db.rawQuery("select * from draftbox where id=" + id, null);
        if (cursor != null) {
            // moveToFirst fails on an empty result, so the cursor is closed before returning null.
            if (!cursor.moveToFirst()) {
                cursor.close();
                return null;
            }
            item = new DraftBoxItem();

            //id
            item.setId(cursor.getLong((cursor.getColumnIndex("id"))));
            //临时替换后视频存在地址
            item.setTmPath(cursor.getString(cursor.getColumnIndex(DBSQLHepler.FIELD_TEMPATH)));
            //草稿箱名字
            item.setTilte(cursor.getString(cursor.getColumnIndex(DBSQLHepler.FIELD_TILTE)));
            //合成的时间
            item.setComposeTime(cursor.getString(cursor.getColumnIndex(DBSQLHepler.FIELD_COMPOSETIME)));

            // Only id, path, title, compose time, user, template, isdone, cover, resource folder
            // and dubbing are read here; background music, text example, version, templatedubbing
            // and metadata stay unset on the returned item.
            item.setUserId(cursor.getString(cursor.getColumnIndex(DBSQLHepler.FIELD_USERID)));
            //模板ID
            item.setTemplateId(cursor.getString(cursor.getColumnIndex(DBSQLHepler.FIELD_TEMPLATEID)));
            //是否完成
            item.setIsDone(cursor.getInt(cursor.getColumnIndex(DBSQLHepler.FIELD_ISDONE)));
            //封面
            item.setCover(cursor.getString(cursor.getColumnIndex(DBSQLHepler.FIELD_COVER)));
            //模板资源文件夹
            item.setTemplateMaterialResDir(cursor.getString(cursor.getColumnIndex(DBSQLHepler.TEMPLATEMATERIALRESDIR)));
            item.setDubbing(cursor.getString(cursor.getColumnIndex(DBSQLHepler.FIELD_DUBBING)));
            cursor.close();
        }
        return item;
    }

    /**
     * 获取user下草稿箱的个数
     *
     * @param userId
     * @return
     */
    public synchronized int getDraftBoxSize(String userId) {
        // Counts a user's drafts by loading the matching rows and taking the cursor's row count.
        String sql = "select * from draftbox" + " where userid=?" + " Order by id desc";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(userId)});
        // Stays -1 only when no cursor comes back, so -1 means the query produced no cursor, while
        // 0 means the user has no drafts.
        int size = -1;
        if (cursor != null) {
            size = cursor.getCount();
            cursor.close();
        }
        return size;
    }

    /**
     * 添加一条替换的信息
     *
     * @param entity
     */
    public void insert(TemplateTextBean entity) {
        ContentValues values = new ContentValues();
        values.put(DBSQLHepler.FIELD_SOURCE, entity.getSource());
        values.put(DBSQLHepler.FIELD_RESOURCE, entity.getResource());
        values.put(DBSQLHepler.FIELD_TYPE, entity.getType());
        values.put(DBSQLHepler.FIELD_DRAFTBOXID, entity.getDraftBoxId());

        // Same rowid convention as the draft insert: the new id goes back into the bean, and on -1
        // the bean's id is not changed.
        long id = db.insert(DBSQLHepler.MATIRAL_TABLE, null, values);
        if (id != -1) {
            entity.setId(id);
        }
    }

    /**
     * 更新单条数据
     *
     * @param entity
     * @return
     */
    public int updateText(TemplateTextBean entity) {
        ContentValues values = new ContentValues();
        values.put(DBSQLHepler.FIELD_SOURCE, entity.getSource());
        values.put(DBSQLHepler.FIELD_RESOURCE, entity.getResource());
        values.put(DBSQLHepler.FIELD_TYPE, entity.getType());
        values.put(DBSQLHepler.FIELD_DRAFTBOXID, entity.getDraftBoxId());

        // Rewrites all four material columns, including draftboxid, for the row whose id matches
        // the bean, and returns the count of rows changed.
        return db.update(DBSQLHepler.MATIRAL_TABLE, values, DBSQLHepler.FIELD_ID + "=?", new String[]{String.valueOf(entity.getId())});
    }

    /**
     * 获取草稿箱下面的文本
     *
     * @param draftBoxId
     * @return
     */
    public ArrayList<TemplateTextBean> getTextBeans(long draftBoxId) {
        // Loads every text replacement attached to one draft, highest id first; the draft id is a
        // long concatenated into the SQL.
        String sql = "select * from material where draftboxid=" + draftBoxId + " Order by id desc";
        Cursor cursor = db.rawQuery(sql, null);
        ArrayList<TemplateTextBean> list = null;
        if (cursor != null) {

            list = new ArrayList<>();
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                TemplateTextBean entity = new TemplateTextBean();
                //id
                entity.setId(cursor.getLong((cursor.getColumnIndex(DBSQLHepler.FIELD_ID))));
                //源文本
                entity.setSource(cursor.getString(cursor.getColumnIndex(DBSQLHepler.FIELD_SOURCE)));

                entity.setResource(cursor.getString(cursor.getColumnIndex(DBSQLHepler.FIELD_RESOURCE)));

                entity.setType(cursor.getString(cursor.getColumnIndex(DBSQLHepler.FIELD_TYPE)));
                //草稿箱Id
                entity.setDraftBoxId(cursor.getLong(cursor.getColumnIndex(DBSQLHepler.FIELD_DRAFTBOXID)));
                list.add(entity);
            }
            cursor.close();
        }
        return list;
    }

    /**
     * 分页查询
     *
     * @param index
     * @param pageSize
     * @return
     */
    public synchronized ArrayList<DraftBoxItem> getPage(int index, int pageSize, String userId) {

        // SQLite reads "limit a,b" as offset a and count b, so index is a row offset, not a page
        // number. For example, index 10 with pageSize 10 gives the 11th to 20th drafts of that
        // user in descending id order.
        String sql = "select * from draftbox" + " where userid=?" + " Order by id desc limit ?,?";
        // The three placeholders are bound in order: user id, offset, page size.
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(userId), String.valueOf(index), String.valueOf(pageSize)});
        ArrayList<DraftBoxItem> list = null;
        if (cursor != null) {
            list = new ArrayList<>();
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                DraftBoxItem item = new DraftBoxItem();

                //id
                item.setId(cursor.getLong((cursor.getColumnIndex(DBSQLHepler.FIELD_ID))));
                //临时替换后视频存在地址
                item.setTmPath(cursor.getString(cursor.getColumnIndex(DBSQLHepler.FIELD_TEMPATH)));
                //草稿箱名字
                item.setTilte(cursor.getString(cursor.getColumnIndex(DBSQLHepler.FIELD_TILTE)));
                //合成的时间
                item.setComposeTime(cursor.getString(cursor.getColumnIndex(DBSQLHepler.FIELD_COMPOSETIME)));

                item.setUserId(cursor.getString(cursor.getColumnIndex(DBSQLHepler.FIELD_USERID)));
                //模板ID
                item.setTemplateId(cursor.getString(cursor.getColumnIndex(DBSQLHepler.FIELD_TEMPLATEID)));
                //是否完成
                item.setIsDone(cursor.getInt(cursor.getColumnIndex(DBSQLHepler.FIELD_ISDONE)));
                //封面
                item.setCover(cursor.getString(cursor.getColumnIndex(DBSQLHepler.FIELD_COVER)));
                //模板资源文件夹
                item.setTemplateMaterialResDir(cursor.getString(cursor.getColumnIndex(DBSQLHepler.TEMPLATEMATERIALRESDIR)));
                //获取背景音乐id
                item.setBgmId(cursor.getString(cursor.getColumnIndex(DBSQLHepler.BGM_ID)));
                //获取背景音乐name
                item.setBgmName(cursor.getString(cursor.getColumnIndex(DBSQLHepler.BGM_NAME)));
                //获取背景音乐url
                item.setBgmUrl(cursor.getString(cursor.getColumnIndex(DBSQLHepler.BGM_URL)));
                //获取文本案例Id
                item.setTextExampleId(cursor.getString(cursor.getColumnIndex(DBSQLHepler.TEXTEXAMPLE_ID)));
                //获取文本案例Content
                item.setTextExampleText(cursor.getString(cursor.getColumnIndex(DBSQLHepler.TEXTEXAMPLE_TEXT)));
                //版本号
                item.setVersion(cursor.getString(cursor.getColumnIndex(DBSQLHepler.VERSION)));
                //用户自己配的文字
                item.setDubbing(cursor.getString(cursor.getColumnIndex(DBSQLHepler.FIELD_DUBBING)));
                //模板自己配的文字
                item.setTemplatedubbing(cursor.getString(cursor.getColumnIndex(DBSQLHepler.FIELD_TEMPLATEDUBBING)));

                item.setMetadata(cursor.getString(cursor.getColumnIndex(DBSQLHepler.FIELD_METADATA)));


                //将查询到的数据放到集合中
                if (item.getIsDone() == 1) {
                    list.add(0, item);  //已完成的放到最前面
                } else {
                    list.add(item);
                }

            }
            cursor.close();
        }
        return list;
    }


    /**
     * 获取当前登录的userid
     *
     * @return
     */
    public String getLoginedUserId() {
        // Takes the first row with islogined = 1; returns null when there is none.
        String sql = "select * from userinfo where islogined=" + 1;
        Cursor cursor = db.rawQuery(sql, null);
        String userId = null;
        // Only the first matching row is read; if several users have islogined = 1, which one is
        // returned depends on the query's row order.
        if (cursor != null && cursor.getCount() >= 1) {
            cursor.moveToFirst();
            userId = cursor.getString(cursor.getColumnIndex(DBSQLHepler.FIELD_USERID));
            cursor.close();
        }
        return userId;
    }

    public User getLoginedUser() {
        // Same lookup as getLoginedUserId, but fills a User bean with id, nickname, type, type
        // name and head image URL.
        String sql = "select * from userinfo where islogined=" + 1;
        Cursor cursor = db.rawQuery(sql, null);
        User user = null;
        if (cursor != null && cursor.getCount() >= 1) {
            user = new User();
            cursor.moveToFirst();
            user.setUserId(cursor.getString(cursor.getColumnIndex(DBSQLHepler.FIELD_USERID)));
            user.setNickName(cursor.getString(cursor.getColumnIndex(DBSQLHepler.FIELD_NICKNAME)));
            user.setType(cursor.getString(cursor.getColumnIndex(DBSQLHepler.FIELD_USERTYPE)));

            user.setUserTypeName(cursor.getString(cursor.getColumnIndex(DBSQLHepler.FIELD_USER_TYPE_NAME)));

            user.setUserheadImgUrl(cursor.getString(cursor.getColumnIndex(DBSQLHepler.FIELD_USER_HEAD_IMG)));
            cursor.close();
        }
        return user;
    }

    public String getUserName() {
        // Returns just the nickname of the first logged-in user, or null when no user is marked
        // logged in.
        String sql = "select * from userinfo where islogined=" + 1;
        Cursor cursor = db.rawQuery(sql, null);
        String nikeName = null;
        if (cursor != null && cursor.getCount() >= 1) {
            cursor.moveToFirst();
            nikeName = cursor.getString(cursor.getColumnIndex(DBSQLHepler.FIELD_NICKNAME));
            cursor.close();
        }
        return nikeName;
    }

    /**
     * 插入user
     *
     * @param user
     * @return
     */
    public long insertUser(User user) {
        // Works like an upsert keyed by userid: a known user is updated in place instead of
        // getting a second row.
        if (containUser(user.getUserId())) { //usrid存在
            // For an existing user this returns the updated row count from updateUser, not a row
            // id, so the return value means different things on the two paths.
            return updateUser(user, 1);
        }
        ContentValues values = new ContentValues();
        values.put(DBSQLHepler.FIELD_USERID, user.getUserId());
        values.put(DBSQLHepler.FIELD_USERTYPE, user.getType());
        // New users are stored as logged in; this method does not change the islogined flag of
        // other rows.
        values.put(DBSQLHepler.FIELD_ISLOGINED, 1);
        values.put(DBSQLHepler.FIELD_NICKNAME, user.getNickName());

        //type中文名字
        values.put(DBSQLHepler.FIELD_USER_TYPE_NAME, user.getUserTypeName());

        //用户头像
        values.put(DBSQLHepler.FIELD_USER_HEAD_IMG, user.getUserheadImgUrl());

        // Returns the new rowid, or -1 if the insert fails.
        return db.insert(DBSQLHepler.USER_TABLE, null, values);
    }

    /**
     * 更新用户信息
     *
     * @param user
     * @param i
     * @return
     */
    public int updateUser(User user, int i) {
        ContentValues values = new ContentValues();
        values.put(DBSQLHepler.FIELD_USERID, user.getUserId());
        values.put(DBSQLHepler.FIELD_USERTYPE, user.getType());
        // The second argument goes straight into islogined, so 1 marks the user logged in and 0
        // marks them out, as the getters above only read rows with 1.
        values.put(DBSQLHepler.FIELD_ISLOGINED, i);
        values.put(DBSQLHepler.FIELD_NICKNAME, user.getNickName());
        //type中文名字
        values.put(DBSQLHepler.FIELD_USER_TYPE_NAME, user.getUserTypeName());
        //用户头像
        values.put(DBSQLHepler.FIELD_USER_HEAD_IMG, user.getUserheadImgUrl());
        // Every row carrying this userid is rewritten, and the number of rows changed is returned.
        return db.update(DBSQLHepler.USER_TABLE, values, DBSQLHepler.FIELD_USERID + "=?",
                new String[]{user.getUserId()});
    }

    /**
     * 本地数据库是否存在用户
     *
     * @param userId
     * @return
     */
    public boolean containUser(String userId) {
        String sql = "select * from userinfo" + " where userid=?";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(userId)});
        boolean result = false;
        if (cursor != null) {
            // Any matching row counts, so duplicates still give true; when no cursor comes back,
            // the result stays false.
            if (cursor.getCount() < 1) {
                result = false;
            } else {
                result = true;
            }
            cursor.close();
        }
        return result;
    }
}

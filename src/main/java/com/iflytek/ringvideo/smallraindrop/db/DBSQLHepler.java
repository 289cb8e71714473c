/*
 * Defines the table and column names shared with DBManager, and creates or migrates the SQLite
 * schema that holds drafts, text replacements, user records and name history tables. The database
 * file is named after the draft table and is tagged with the schema version 1004. A fresh install
 * builds the base tables and then runs the upgrade path from version 1. That way new installs and
 * upgraded installs end up with the same columns and tables.
 */
package com.iflytek.ringvideo.smallraindrop.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * The open helper calls onCreate when the database file is new, and onUpgrade when the stored
 * version is lower than the one passed to the constructor.
 */
public class DBSQLHepler extends SQLiteOpenHelper {


    //草稿箱表名
    public static final String DRAFTBOX_TABLE = "draftbox";//草稿箱表
    /**
     * "material" holds the per-draft text replacements and points to a draft through draftboxid.
     */
    public static final String MATIRAL_TABLE = "material";//文本替换表
    public static final String USER_TABLE = "userinfo";//用户信息表
    //草稿箱名称
    public static final String FIELD_TILTE = "title";
    //生成时的文字
    public static final String FIELD_DUBBING = "dubbing";

    public static final String FIELD_METADATA = "metadata";

    //模板的文字
    public static final String FIELD_TEMPLATEDUBBING = "templatedubbing";

    //用户id
    public static final String FIELD_USERID = "userid";
    //合成的时间
    public static final String FIELD_COMPOSETIME = "composetime";
    //模板id
    public static final String FIELD_TEMPLATEID = "templateId";
    //草稿箱Id
    public static final String FIELD_ID = "id";
    //是否操作完成
    public static final String FIELD_ISDONE = "isdone";
    //临时替换后视频存在地址
    public static final String FIELD_TEMPATH = "tmpath";
    //草稿箱封面
    public static final String FIELD_COVER="cover";

    public static final String BGM_ID="bgmId";//背景音乐ID
    public static final String BGM_URL="bgmUrl";//背景音乐url
    public static final String BGM_NAME="bgmName";//背景音乐的name
    public static final String TEXTEXAMPLE_ID="textExampleId";//文本二那个的ID
    public static final String TEXTEXAMPLE_TEXT="textExampleText";//文本二的text

    public static final String FIELD_USER_HEAD_IMG ="headimgurl";
    public static final String FIELD_USER_TYPE_NAME ="typename";



    //version表示数据库表结构的版本号
    public static final int version=1004;
    //模板资源文件夹
    public static final String TEMPLATEMATERIALRESDIR="templateMaterialResDir";
    //文本替换表
    //源文本
    public static final String FIELD_SOURCE="source";

    /**
     * Column of the material table, stored alongside source.
     */
    public static final String FIELD_RESOURCE="resource";

    /**
     * Draft column added only by onUpgrade; it is unrelated to the schema version constant.
     */
    public static final String VERSION="version";

    /**
     * Same column name "type" as FIELD_USERTYPE; the two live in different tables, material and
     * userinfo.
     */
    public static final String FIELD_TYPE="type";
    //草稿箱Id
    public static final String FIELD_DRAFTBOXID="draftboxid";

    //用户类型
    public static final String FIELD_USERTYPE="type";
    /**
     * Set to 1 for a logged-in user; DBManager looks up the current user with this value.
     */
    public static final String FIELD_ISLOGINED="islogined";
    public static final String FIELD_NICKNAME="nickname";

    //bgm历史记录表
    public static final String BGM_RECORDS = "bgmrecords";
    //text历史记录表
    public static final String TEXT_RECORDS = "textrecords";
    //记录表
    public static final String RECORDS = "records";
    //唯一id
    public static final String RECORDID = "id";

    public DBSQLHepler(Context context) {
        // The draft table name doubles as the database file name, and the version constant is what
        // triggers onUpgrade on older installs.
        super(context, DRAFTBOX_TABLE, null, version);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.d("db", "onCreate:创建数据库 ");
        //创建草稿箱数据库
        String draftBox_Sql = "CREATE TABLE IF NOT EXISTS " + DRAFTBOX_TABLE + " (" + FIELD_ID + " integer primary key autoincrement," +
                "" + FIELD_USERID + " text," + FIELD_TEMPLATEID + " text,"
                + FIELD_COVER + " text," + FIELD_TEMPATH + " text," +
                FIELD_COMPOSETIME + " text," + FIELD_ISDONE + " integer," + FIELD_TILTE + " text," +
                FIELD_DUBBING + " text," + FIELD_TEMPLATEDUBBING + " text," + FIELD_METADATA + " text," + TEMPLATEMATERIALRESDIR + " text)";
        //创建替换文本数据库
        String matiralSql = "CREATE TABLE IF NOT EXISTS " + MATIRAL_TABLE + " (" + FIELD_ID +
                " integer primary key autoincrement, " + FIELD_DRAFTBOXID + " integer," + FIELD_TYPE + " text, " + FIELD_RESOURCE + " text,"
                + FIELD_SOURCE + " text);";
        // User table; rows are looked up by userid, not by the autoincrement id.
        String sql = "CREATE TABLE IF NOT EXISTS " + USER_TABLE + " (" + FIELD_ID
                + " integer primary key autoincrement, " + FIELD_USERID + " text, " +
                FIELD_USERTYPE + " text," + FIELD_ISLOGINED + " integer,"
                + FIELD_NICKNAME + " text,"+FIELD_USER_TYPE_NAME+" text,"+FIELD_USER_HEAD_IMG+" text"+");";
        //草稿箱表
        db.execSQL(draftBox_Sql);
        //被替换文本表
        db.execSQL(matiralSql);

        db.execSQL(sql);

        // The generic records table exists only through onCreate; onUpgrade never creates it.
        String s1 = "CREATE TABLE IF NOT EXISTS " + RECORDS + "(" + RECORDID + " integer primary key autoincrement," + "name" + " varchar(200));";
        db.execSQL(s1);

        // The base draft table lacks the background music, text example and version columns, so
        // running the upgrade from version 1 here adds them and creates the two history tables.
        onUpgrade(db, 1, version);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d("", "onUpgrade: oldVersion" + oldVersion);
        Log.d("", "onUpgrade: newVersion" + newVersion);

        //1003之前：增加bgm和text历史记录表，草稿箱增加背景音乐、文本案例、版本号字段
        if (oldVersion < 1003) {
            // These two history tables use the same id and name layout as the records table.
            db.execSQL("CREATE TABLE IF NOT EXISTS " + BGM_RECORDS + "(" + RECORDID + " integer primary key autoincrement," + "name" + " varchar(200));");
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TEXT_RECORDS + "(" + RECORDID + " integer primary key autoincrement," + "name" + " varchar(200));");

            Log.d("", "onUpgrade:增加两个表 ");
            //添加字段

            String add_sql = "ALTER TABLE draftbox add " + BGM_ID + " text";
            // add_sql is only logged; the next line runs the same statement.
            Log.d("", "onUpgrade: add_sql=" + add_sql);
            db.execSQL("ALTER TABLE draftbox add " + BGM_ID + " text" + "");
            db.execSQL("ALTER TABLE draftbox add " + BGM_URL + " text" + "");
            db.execSQL("ALTER TABLE draftbox add " + BGM_NAME + " text" + "");
            db.execSQL("ALTER TABLE draftbox add " + TEXTEXAMPLE_ID + " text" + "");
            db.execSQL("ALTER TABLE draftbox add " + TEXTEXAMPLE_TEXT + " text" + "");
            db.execSQL("ALTER TABLE draftbox add " + VERSION + " text" + "");
        }

        // A database stored at 1003 gets only the version column, since the branch above already
        // added the rest. A database at 1002 gets version through the branch above instead.
        if (oldVersion == 1003) {
            db.execSQL("ALTER TABLE draftbox add " + VERSION + " text" + "");
        }

        if (oldVersion == 1003) {
            // Runs after the column is added and removes every draft row; material rows are not
            // touched by this step.
            db.execSQL("DELETE FROM draftbox");
        }

    }

}

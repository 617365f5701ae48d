/*
 * Implements AppDataBase on top of Room: it defines an eleven-table SQLite schema at version 1,
 * and can create, drop, validate and empty those tables. It also hands out eleven lazily built
 * storage objects, each constructed with this database. Room calls createOpenHelper first. The
 * delegate built there creates tables on a new file, checks existing tables in onValidateSchema,
 * and in onOpen stores the opened database and starts the invalidation tracker. The same eleven
 * table names appear in the create, drop, validate, tracker and clear steps, so a table change
 * must be made in all five. All storage getters lock on this instance.
 */
package com.telratia.koalas.db;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.telratia.koalas.storage.BlackBillStorage;
import com.telratia.koalas.storage.BlackBillStorage_Impl;
import com.telratia.koalas.storage.ChatDetailStorage;
import com.telratia.koalas.storage.ChatDetailStorage_Impl;
import com.telratia.koalas.storage.ChatItemStorage;
import com.telratia.koalas.storage.ChatItemStorage_Impl;
import com.telratia.koalas.storage.CityFinderStorage;
import com.telratia.koalas.storage.CityFinderStorage_Impl;
import com.telratia.koalas.storage.DMiniFeedStorage;
import com.telratia.koalas.storage.DMiniFeedStorage_Impl;
import com.telratia.koalas.storage.FriendStorage;
import com.telratia.koalas.storage.FriendStorage_Impl;
import com.telratia.koalas.storage.MediumFreeStorage;
import com.telratia.koalas.storage.MediumFreeStorage_Impl;
import com.telratia.koalas.storage.NearByUserStorage;
import com.telratia.koalas.storage.NearByUserStorage_Impl;
import com.telratia.koalas.storage.NewestFriendStorage;
import com.telratia.koalas.storage.NewestFriendStorage_Impl;
import com.telratia.koalas.storage.RechargeTypeStorage;
import com.telratia.koalas.storage.RechargeTypeStorage_Impl;
import com.telratia.koalas.storage.TalkMessageStorage;
import com.telratia.koalas.storage.TalkMessageStorage_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Final subclass that supplies the schema, migration hooks and storage factories. A caller reaches
 * table data only through the storage getters below.
 */
public final class AppDataBase_Impl extends AppDataBase {
  /**
   * Each storage field starts null and is filled at most once by its getter. It is volatile so
   * that a thread taking the unlocked fast path sees a fully constructed object, not a
   * half-published reference.
   */
  private volatile ChatDetailStorage _chatDetailStorage;

  private volatile ChatItemStorage _chatItemStorage;

  private volatile FriendStorage _friendStorage;

  private volatile BlackBillStorage _blackBillStorage;

  private volatile NewestFriendStorage _newestFriendStorage;

  private volatile DMiniFeedStorage _dMiniFeedStorage;

  private volatile NearByUserStorage _nearByUserStorage;

  private volatile TalkMessageStorage _talkMessageStorage;

  private volatile CityFinderStorage _cityFinderStorage;

  private volatile RechargeTypeStorage _rechargeTypeStorage;

  private volatile MediumFreeStorage _mediumFreeStorage;

  /**
   * Builds the SQLite open helper. It wraps the schema delegate in a RoomOpenHelper callback, then
   * asks the configured factory for a helper bound to the database name from the configuration.
   */
  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 1 passed to the delegate is the schema version. RoomOpenHelper compares it with the
    // version stored in the file to decide between creating the tables and running migrations.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      // Runs on a brand-new database file. Each CREATE uses IF NOT EXISTS, so running it on a
      // partly built file skips tables that are already there instead of failing.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // chat_detail gets its id from SQLite via AUTOINCREMENT when an insert leaves it null.
        // Rows are not keyed by user_id, so one user can own many rows here.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `chat_detail` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `user_id` INTEGER, `content` TEXT)");
        // chat_item is keyed by user_id, giving one row per user. unread_number and updateTime are
        // NOT NULL, so inserts must supply integers for them. onValidateSchema checks those two
        // columns with notNull true to match.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `chat_item` (`user_id` INTEGER, `content` TEXT, `unread_number` INTEGER NOT NULL, `updateTime` INTEGER NOT NULL, PRIMARY KEY(`user_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `friend` (`user_id` INTEGER, `black` INTEGER NOT NULL, `content` TEXT, PRIMARY KEY(`user_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `black_bill` (`user_id` INTEGER, `content` TEXT, PRIMARY KEY(`user_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `newest_friend` (`user_id` INTEGER, `content` TEXT, `accept` INTEGER NOT NULL, PRIMARY KEY(`user_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `mini_feed_recommend` (`user_id` INTEGER, `content` TEXT, PRIMARY KEY(`user_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `near_by_user` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `content` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `talk_message` (`id` INTEGER, `content` TEXT, PRIMARY KEY(`id`))");
        // city_finder is keyed by a TEXT code, and all four columns are NOT NULL. parent_code is
        // plain text with no foreign key, so nothing in the schema checks that it matches an
        // existing code.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `city_finder` (`code` TEXT NOT NULL, `name` TEXT NOT NULL, `level` INTEGER NOT NULL, `parent_code` TEXT NOT NULL, PRIMARY KEY(`code`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `recharge_type` (`id` INTEGER, `content` TEXT, PRIMARY KEY(`id`))");
        // medium_free is keyed by free_id, and every column is nullable, including content_type.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `medium_free` (`free_id` INTEGER, `url` TEXT, `thumbnail_url` TEXT, `content_type` INTEGER, PRIMARY KEY(`free_id`))");
        // The bookkeeping table where Room stores the schema hash for later opens to compare
        // against.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single row at the fixed id, overwriting any earlier hash. The
        // literal here must equal the first hash string passed to RoomOpenHelper at the end of the
        // delegate, or later opens will see a schema mismatch.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'd50a2fdc4115b0336c6c822e58d622a9')");
      }

      // Removes every app table. Room uses this during a destructive migration, after which
      // createAllTables rebuilds the empty schema. room_master_table is not dropped here.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `chat_detail`");
        _db.execSQL("DROP TABLE IF EXISTS `chat_item`");
        _db.execSQL("DROP TABLE IF EXISTS `friend`");
        _db.execSQL("DROP TABLE IF EXISTS `black_bill`");
        _db.execSQL("DROP TABLE IF EXISTS `newest_friend`");
        _db.execSQL("DROP TABLE IF EXISTS `mini_feed_recommend`");
        _db.execSQL("DROP TABLE IF EXISTS `near_by_user`");
        _db.execSQL("DROP TABLE IF EXISTS `talk_message`");
        _db.execSQL("DROP TABLE IF EXISTS `city_finder`");
        _db.execSQL("DROP TABLE IF EXISTS `recharge_type`");
        _db.execSQL("DROP TABLE IF EXISTS `medium_free`");
        // mCallbacks is null when no callbacks were registered on the database builder, so the
        // loop is skipped in that case. The size is read once before looping.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Runs after the tables are first created. It only forwards the event to each registered
      // callback in order.
      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Called each time the database file is opened.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database must be stored before the invalidation tracker is initialised, because the
        // tracker and the storage objects work through this reference. Callbacks run last, so they
        // see a fully set-up database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Before any migration step, this removes the sync triggers that Room keeps for
      // full-text-search tables, so migrations can change tables freely. This schema declares no
      // such tables, and the tracker below gets an empty shadow-table map.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Nothing needs restoring after a migration, since there are no full-text-search tables
      // whose triggers would need to be recreated.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Compares each table's live structure with the structure the entities expect. It checks the
      // tables in a fixed order and stops at the first mismatch, returning a failure whose message
      // names that table and its entity class and prints the expected and found descriptions.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The Column arguments are name, SQL type, notNull, primary-key position (0 means not part
        // of the key) and default value. For example, id here is position 1, which matches the
        // single-column key in the CREATE statement, and is nullable because it is declared
        // without NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsChatDetail = new HashMap<String, TableInfo.Column>(3);
        _columnsChatDetail.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatDetail.put("user_id", new TableInfo.Column("user_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatDetail.put("content", new TableInfo.Column("content", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysChatDetail = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesChatDetail = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoChatDetail = new TableInfo("chat_detail", _columnsChatDetail, _foreignKeysChatDetail, _indicesChatDetail);
        // TableInfo.read pulls the live table structure from SQLite. equals then compares columns,
        // foreign keys and indices against the expected values built above, and here the expected
        // foreign-key and index sets are empty.
        final TableInfo _existingChatDetail = TableInfo.read(_db, "chat_detail");
        // On the first mismatch the method returns at once, so later tables are not checked. If
        // chat_detail lacks its content column, the result names chat_detail alone even if other
        // tables differ too.
        if (! _infoChatDetail.equals(_existingChatDetail)) {
          return new RoomOpenHelper.ValidationResult(false, "chat_detail(com.telratia.koalas.entity.ChatDetailEntity).\n"
                  + " Expected:\n" + _infoChatDetail + "\n"
                  + " Found:\n" + _existingChatDetail);
        }
        // Example of a mismatch: if an older file had chat_item without updateTime, the read info
        // holds three columns against the four expected, equals fails, and validation stops here.
        final HashMap<String, TableInfo.Column> _columnsChatItem = new HashMap<String, TableInfo.Column>(4);
        _columnsChatItem.put("user_id", new TableInfo.Column("user_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatItem.put("content", new TableInfo.Column("content", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // notNull is true for unread_number and updateTime, matching their NOT NULL declarations.
        // A nullable column in the file would fail the comparison.
        _columnsChatItem.put("unread_number", new TableInfo.Column("unread_number", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatItem.put("updateTime", new TableInfo.Column("updateTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysChatItem = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesChatItem = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoChatItem = new TableInfo("chat_item", _columnsChatItem, _foreignKeysChatItem, _indicesChatItem);
        final TableInfo _existingChatItem = TableInfo.read(_db, "chat_item");
        if (! _infoChatItem.equals(_existingChatItem)) {
          return new RoomOpenHelper.ValidationResult(false, "chat_item(com.telratia.koalas.entity.ChatItemEntity).\n"
                  + " Expected:\n" + _infoChatItem + "\n"
                  + " Found:\n" + _existingChatItem);
        }
        // friend is keyed by user_id (position 1). Its black column is a NOT NULL integer, so it
        // is checked with notNull true.
        final HashMap<String, TableInfo.Column> _columnsFriend = new HashMap<String, TableInfo.Column>(3);
        _columnsFriend.put("user_id", new TableInfo.Column("user_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFriend.put("black", new TableInfo.Column("black", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFriend.put("content", new TableInfo.Column("content", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFriend = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFriend = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFriend = new TableInfo("friend", _columnsFriend, _foreignKeysFriend, _indicesFriend);
        final TableInfo _existingFriend = TableInfo.read(_db, "friend");
        if (! _infoFriend.equals(_existingFriend)) {
          return new RoomOpenHelper.ValidationResult(false, "friend(com.telratia.koalas.entity.FriendEntity).\n"
                  + " Expected:\n" + _infoFriend + "\n"
                  + " Found:\n" + _existingFriend);
        }
        final HashMap<String, TableInfo.Column> _columnsBlackBill = new HashMap<String, TableInfo.Column>(2);
        _columnsBlackBill.put("user_id", new TableInfo.Column("user_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBlackBill.put("content", new TableInfo.Column("content", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBlackBill = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBlackBill = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBlackBill = new TableInfo("black_bill", _columnsBlackBill, _foreignKeysBlackBill, _indicesBlackBill);
        final TableInfo _existingBlackBill = TableInfo.read(_db, "black_bill");
        if (! _infoBlackBill.equals(_existingBlackBill)) {
          return new RoomOpenHelper.ValidationResult(false, "black_bill(com.telratia.koalas.entity.BlackBillEntity).\n"
                  + " Expected:\n" + _infoBlackBill + "\n"
                  + " Found:\n" + _existingBlackBill);
        }
        // newest_friend pairs nullable user_id and content with a required accept integer,
        // matching its CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsNewestFriend = new HashMap<String, TableInfo.Column>(3);
        _columnsNewestFriend.put("user_id", new TableInfo.Column("user_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNewestFriend.put("content", new TableInfo.Column("content", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNewestFriend.put("accept", new TableInfo.Column("accept", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNewestFriend = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNewestFriend = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoNewestFriend = new TableInfo("newest_friend", _columnsNewestFriend, _foreignKeysNewestFriend, _indicesNewestFriend);
        final TableInfo _existingNewestFriend = TableInfo.read(_db, "newest_friend");
        if (! _infoNewestFriend.equals(_existingNewestFriend)) {
          return new RoomOpenHelper.ValidationResult(false, "newest_friend(com.telratia.koalas.entity.NewestFriendEntity).\n"
                  + " Expected:\n" + _infoNewestFriend + "\n"
                  + " Found:\n" + _existingNewestFriend);
        }
        // The failure message for this table names the MiniFeedEntityR entity class, not a class
        // spelled like the table.
        final HashMap<String, TableInfo.Column> _columnsMiniFeedRecommend = new HashMap<String, TableInfo.Column>(2);
        _columnsMiniFeedRecommend.put("user_id", new TableInfo.Column("user_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMiniFeedRecommend.put("content", new TableInfo.Column("content", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMiniFeedRecommend = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMiniFeedRecommend = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMiniFeedRecommend = new TableInfo("mini_feed_recommend", _columnsMiniFeedRecommend, _foreignKeysMiniFeedRecommend, _indicesMiniFeedRecommend);
        final TableInfo _existingMiniFeedRecommend = TableInfo.read(_db, "mini_feed_recommend");
        if (! _infoMiniFeedRecommend.equals(_existingMiniFeedRecommend)) {
          return new RoomOpenHelper.ValidationResult(false, "mini_feed_recommend(com.telratia.koalas.entity.MiniFeedEntityR).\n"
                  + " Expected:\n" + _infoMiniFeedRecommend + "\n"
                  + " Found:\n" + _existingMiniFeedRecommend);
        }
        // near_by_user's id is nullable in this check even though it is an AUTOINCREMENT key. That
        // matches the CREATE statement, which has no NOT NULL on it.
        final HashMap<String, TableInfo.Column> _columnsNearByUser = new HashMap<String, TableInfo.Column>(2);
        _columnsNearByUser.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNearByUser.put("content", new TableInfo.Column("content", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNearByUser = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNearByUser = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoNearByUser = new TableInfo("near_by_user", _columnsNearByUser, _foreignKeysNearByUser, _indicesNearByUser);
        final TableInfo _existingNearByUser = TableInfo.read(_db, "near_by_user");
        if (! _infoNearByUser.equals(_existingNearByUser)) {
          return new RoomOpenHelper.ValidationResult(false, "near_by_user(com.telratia.koalas.entity.NearByUserEntity).\n"
                  + " Expected:\n" + _infoNearByUser + "\n"
                  + " Found:\n" + _existingNearByUser);
        }
        final HashMap<String, TableInfo.Column> _columnsTalkMessage = new HashMap<String, TableInfo.Column>(2);
        _columnsTalkMessage.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTalkMessage.put("content", new TableInfo.Column("content", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTalkMessage = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTalkMessage = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTalkMessage = new TableInfo("talk_message", _columnsTalkMessage, _foreignKeysTalkMessage, _indicesTalkMessage);
        final TableInfo _existingTalkMessage = TableInfo.read(_db, "talk_message");
        if (! _infoTalkMessage.equals(_existingTalkMessage)) {
          return new RoomOpenHelper.ValidationResult(false, "talk_message(com.telratia.koalas.entity.TalkMessageEntity).\n"
                  + " Expected:\n" + _infoTalkMessage + "\n"
                  + " Found:\n" + _existingTalkMessage);
        }
        // Every city_finder column is checked as NOT NULL, and code is the only primary-key column
        // (position 1), matching the CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsCityFinder = new HashMap<String, TableInfo.Column>(4);
        _columnsCityFinder.put("code", new TableInfo.Column("code", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCityFinder.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCityFinder.put("level", new TableInfo.Column("level", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCityFinder.put("parent_code", new TableInfo.Column("parent_code", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCityFinder = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCityFinder = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCityFinder = new TableInfo("city_finder", _columnsCityFinder, _foreignKeysCityFinder, _indicesCityFinder);
        final TableInfo _existingCityFinder = TableInfo.read(_db, "city_finder");
        if (! _infoCityFinder.equals(_existingCityFinder)) {
          return new RoomOpenHelper.ValidationResult(false, "city_finder(com.telratia.koalas.entity.CityFinderEntity).\n"
                  + " Expected:\n" + _infoCityFinder + "\n"
                  + " Found:\n" + _existingCityFinder);
        }
        final HashMap<String, TableInfo.Column> _columnsRechargeType = new HashMap<String, TableInfo.Column>(2);
        _columnsRechargeType.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRechargeType.put("content", new TableInfo.Column("content", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRechargeType = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRechargeType = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRechargeType = new TableInfo("recharge_type", _columnsRechargeType, _foreignKeysRechargeType, _indicesRechargeType);
        final TableInfo _existingRechargeType = TableInfo.read(_db, "recharge_type");
        if (! _infoRechargeType.equals(_existingRechargeType)) {
          return new RoomOpenHelper.ValidationResult(false, "recharge_type(com.telratia.koalas.entity.RechargeTypeEntity).\n"
                  + " Expected:\n" + _infoRechargeType + "\n"
                  + " Found:\n" + _existingRechargeType);
        }
        // medium_free expects four nullable columns with free_id as the key.
        final HashMap<String, TableInfo.Column> _columnsMediumFree = new HashMap<String, TableInfo.Column>(4);
        _columnsMediumFree.put("free_id", new TableInfo.Column("free_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMediumFree.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMediumFree.put("thumbnail_url", new TableInfo.Column("thumbnail_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMediumFree.put("content_type", new TableInfo.Column("content_type", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMediumFree = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMediumFree = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMediumFree = new TableInfo("medium_free", _columnsMediumFree, _foreignKeysMediumFree, _indicesMediumFree);
        final TableInfo _existingMediumFree = TableInfo.read(_db, "medium_free");
        if (! _infoMediumFree.equals(_existingMediumFree)) {
          return new RoomOpenHelper.ValidationResult(false, "medium_free(com.telratia.koalas.entity.MediumFreeEntity).\n"
                  + " Expected:\n" + _infoMediumFree + "\n"
                  + " Found:\n" + _existingMediumFree);
        }
        // Reached only when all eleven tables match, so the open can proceed.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "d50a2fdc4115b0336c6c822e58d622a9", "780f2b028af4603698d93ded8b87c649");
    // The open helper configuration carries the application context, the database name and the
    // callback that drives creation, migration and opening.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The helper is only created here. The database file itself is opened later, when a readable
    // or writable database is first requested.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * Creates the tracker that watches these tables for changes so that observers can be notified.
   */
  @Override
  public InvalidationTracker createInvalidationTracker() {
    // Both maps are empty: there are no full-text-search shadow tables and no views whose base
    // tables need mapping.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Lists the eleven tables the tracker watches. A table missing from this list would change
    // without notifying observers of it.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "chat_detail","chat_item","friend","black_bill","newest_friend","mini_feed_recommend","near_by_user","talk_message","city_finder","recharge_type","medium_free");
  }

  /**
   * Deletes every row from all eleven tables, then compacts the file.
   */
  @Override
  public void clearAllTables() {
    // Throws if called on the main thread, because the deletes, checkpoint and VACUUM all do disk
    // work.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The transaction is started through the database object, so its transaction bookkeeping
      // stays consistent with endTransaction below.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `chat_detail`");
      _db.execSQL("DELETE FROM `chat_item`");
      _db.execSQL("DELETE FROM `friend`");
      _db.execSQL("DELETE FROM `black_bill`");
      _db.execSQL("DELETE FROM `newest_friend`");
      _db.execSQL("DELETE FROM `mini_feed_recommend`");
      _db.execSQL("DELETE FROM `near_by_user`");
      _db.execSQL("DELETE FROM `talk_message`");
      _db.execSQL("DELETE FROM `city_finder`");
      _db.execSQL("DELETE FROM `recharge_type`");
      _db.execSQL("DELETE FROM `medium_free`");
      // If any DELETE throws, this line is skipped and endTransaction rolls back all the deletes
      // together, leaving the tables unchanged.
      super.setTransactionSuccessful();
    } finally {
      // Ending the transaction in finally releases it whether the deletes succeeded or failed. The
      // checkpoint and VACUUM that follow still run in both cases.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction. It is skipped if a caller's outer transaction is
      // still open on this connection, which would leave the file uncompacted.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Returns the single ChatDetailStorage_Impl for this database, built on first use with
   * double-checked locking.
   */
  @Override
  public ChatDetailStorage chatDetailStorage() {
    // Fast path without the lock once the field is set. Because the field is volatile, the read is
    // safe.
    if (_chatDetailStorage != null) {
      return _chatDetailStorage;
    } else {
      synchronized(this) {
        // Checked again under the lock, because another thread may have built the object between
        // the unlocked read and entering the block. This keeps construction to exactly once.
        if(_chatDetailStorage == null) {
          _chatDetailStorage = new ChatDetailStorage_Impl(this);
        }
        return _chatDetailStorage;
      }
    }
  }

  /**
   * Same lazy, once-only construction for the ChatItemStorage implementation.
   */
  @Override
  public ChatItemStorage chatItemStorage() {
    if (_chatItemStorage != null) {
      return _chatItemStorage;
    } else {
      synchronized(this) {
        if(_chatItemStorage == null) {
          _chatItemStorage = new ChatItemStorage_Impl(this);
        }
        return _chatItemStorage;
      }
    }
  }

  /**
   * Same pattern for FriendStorage. The lock on this instance is shared with every other getter,
   * so first-time construction of different storages is serialised.
   */
  @Override
  public FriendStorage friendStorage() {
    if (_friendStorage != null) {
      return _friendStorage;
    } else {
      synchronized(this) {
        if(_friendStorage == null) {
          _friendStorage = new FriendStorage_Impl(this);
        }
        return _friendStorage;
      }
    }
  }

  @Override
  public BlackBillStorage blackBillStorage() {
    if (_blackBillStorage != null) {
      return _blackBillStorage;
    } else {
      synchronized(this) {
        if(_blackBillStorage == null) {
          _blackBillStorage = new BlackBillStorage_Impl(this);
        }
        return _blackBillStorage;
      }
    }
  }

  @Override
  public NewestFriendStorage newestFriendStorage() {
    if (_newestFriendStorage != null) {
      return _newestFriendStorage;
    } else {
      synchronized(this) {
        if(_newestFriendStorage == null) {
          _newestFriendStorage = new NewestFriendStorage_Impl(this);
        }
        return _newestFriendStorage;
      }
    }
  }

  /**
   * Same pattern for DMiniFeedStorage.
   */
  @Override
  public DMiniFeedStorage dMiniFeedStorage() {
    if (_dMiniFeedStorage != null) {
      return _dMiniFeedStorage;
    } else {
      synchronized(this) {
        if(_dMiniFeedStorage == null) {
          _dMiniFeedStorage = new DMiniFeedStorage_Impl(this);
        }
        return _dMiniFeedStorage;
      }
    }
  }

  @Override
  public NearByUserStorage nearByUserStorage() {
    if (_nearByUserStorage != null) {
      return _nearByUserStorage;
    } else {
      synchronized(this) {
        if(_nearByUserStorage == null) {
          _nearByUserStorage = new NearByUserStorage_Impl(this);
        }
        return _nearByUserStorage;
      }
    }
  }

  /**
   * Same pattern for TalkMessageStorage.
   */
  @Override
  public TalkMessageStorage talkMessageStorage() {
    if (_talkMessageStorage != null) {
      return _talkMessageStorage;
    } else {
      synchronized(this) {
        if(_talkMessageStorage == null) {
          _talkMessageStorage = new TalkMessageStorage_Impl(this);
        }
        return _talkMessageStorage;
      }
    }
  }

  @Override
  public CityFinderStorage cityFinderStorage() {
    if (_cityFinderStorage != null) {
      return _cityFinderStorage;
    } else {
      synchronized(this) {
        if(_cityFinderStorage == null) {
          _cityFinderStorage = new CityFinderStorage_Impl(this);
        }
        return _cityFinderStorage;
      }
    }
  }

  @Override
  public RechargeTypeStorage rechargeTypeStorage() {
    if (_rechargeTypeStorage != null) {
      return _rechargeTypeStorage;
    } else {
      synchronized(this) {
        if(_rechargeTypeStorage == null) {
          _rechargeTypeStorage = new RechargeTypeStorage_Impl(this);
        }
        return _rechargeTypeStorage;
      }
    }
  }

  /**
   * Same pattern for MediumFreeStorage, the last of the eleven getters.
   */
  @Override
  public MediumFreeStorage mediumFreeStorage() {
    if (_mediumFreeStorage != null) {
      return _mediumFreeStorage;
    } else {
      synchronized(this) {
        if(_mediumFreeStorage == null) {
          _mediumFreeStorage = new MediumFreeStorage_Impl(this);
        }
        return _mediumFreeStorage;
      }
    }
  }

  /**
   * Maps each storage interface to the converter classes its implementation declares it needs, so
   * Room can check them against the converters supplied at build time. Insertion order does not
   * matter, because the result is a HashMap.
   */
  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(ChatDetailStorage.class, ChatDetailStorage_Impl.getRequiredConverters());
    _typeConvertersMap.put(ChatItemStorage.class, ChatItemStorage_Impl.getRequiredConverters());
    _typeConvertersMap.put(NewestFriendStorage.class, NewestFriendStorage_Impl.getRequiredConverters());
    _typeConvertersMap.put(FriendStorage.class, FriendStorage_Impl.getRequiredConverters());
    _typeConvertersMap.put(BlackBillStorage.class, BlackBillStorage_Impl.getRequiredConverters());
    _typeConvertersMap.put(DMiniFeedStorage.class, DMiniFeedStorage_Impl.getRequiredConverters());
    _typeConvertersMap.put(NearByUserStorage.class, NearByUserStorage_Impl.getRequiredConverters());
    _typeConvertersMap.put(TalkMessageStorage.class, TalkMessageStorage_Impl.getRequiredConverters());
    _typeConvertersMap.put(CityFinderStorage.class, CityFinderStorage_Impl.getRequiredConverters());
    _typeConvertersMap.put(RechargeTypeStorage.class, RechargeTypeStorage_Impl.getRequiredConverters());
    _typeConvertersMap.put(MediumFreeStorage.class, MediumFreeStorage_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  /**
   * No auto-migration specs are declared, so the returned set is empty.
   */
  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  /**
   * Returns an empty list, so schema changes rely on manual migrations or a destructive fallback
   * configured elsewhere.
   */
  @Override
  public List<Migration> getAutoMigrations(
      @NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // Arrays.asList with no arguments gives an empty fixed-size list. Adding to it throws
    // UnsupportedOperationException.
    return Arrays.asList();
  }
}

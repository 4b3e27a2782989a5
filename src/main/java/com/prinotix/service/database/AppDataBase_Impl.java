/*
 * Implements a Room database over seven tables: it creates and drops their schema, checks after
 * migrations that each table on disk matches the expected layout, sets up change tracking, empties
 * all tables in one transaction, and hands out one DAO object per table. Room calls
 * createOpenHelper while building the database. The returned helper's callback runs
 * createAllTables on a new file and validateMigration after migrations. Its onOpen stores the open
 * database and initializes the invalidation tracker before any registered callback runs. The DAO
 * getters each build their implementation once and pass this database to it, so all DAOs share the
 * same open helper and transactions.
 */
package com.prinotix.service.database;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

import garteto.database.CasesDao;
import garteto.database.CasesDaoImpl;
import garteto.database.FontDao;
import garteto.database.FontDaoImpl;
import garteto.database.MaterialDao;
import garteto.database.MaterialDaoImpl;
import garteto.database.MyCardDao;
import garteto.database.MyCardDaoImpl;
import garteto.database.PreviewDao;
import garteto.database.PreviewDaoImpl;
import garteto.database.SwitchOnOffDao;
import garteto.database.SwitchOnOffDaoImpl;
import garteto.database.VideoDao;
import garteto.database.VideoDaoImpl;

public class AppDataBase_Impl extends AppDataBase {
  /**
   * Cached DAO, null until fontDao is first called; volatile so that the unlocked null check in
   * the getter sees an object fully built by another thread inside the synchronized block, and the
   * same holds for the six fields below.
   */
  private volatile FontDao _fontDao;

  private volatile SwitchOnOffDao _switchOnOffDao;

  private volatile PreviewDao _previewDao;

  private volatile MyCardDao _myCardDao;

  private volatile VideoDao _videoDao;

  private volatile MaterialDao _materialDao;

  private volatile CasesDao _casesDao;

  /**
   * Wraps the schema delegate and the identity hash in a RoomOpenHelper, then lets the
   * configuration's factory build the real SQLite helper around that callback; the version given
   * to the delegate, 5, is what Room compares with the file's version to decide whether migrations
   * run.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The hash passed as the last constructor argument must equal the one createAllTables writes
    // into room_master_table, since RoomOpenHelper compares the stored value with it when the file
    // is opened.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(5) {
      // Runs only for a new database file; IF NOT EXISTS makes each statement a no-op for a table
      // that is already present, and tables declared with PRIMARY KEY(`id`) and NOT NULL id expect
      // callers to supply the id themselves.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Font` (`id` INTEGER NOT NULL, `order` INTEGER NOT NULL, `type` TEXT, `thumbUrl` TEXT, `fontName` TEXT, `fullName` TEXT, `shortName` TEXT, `isOnline` INTEGER NOT NULL, `isDebug` INTEGER NOT NULL, `language` TEXT, `resZipUrl` TEXT, `resZipPath` TEXT, PRIMARY KEY(`id`))");
        // The column is spelled tilte here and in the validation map below, and the two must stay
        // identical or every open after a migration fails validation; startDate and endDate are
        // the only nullable INTEGER columns of this table.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `SwitchOnOff` (`id` INTEGER NOT NULL, `name` TEXT, `state` TEXT, `picUrl` TEXT, `jumpUrl` TEXT, `tilte` TEXT, `subTitle` TEXT, `startDate` INTEGER, `endDate` INTEGER, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Preview` (`id` INTEGER NOT NULL, `order` INTEGER NOT NULL, `name` TEXT, `isOnline` INTEGER NOT NULL, `isDebug` INTEGER NOT NULL, `language` TEXT, `faceUrl` TEXT, `backUrl` TEXT, `resZipUrl` TEXT, `resZipPath` TEXT, `sharePlatform` TEXT, `shareUrl` TEXT, `shareTitle` TEXT, `shareContent` TEXT, `sort` INTEGER NOT NULL, `isShared` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // AUTOINCREMENT makes SQLite assign ids here and never reuse one from a deleted row,
        // unlike Font, Preview, Material and Cases.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `MyCard` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `face` TEXT, `back` TEXT, `infos` TEXT, `resZipPath` TEXT, `isShared` INTEGER NOT NULL, `faceBack` TEXT, `save_time` INTEGER, `objectId` TEXT, `faceUrl` TEXT, `backUrl` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Video` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT, `subTitle` TEXT, `describe` TEXT, `sort` INTEGER NOT NULL, `isOnline` INTEGER NOT NULL, `width` INTEGER NOT NULL, `height` INTEGER NOT NULL, `position` INTEGER NOT NULL, `thumbUrl` TEXT, `url` TEXT, `videoUrl` TEXT, `videoPath` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Material` (`id` INTEGER NOT NULL, `title` TEXT, `type` TEXT, `subType` TEXT, `describe` TEXT, `sort` INTEGER NOT NULL, `isOnline` INTEGER NOT NULL, `width` INTEGER NOT NULL, `height` INTEGER NOT NULL, `thumbUrl` TEXT, `orgUrl` TEXT, `orgPath` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Cases` (`id` INTEGER NOT NULL, `username` TEXT, `title` TEXT, `subTitle` TEXT, `describe` TEXT, `isOnline` INTEGER NOT NULL, `isDebug` INTEGER NOT NULL, `language` TEXT, `faceUrl` TEXT, `backUrl` TEXT, `sort` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // room_master_table holds the schema identity; it is not among the tables dropped, deleted
        // from or tracked elsewhere in this class.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on the fixed key 42 overwrites the single row instead of adding a
        // second one, so running creation again still leaves exactly one stored hash.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"cb41716e13b90e30391f82031572db90\")");
      }

      // Drops the seven data tables but leaves room_master_table; RoomOpenHelper calls this before
      // createAllTables when a destructive migration is allowed, so every stored row is lost in
      // that path.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `Font`");
        _db.execSQL("DROP TABLE IF EXISTS `SwitchOnOff`");
        _db.execSQL("DROP TABLE IF EXISTS `Preview`");
        _db.execSQL("DROP TABLE IF EXISTS `MyCard`");
        _db.execSQL("DROP TABLE IF EXISTS `Video`");
        _db.execSQL("DROP TABLE IF EXISTS `Material`");
        _db.execSQL("DROP TABLE IF EXISTS `Cases`");
      }

      // Forwards the creation event to each callback registered on the database builder, in
      // registration order; mCallbacks can be null when none were added, hence the guard.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Stores the opened database in mDatabase first, then initializes change tracking on it, and
      // only afterwards notifies the registered callbacks, so callbacks run against a database
      // whose tracking is already in place.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Runs after migrations: for each table it builds the expected TableInfo and compares it
      // with the schema read from the live file. The first mismatch throws IllegalStateException
      // with both descriptions, so a migration that adds, drops or retypes a column without the
      // same change being made here stops the open.
      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsFont = new HashMap<String, TableInfo.Column>(12);
        // Column arguments are name, declared SQL type, not-null flag and position in the primary
        // key; 1 marks id as the single key column and 0 means not part of the key, so order is
        // INTEGER, not null, position 0.
        _columnsFont.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsFont.put("order", new TableInfo.Column("order", "INTEGER", true, 0));
        _columnsFont.put("type", new TableInfo.Column("type", "TEXT", false, 0));
        _columnsFont.put("thumbUrl", new TableInfo.Column("thumbUrl", "TEXT", false, 0));
        _columnsFont.put("fontName", new TableInfo.Column("fontName", "TEXT", false, 0));
        _columnsFont.put("fullName", new TableInfo.Column("fullName", "TEXT", false, 0));
        _columnsFont.put("shortName", new TableInfo.Column("shortName", "TEXT", false, 0));
        _columnsFont.put("isOnline", new TableInfo.Column("isOnline", "INTEGER", true, 0));
        _columnsFont.put("isDebug", new TableInfo.Column("isDebug", "INTEGER", true, 0));
        _columnsFont.put("language", new TableInfo.Column("language", "TEXT", false, 0));
        _columnsFont.put("resZipUrl", new TableInfo.Column("resZipUrl", "TEXT", false, 0));
        _columnsFont.put("resZipPath", new TableInfo.Column("resZipPath", "TEXT", false, 0));
        // Both sets are empty because no table here declares foreign keys or indices; a migration
        // that adds an index would therefore also make the equality check fail.
        final HashSet<TableInfo.ForeignKey> _foreignKeysFont = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFont = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFont = new TableInfo("Font", _columnsFont, _foreignKeysFont, _indicesFont);
        // Reads the columns, foreign keys and indices the Font table actually has in the open
        // database.
        final TableInfo _existingFont = TableInfo.read(_db, "Font");
        // TableInfo equality covers the table name, every column's type, nullability and key
        // position, and the foreign keys and indices, so a mismatch in any of them fails here.
        if (! _infoFont.equals(_existingFont)) {
          throw new IllegalStateException("Migration didn't properly handle Font(com.prinotix.service.database.entities.Font).\n"
                  + " Expected:\n" + _infoFont + "\n"
                  + " Found:\n" + _existingFont);
        }
        // Nine entries, matching the nine columns of the SwitchOnOff create statement; the map's
        // initial capacity is the column count in each block.
        final HashMap<String, TableInfo.Column> _columnsSwitchOnOff = new HashMap<String, TableInfo.Column>(9);
        _columnsSwitchOnOff.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsSwitchOnOff.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsSwitchOnOff.put("state", new TableInfo.Column("state", "TEXT", false, 0));
        _columnsSwitchOnOff.put("picUrl", new TableInfo.Column("picUrl", "TEXT", false, 0));
        _columnsSwitchOnOff.put("jumpUrl", new TableInfo.Column("jumpUrl", "TEXT", false, 0));
        _columnsSwitchOnOff.put("tilte", new TableInfo.Column("tilte", "TEXT", false, 0));
        _columnsSwitchOnOff.put("subTitle", new TableInfo.Column("subTitle", "TEXT", false, 0));
        _columnsSwitchOnOff.put("startDate", new TableInfo.Column("startDate", "INTEGER", false, 0));
        _columnsSwitchOnOff.put("endDate", new TableInfo.Column("endDate", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSwitchOnOff = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSwitchOnOff = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSwitchOnOff = new TableInfo("SwitchOnOff", _columnsSwitchOnOff, _foreignKeysSwitchOnOff, _indicesSwitchOnOff);
        final TableInfo _existingSwitchOnOff = TableInfo.read(_db, "SwitchOnOff");
        if (! _infoSwitchOnOff.equals(_existingSwitchOnOff)) {
          throw new IllegalStateException("Migration didn't properly handle SwitchOnOff(com.prinotix.service.database.entities.SwitchOnOff).\n"
                  + " Expected:\n" + _infoSwitchOnOff + "\n"
                  + " Found:\n" + _existingSwitchOnOff);
        }
        // Preview has the most columns, sixteen; sort and isShared are the only not-null columns
        // after isOnline and isDebug.
        final HashMap<String, TableInfo.Column> _columnsPreview = new HashMap<String, TableInfo.Column>(16);
        _columnsPreview.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsPreview.put("order", new TableInfo.Column("order", "INTEGER", true, 0));
        _columnsPreview.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsPreview.put("isOnline", new TableInfo.Column("isOnline", "INTEGER", true, 0));
        _columnsPreview.put("isDebug", new TableInfo.Column("isDebug", "INTEGER", true, 0));
        _columnsPreview.put("language", new TableInfo.Column("language", "TEXT", false, 0));
        _columnsPreview.put("faceUrl", new TableInfo.Column("faceUrl", "TEXT", false, 0));
        _columnsPreview.put("backUrl", new TableInfo.Column("backUrl", "TEXT", false, 0));
        _columnsPreview.put("resZipUrl", new TableInfo.Column("resZipUrl", "TEXT", false, 0));
        _columnsPreview.put("resZipPath", new TableInfo.Column("resZipPath", "TEXT", false, 0));
        _columnsPreview.put("sharePlatform", new TableInfo.Column("sharePlatform", "TEXT", false, 0));
        _columnsPreview.put("shareUrl", new TableInfo.Column("shareUrl", "TEXT", false, 0));
        _columnsPreview.put("shareTitle", new TableInfo.Column("shareTitle", "TEXT", false, 0));
        _columnsPreview.put("shareContent", new TableInfo.Column("shareContent", "TEXT", false, 0));
        _columnsPreview.put("sort", new TableInfo.Column("sort", "INTEGER", true, 0));
        _columnsPreview.put("isShared", new TableInfo.Column("isShared", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPreview = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPreview = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPreview = new TableInfo("Preview", _columnsPreview, _foreignKeysPreview, _indicesPreview);
        final TableInfo _existingPreview = TableInfo.read(_db, "Preview");
        if (! _infoPreview.equals(_existingPreview)) {
          throw new IllegalStateException("Migration didn't properly handle Preview(com.prinotix.service.database.entities.Preview).\n"
                  + " Expected:\n" + _infoPreview + "\n"
                  + " Found:\n" + _existingPreview);
        }
        // MyCard's id is AUTOINCREMENT in the create statement, but TableInfo.Column records only
        // type, nullability and key position, so that keyword is not checked here.
        final HashMap<String, TableInfo.Column> _columnsMyCard = new HashMap<String, TableInfo.Column>(12);
        _columnsMyCard.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsMyCard.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsMyCard.put("face", new TableInfo.Column("face", "TEXT", false, 0));
        _columnsMyCard.put("back", new TableInfo.Column("back", "TEXT", false, 0));
        _columnsMyCard.put("infos", new TableInfo.Column("infos", "TEXT", false, 0));
        _columnsMyCard.put("resZipPath", new TableInfo.Column("resZipPath", "TEXT", false, 0));
        _columnsMyCard.put("isShared", new TableInfo.Column("isShared", "INTEGER", true, 0));
        _columnsMyCard.put("faceBack", new TableInfo.Column("faceBack", "TEXT", false, 0));
        // save_time is a nullable INTEGER, while isShared is the only not-null column besides id.
        _columnsMyCard.put("save_time", new TableInfo.Column("save_time", "INTEGER", false, 0));
        _columnsMyCard.put("objectId", new TableInfo.Column("objectId", "TEXT", false, 0));
        _columnsMyCard.put("faceUrl", new TableInfo.Column("faceUrl", "TEXT", false, 0));
        _columnsMyCard.put("backUrl", new TableInfo.Column("backUrl", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMyCard = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMyCard = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMyCard = new TableInfo("MyCard", _columnsMyCard, _foreignKeysMyCard, _indicesMyCard);
        final TableInfo _existingMyCard = TableInfo.read(_db, "MyCard");
        if (! _infoMyCard.equals(_existingMyCard)) {
          throw new IllegalStateException("Migration didn't properly handle MyCard(com.prinotix.service.database.entities.MyCard).\n"
                  + " Expected:\n" + _infoMyCard + "\n"
                  + " Found:\n" + _existingMyCard);
        }
        // Video checks thirteen columns; sort, isOnline, width, height and position must be
        // not-null INTEGER, as in its create statement.
        final HashMap<String, TableInfo.Column> _columnsVideo = new HashMap<String, TableInfo.Column>(13);
        _columnsVideo.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsVideo.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsVideo.put("subTitle", new TableInfo.Column("subTitle", "TEXT", false, 0));
        _columnsVideo.put("describe", new TableInfo.Column("describe", "TEXT", false, 0));
        _columnsVideo.put("sort", new TableInfo.Column("sort", "INTEGER", true, 0));
        _columnsVideo.put("isOnline", new TableInfo.Column("isOnline", "INTEGER", true, 0));
        _columnsVideo.put("width", new TableInfo.Column("width", "INTEGER", true, 0));
        _columnsVideo.put("height", new TableInfo.Column("height", "INTEGER", true, 0));
        _columnsVideo.put("position", new TableInfo.Column("position", "INTEGER", true, 0));
        _columnsVideo.put("thumbUrl", new TableInfo.Column("thumbUrl", "TEXT", false, 0));
        _columnsVideo.put("url", new TableInfo.Column("url", "TEXT", false, 0));
        _columnsVideo.put("videoUrl", new TableInfo.Column("videoUrl", "TEXT", false, 0));
        _columnsVideo.put("videoPath", new TableInfo.Column("videoPath", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysVideo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesVideo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoVideo = new TableInfo("Video", _columnsVideo, _foreignKeysVideo, _indicesVideo);
        final TableInfo _existingVideo = TableInfo.read(_db, "Video");
        if (! _infoVideo.equals(_existingVideo)) {
          throw new IllegalStateException("Migration didn't properly handle Video(com.prinotix.service.database.entities.Video).\n"
                  + " Expected:\n" + _infoVideo + "\n"
                  + " Found:\n" + _existingVideo);
        }
        // Material's id is a plain primary key that callers supply, unlike Video's AUTOINCREMENT
        // id.
        final HashMap<String, TableInfo.Column> _columnsMaterial = new HashMap<String, TableInfo.Column>(12);
        _columnsMaterial.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsMaterial.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsMaterial.put("type", new TableInfo.Column("type", "TEXT", false, 0));
        _columnsMaterial.put("subType", new TableInfo.Column("subType", "TEXT", false, 0));
        _columnsMaterial.put("describe", new TableInfo.Column("describe", "TEXT", false, 0));
        _columnsMaterial.put("sort", new TableInfo.Column("sort", "INTEGER", true, 0));
        _columnsMaterial.put("isOnline", new TableInfo.Column("isOnline", "INTEGER", true, 0));
        _columnsMaterial.put("width", new TableInfo.Column("width", "INTEGER", true, 0));
        _columnsMaterial.put("height", new TableInfo.Column("height", "INTEGER", true, 0));
        _columnsMaterial.put("thumbUrl", new TableInfo.Column("thumbUrl", "TEXT", false, 0));
        _columnsMaterial.put("orgUrl", new TableInfo.Column("orgUrl", "TEXT", false, 0));
        _columnsMaterial.put("orgPath", new TableInfo.Column("orgPath", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMaterial = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMaterial = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMaterial = new TableInfo("Material", _columnsMaterial, _foreignKeysMaterial, _indicesMaterial);
        final TableInfo _existingMaterial = TableInfo.read(_db, "Material");
        if (! _infoMaterial.equals(_existingMaterial)) {
          throw new IllegalStateException("Migration didn't properly handle Material(com.prinotix.service.database.entities.Material).\n"
                  + " Expected:\n" + _infoMaterial + "\n"
                  + " Found:\n" + _existingMaterial);
        }
        // Cases has eleven columns; any column added to its create statement must also be added
        // here or validation fails after the next migration.
        final HashMap<String, TableInfo.Column> _columnsCases = new HashMap<String, TableInfo.Column>(11);
        _columnsCases.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsCases.put("username", new TableInfo.Column("username", "TEXT", false, 0));
        _columnsCases.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsCases.put("subTitle", new TableInfo.Column("subTitle", "TEXT", false, 0));
        _columnsCases.put("describe", new TableInfo.Column("describe", "TEXT", false, 0));
        _columnsCases.put("isOnline", new TableInfo.Column("isOnline", "INTEGER", true, 0));
        _columnsCases.put("isDebug", new TableInfo.Column("isDebug", "INTEGER", true, 0));
        _columnsCases.put("language", new TableInfo.Column("language", "TEXT", false, 0));
        _columnsCases.put("faceUrl", new TableInfo.Column("faceUrl", "TEXT", false, 0));
        _columnsCases.put("backUrl", new TableInfo.Column("backUrl", "TEXT", false, 0));
        _columnsCases.put("sort", new TableInfo.Column("sort", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCases = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCases = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCases = new TableInfo("Cases", _columnsCases, _foreignKeysCases, _indicesCases);
        final TableInfo _existingCases = TableInfo.read(_db, "Cases");
        if (! _infoCases.equals(_existingCases)) {
          throw new IllegalStateException("Migration didn't properly handle Cases(com.prinotix.service.database.entities.Cases).\n"
                  + " Expected:\n" + _infoCases + "\n"
                  + " Found:\n" + _existingCases);
        }
      }
    }, "cb41716e13b90e30391f82031572db90");
    // The SQLite configuration carries the app context, the file name from the Room configuration
    // and the RoomOpenHelper callback, so create, upgrade and open events on the file reach the
    // delegate above; a null name gives an in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory from the Room configuration decides which SQLite implementation backs the
    // returned helper.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * Names the seven tables whose writes the tracker follows for observers; this list must stay in
   * step with createAllTables whenever a table is added or renamed.
   */
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, "Font","SwitchOnOff","Preview","MyCard","Video","Material","Cases");
  }

  /**
   * Deletes every row from the seven tables in one transaction, so if any DELETE throws, none of
   * them is emptied. Table structures and room_master_table remain. AUTOINCREMENT counters for
   * MyCard and Video are kept by SQLite in sqlite_sequence, which is not cleared here, so a new
   * row after clearing still gets an id past the old ones.
   */
  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    // Getting the writable database opens the file if it is not open yet, which can run creation
    // or migration before the deletes.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Going through the database's own transaction methods rather than _db's lets the
      // invalidation tracker see the transaction, so observers of these tables are notified once
      // it ends.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `Font`");
      _db.execSQL("DELETE FROM `SwitchOnOff`");
      _db.execSQL("DELETE FROM `Preview`");
      _db.execSQL("DELETE FROM `MyCard`");
      _db.execSQL("DELETE FROM `Video`");
      _db.execSQL("DELETE FROM `Material`");
      _db.execSQL("DELETE FROM `Cases`");
      // Without this mark, endTransaction rolls back all seven deletes.
      super.setTransactionSuccessful();
    } finally {
      // The finally block closes the transaction even when a DELETE throws; the exception still
      // propagates after the rollback.
      super.endTransaction();
    }
  }

  /**
   * Double-checked lazy creation: once the DAO exists the unlocked read returns it without
   * locking, and inside the lock the null check is repeated because another thread may have built
   * it while this one waited, so only one FontDaoImpl is created per database instance.
   */
  @Override
  public FontDao fontDao() {
    if (_fontDao != null) {
      return _fontDao;
    } else {
      synchronized(this) {
        if(_fontDao == null) {
          _fontDao = new FontDaoImpl(this);
        }
        return _fontDao;
      }
    }
  }

  /**
   * Same lazy, locked creation as fontDao, locking on this database object so that all seven
   * getters share one monitor.
   */
  @Override
  public SwitchOnOffDao switchOnOffDao() {
    if (_switchOnOffDao != null) {
      return _switchOnOffDao;
    } else {
      synchronized(this) {
        if(_switchOnOffDao == null) {
          _switchOnOffDao = new SwitchOnOffDaoImpl(this);
        }
        return _switchOnOffDao;
      }
    }
  }

  /**
   * Returns the single PreviewDaoImpl, built on first call with this database as its owner.
   */
  @Override
  public PreviewDao previewDao() {
    if (_previewDao != null) {
      return _previewDao;
    } else {
      synchronized(this) {
        if(_previewDao == null) {
          _previewDao = new PreviewDaoImpl(this);
        }
        return _previewDao;
      }
    }
  }

  /**
   * Returns the single MyCardDaoImpl; the instance lives as long as this database object.
   */
  @Override
  public MyCardDao myCardDao() {
    if (_myCardDao != null) {
      return _myCardDao;
    } else {
      synchronized(this) {
        if(_myCardDao == null) {
          _myCardDao = new MyCardDaoImpl(this);
        }
        return _myCardDao;
      }
    }
  }

  /**
   * Returns the single VideoDaoImpl, created under the shared lock on first use.
   */
  @Override
  public VideoDao videoDao() {
    if (_videoDao != null) {
      return _videoDao;
    } else {
      synchronized(this) {
        if(_videoDao == null) {
          _videoDao = new VideoDaoImpl(this);
        }
        return _videoDao;
      }
    }
  }

  /**
   * Returns the single MaterialDaoImpl, created under the shared lock on first use.
   */
  @Override
  public MaterialDao materialDao() {
    if (_materialDao != null) {
      return _materialDao;
    } else {
      synchronized(this) {
        if(_materialDao == null) {
          _materialDao = new MaterialDaoImpl(this);
        }
        return _materialDao;
      }
    }
  }

  /**
   * Returns the single CasesDaoImpl; like the other getters it never returns null, because the
   * locked block assigns the field before returning it.
   */
  @Override
  public CasesDao casesDao() {
    if (_casesDao != null) {
      return _casesDao;
    } else {
      synchronized(this) {
        if(_casesDao == null) {
          _casesDao = new CasesDaoImpl(this);
        }
        return _casesDao;
      }
    }
  }
}

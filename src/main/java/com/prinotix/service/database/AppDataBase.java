/*
 * Opens the app's Room database once per process and hands out its seven DAOs. getInstance builds
 * the single instance under a lock on first use, allows queries on the main thread, and registers
 * four migrations. Chained together, they take a schema from version 1 to version 5. Any upgrade
 * those steps do not cover drops and rebuilds the tables instead.
 */
package com.prinotix.service.database;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;
import android.util.Log;

import garteto.database.CasesDao;
import garteto.database.FontDao;
import garteto.database.MaterialDao;
import garteto.database.MyCardDao;
import garteto.database.PreviewDao;
import garteto.database.SwitchOnOffDao;
import garteto.database.VideoDao;
import android.arch.persistence.room.migration.Migration;

public abstract class AppDataBase extends RoomDatabase {
    private static final String TAG = "AppDataBase";
    /**
     * Read only when the singleton is first built; changing it later has no effect on the open
     * instance.
     */
    public static String DATABASE_NAME = "cardmaker.db";
    private static final Object sLock = new Object();
    private static AppDataBase INSTANCE;

    public static AppDataBase getInstance(Context context) {
        // The lock makes the null check and the build one step, so concurrent first calls get the
        // same instance.
        synchronized (sLock) {
            if (INSTANCE == null) {
                // The application context keeps the singleton from holding an Activity. Room
                // chains the migrations, so a version-2 file runs 2→3, 3→4 and 4→5 in order.
                // Without a path, destructive fallback recreates the tables and their rows are
                // lost.
                INSTANCE = Room.databaseBuilder(context.getApplicationContext(), AppDataBase.class, DATABASE_NAME).allowMainThreadQueries().
                        fallbackToDestructiveMigration().addMigrations(MIGRATION_1_2, MIGRATION_2_3, MIGRATION_3_4, MIGRATION_4_5).build();

            }
            return INSTANCE;
        }
    }

    public abstract MyCardDao myCardDao();

    public abstract SwitchOnOffDao switchOnOffDao();

    public abstract PreviewDao previewDao();

    public abstract VideoDao videoDao();

    public abstract MaterialDao materialDao();

    public abstract CasesDao casesDao();

    public abstract FontDao fontDao();


    /**
     * IF NOT EXISTS keeps this harmless when the table is already there. Room checks the migrated
     * schema against the entity, so these column definitions must match it exactly.
     */
    static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("CREATE TABLE IF NOT EXISTS `MyCard` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                    "`name` TEXT, `face` TEXT, `back` TEXT, `infos` TEXT, `resZipPath` TEXT, `isShared` INTEGER NOT NULL, `faceBack` TEXT, `save_time` INTEGER)");

        }
    };

    static final Migration MIGRATION_2_3 = new Migration(2, 3) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Added TEXT columns are nullable, so existing rows simply get NULL in them.
            database.execSQL("alter table `MyCard` add column `objectId` TEXT");
            database.execSQL("alter table `MyCard` add column `faceUrl` TEXT");
            database.execSQL("alter table `MyCard` add column `backUrl` TEXT");
            database.execSQL("alter table `SwitchOnOff` add column `jumpUrl` TEXT");
            database.execSQL("alter table `SwitchOnOff` add column `tilte` TEXT");
            database.execSQL("alter table `SwitchOnOff` add column `subTitle` TEXT");
        }
    };


    static final Migration MIGRATION_3_4 = new Migration(3, 4) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            Log.i(TAG, "migrate: MIGRATION_3_4 ");
            // SQLite refuses to add a NOT NULL column without a default, so DEFAULT 0 fills `sort`
            // for existing rows.
            database.execSQL("alter table `Preview` add column `sort` INTEGER NOT NULL DEFAULT 0");
            database.execSQL("CREATE TABLE IF NOT EXISTS `Video` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                    "`title` TEXT, `subTitle` TEXT, `describe` TEXT, `sort` INTEGER NOT NULL, " +
                    "`isOnline` INTEGER NOT NULL, `width` INTEGER NOT NULL, `height` INTEGER NOT NULL, `position` INTEGER NOT NULL, `thumbUrl` TEXT, `url` TEXT, `videoUrl` TEXT, `videoPath` TEXT)");
            // Unlike `Video`, `Material` has no AUTOINCREMENT, so each row's id must be supplied
            // when it is inserted.
            database.execSQL("CREATE TABLE IF NOT EXISTS `Material` (`id` INTEGER NOT NULL, " +
                    "`title` TEXT, `type` TEXT, `subType` TEXT, `describe` TEXT, `sort` INTEGER NOT NULL, " +
                    "`isOnline` INTEGER NOT NULL, `width` INTEGER NOT NULL, `height` INTEGER NOT NULL, `thumbUrl` TEXT, `orgUrl` TEXT, `orgPath` TEXT, PRIMARY KEY(`id`))");
        }
    };

    static final Migration MIGRATION_4_5 = new Migration(4, 5) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            Log.i(TAG, "migrate: MIGRATION_4_5 ");
            // Uses the same pattern as `Material`: an id supplied on insert, flag and sort columns
            // that are NOT NULL, and text columns that may be null.
            database.execSQL("CREATE TABLE IF NOT EXISTS `Cases` (`id` INTEGER NOT NULL, " +
                    "`username` TEXT, `title` TEXT, `subTitle` TEXT, " +
                    "`describe` TEXT, `isOnline` INTEGER NOT NULL, `isDebug` INTEGER NOT NULL"+
                    ", `language` TEXT, `faceUrl` TEXT, `backUrl` TEXT, `sort` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        }
    };


}

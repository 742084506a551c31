/*
 * Room database that declares the stored entity tables at schema version 24, registers two type
 * converters and hands out the three DAOs. Callers get the one shared instance through
 * getInstance, which builds it lazily under a lock over the file Restolinkx.db. The builder
 * registers the single 1-to-2 migration, which creates the offer table. When Room finds no
 * migration chain to the current version, it drops and recreates every table.
 */
package com.lorlalin.core.features.data.local;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.lorlalin.core.features.data.local.db.AllergyFactDb;
import com.lorlalin.core.features.data.local.db.AvailabilityScheduleDb;
import com.lorlalin.core.features.data.local.db.BadgeDb;
import com.lorlalin.core.features.data.local.db.GrabAndGoItemDb;
import com.lorlalin.core.features.data.local.db.IngredientDb;
import com.lorlalin.core.features.data.local.db.LocalOrderDb;
import com.lorlalin.core.features.data.local.db.MenuDb;
import com.lorlalin.core.features.data.local.db.MenuDigitalAssetDb;
import com.lorlalin.core.features.data.local.db.MenuItemDb;
import com.lorlalin.core.features.data.local.db.MenuItemDigitalAssetDb;
import com.lorlalin.core.features.data.local.db.MenuItemGroupDb;
import com.lorlalin.core.features.data.local.db.MenuItemGroupDigitalAssetsDb;
import com.lorlalin.core.features.data.local.db.MenuItemMembershipDb;
import com.lorlalin.core.features.data.local.db.MenuItemMenuCategoryMembershipDb;
import com.lorlalin.core.features.data.local.db.MenuItemOptionDb;
import com.lorlalin.core.features.data.local.db.MenuItemOptionGroupDb;
import com.lorlalin.core.features.data.local.db.MenuItemOptionGroupOptionMembershipDb;
import com.lorlalin.core.features.data.local.db.MenuItemOptionOptionGroupMembershipDb;
import com.lorlalin.core.features.data.local.db.MenuItemPreCachedDb;
import com.lorlalin.core.features.data.local.db.MenuItemPriceDb;
import com.lorlalin.core.features.data.local.db.MenuItemPriceMembershipDb;
import com.lorlalin.core.features.data.local.db.NutritionFactDb;
import com.lorlalin.core.features.data.local.db.Offer;
import com.lorlalin.core.features.data.local.db.OptionPriceDb;
import com.lorlalin.core.features.data.local.db.OrderHistoryDb;
import com.lorlalin.core.features.data.local.db.RegistrationDataDb;
import com.lorlalin.core.features.data.local.db.converter.DataConverter;
import com.lorlalin.core.features.data.local.db.converter.ItemNodeConverter;

/**
 * Every entity listed here gets a table. Changing any entity's columns means raising version, and
 * without a matching migration path the destructive fallback below wipes stored rows on upgrade
 * instead of failing.
 */
@Database(entities = {AllergyFactDb.class, AvailabilityScheduleDb.class,
        BadgeDb.class, IngredientDb.class,
        MenuDb.class, MenuDigitalAssetDb.class,
        MenuItemDb.class, MenuItemDigitalAssetDb.class,
        MenuItemGroupDb.class, MenuItemGroupDigitalAssetsDb.class, MenuItemOptionDb.class,
        MenuItemOptionGroupDb.class, OptionPriceDb.class, NutritionFactDb.class,
        MenuItemPriceDb.class, MenuItemPriceMembershipDb.class, MenuItemMembershipDb.class,
        MenuItemOptionOptionGroupMembershipDb.class, MenuItemOptionGroupOptionMembershipDb.class,
        RegistrationDataDb.class, Offer.class, OrderHistoryDb.class,
        MenuItemMenuCategoryMembershipDb.class, MenuItemPreCachedDb.class, LocalOrderDb.class,
        GrabAndGoItemDb.class}, version = 24)
@TypeConverters({DataConverter.class, ItemNodeConverter.class})
public abstract class RestolinkxDatabase extends RoomDatabase {

    // Lazily created shared instance; it is read and written only inside the sLock block in
    // getInstance.
    private static RestolinkxDatabase INSTANCE;

    // Monitor guarding INSTANCE, so two threads calling getInstance at once cannot build two
    // databases over the same file.
    private static final Object sLock = new Object();

    public abstract MenuDao menuDao();

    public abstract CustomerDao customerDao();

    public abstract LocalOrderDao localOrderDao();

    public static RestolinkxDatabase getInstance(Context context) {
        synchronized (sLock) {
            if (INSTANCE == null) {
                // The application context is used so the singleton does not keep a reference to
                // whatever Activity or Service first asked for it.
                INSTANCE = Room.databaseBuilder(context.getApplicationContext(),
                        RestolinkxDatabase.class, "Restolinkx.db")
                        .addMigrations(MIGRATION_1_2)
                        .fallbackToDestructiveMigration()
                        .build();
            }
            return INSTANCE;
        }
    }

    // Creates the offer table for databases at version 1. The column list, types and NOT NULL
    // flags must match what Room generates for the Offer entity, because Room checks the schema
    // after migrating and throws on a mismatch.
    static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("CREATE TABLE IF NOT EXISTS `offer` (`position` INTEGER NOT NULL, `id` INTEGER NOT NULL, `link` TEXT, `name` TEXT, `description` TEXT, `type` TEXT, `thresholdType` TEXT, `progressStep` TEXT, `progressCurrentValue` TEXT, `progressCurrentThreshold` TEXT, `earnedDate` INTEGER, `expirationDate` INTEGER, `timeZone` TEXT, `progressValuePercent` INTEGER NOT NULL, `isPromotion` INTEGER NOT NULL, `triggerList` TEXT, PRIMARY KEY(`position`))");
        }
    };
}

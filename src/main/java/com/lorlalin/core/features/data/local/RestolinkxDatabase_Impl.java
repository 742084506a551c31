/*
 * Implements the Room database for the menu, customer and local-order data. It builds the SQLite
 * open helper that creates, drops and checks twenty-six tables, sets up change tracking over those
 * same tables, wipes them on request, and hands out one lazily built DAO of each of three kinds.
 * When Room opens the file, the RoomOpenHelper delegate creates the schema on a fresh database,
 * compares the live schema with the expected one after creation or migration, and on open stores
 * the database and starts the invalidation tracker before user callbacks run. Table names, columns
 * and index names must stay identical across createAllTables, dropAllTables, onValidateSchema,
 * createInvalidationTracker and clearAllTables. The three DAO fields are shared across threads and
 * filled on first use.
 */
package com.lorlalin.core.features.data.local;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Silences unchecked and deprecation warnings for the whole class, so unchecked or deprecated
 * calls added here will not be flagged at build time. The class is final and overrides the
 * abstract factory hooks and DAO getters of RestolinkxDatabase, so callers always reach these
 * members through that base type.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class RestolinkxDatabase_Impl extends RestolinkxDatabase {
  // Cached DAO instance, null until menuDao() first runs. The field is volatile so the
  // unsynchronized read in the fast path of menuDao() sees a fully built object once another
  // thread has published it inside the synchronized block.
  private volatile MenuDao _menuDao;

  // Cached customer DAO, filled once by customerDao() under the same double-checked locking as the
  // menu DAO; volatile for the same reason, the lock-free first read.
  private volatile CustomerDao _customerDao;

  // Cached local-order DAO, built on demand by localOrderDao(); null means not yet requested, and
  // once set it is never reset by any code in this class, not even by clearAllTables.
  private volatile LocalOrderDao _localOrderDao;

  // Builds the SupportSQLiteOpenHelper Room uses for every connection. It wraps an anonymous
  // RoomOpenHelper.Delegate holding all schema logic in a RoomOpenHelper callback, puts that
  // callback into a helper configuration with the context and file name taken from the
  // DatabaseConfiguration, and lets the configured factory create the helper. Nothing touches the
  // disk here; the delegate methods run later, when the helper first opens the database.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The number passed to the Delegate is the schema version this code describes; the two strings
    // after the delegate are handed to RoomOpenHelper for comparison with what is stored in the
    // file. Changing any table below without changing these values lets a file built under another
    // layout fail validation on open.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(24) {
      // Runs once on a brand-new database file, inside the helper's create step, so each statement
      // uses IF NOT EXISTS and is harmless if a table already exists. The table definitions here
      // must match the column maps in onValidateSchema exactly, including nullability and primary
      // key order, or validation right after creation fails.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Composite key (code, menuItemId): one row per code per menu item, so inserting the same
        // code twice for item 7 collides, while the same code for items 7 and 8 gives two rows.
        // isPreference is a NOT NULL INTEGER, the usual SQLite storage for a boolean.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `allergyFact` (`code` TEXT NOT NULL, `name` TEXT, `isPreference` INTEGER NOT NULL, `menuItemId` INTEGER NOT NULL, PRIMARY KEY(`code`, `menuItemId`))");
        // Key is (parentRestaurantId, parentMenuId, day), so a menu has at most one schedule row
        // per day per restaurant; externalId is not part of the key, and two rows differing only
        // in externalId conflict. startTime and endTime are nullable text.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `availabilitySchedule` (`externalId` INTEGER NOT NULL, `parentRestaurantId` INTEGER NOT NULL, `parentMenuId` INTEGER NOT NULL, `startTime` TEXT, `endTime` TEXT, `day` TEXT NOT NULL, PRIMARY KEY(`parentRestaurantId`, `parentMenuId`, `day`))");
        // Badges are keyed by (name, menuItemId); sequence is stored but is not part of the key,
        // so it only orders rows and does not distinguish them.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `badge` (`name` TEXT NOT NULL, `label` TEXT, `sequence` INTEGER NOT NULL, `menuItemId` INTEGER NOT NULL, PRIMARY KEY(`name`, `menuItemId`))");
        // The key lists menuItemId before name, unlike the column order; that is why
        // onValidateSchema gives menuItemId primary-key position 1 and name position 2.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ingredient` (`name` TEXT NOT NULL, `sequence` INTEGER NOT NULL, `menuItemId` INTEGER NOT NULL, PRIMARY KEY(`menuItemId`, `name`))");
        // Menus use the caller-supplied id as their key, with no AUTOINCREMENT, so inserting an
        // existing id conflicts. The four flag-like INTEGER columns are NOT NULL and need a value
        // on insert.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `menu` (`id` INTEGER NOT NULL, `name` TEXT, `description` TEXT, `nameFr` TEXT, `descriptionFr` TEXT, `typeId` INTEGER NOT NULL, `browseOnly` INTEGER NOT NULL, `doNotDisplay` INTEGER NOT NULL, `modifiersMenu` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `menuDigitalAsset` (`Id` INTEGER NOT NULL, `menuId` INTEGER NOT NULL, `sequence` INTEGER NOT NULL, `imageLink` TEXT, PRIMARY KEY(`menuId`, `sequence`))");
        // id is an AUTOINCREMENT key, so SQLite assigns rising ids and does not reuse ids of
        // deleted rows; prepTimeInMinutes is the one nullable INTEGER here. externalId is not
        // unique on its own; the index on the next line makes it unique only together with
        // menuItemGroupId.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `menuItem` (`externalId` INTEGER NOT NULL, `sequence` INTEGER NOT NULL, `name` TEXT, `description` TEXT, `nameFr` TEXT, `descriptionFr` TEXT, `isCustomizable` INTEGER NOT NULL, `youTubeVideoId` TEXT, `maxOrderItemQuantity` INTEGER NOT NULL, `prepTimeInMinutes` INTEGER, `isDailySpecial` INTEGER NOT NULL, `isSeqPrepIndicator` INTEGER NOT NULL, `expiryDatetime` TEXT, `menuItemGroupId` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // Unique index: the same externalId may appear under different groups, but a second row
        // with identical externalId and menuItemGroupId is rejected. The index name is checked by
        // name during validation, so renaming it here alone breaks opening.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_menuItem_externalId_menuItemGroupId` ON `menuItem` (`externalId`, `menuItemGroupId`)");
        // Keyed by (id, menuItemId), so one asset id can be attached to several menu items, each
        // pairing stored once.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `menuItemDigitalAsset` (`id` INTEGER NOT NULL, `sequence` INTEGER NOT NULL, `imageLink` TEXT, `menuItemId` INTEGER NOT NULL, PRIMARY KEY(`id`, `menuItemId`))");
        // Like menuItem, groups get an AUTOINCREMENT id and a separate natural pair, (externalId,
        // menuId), made unique on the next line. priceLevelLabel is the last column and is
        // nullable text.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `menuItemGroup` (`menuId` INTEGER NOT NULL, `externalId` INTEGER NOT NULL, `name` TEXT, `description` TEXT, `nameFr` TEXT, `descriptionFr` TEXT, `drinkPairingsGroupId` INTEGER NOT NULL, `foodPairingsGroupId` INTEGER NOT NULL, `sidePairingsGroupId` INTEGER NOT NULL, `dontDisplayFlag` INTEGER NOT NULL, `sequence` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `priceLevelLabel` TEXT)");
        // Rejects a second group with the same externalId inside the same menu; the same
        // externalId under another menuId is allowed.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_menuItemGroup_externalId_menuId` ON `menuItemGroup` (`externalId`, `menuId`)");
        // Keyed by id alone, unlike menuItemDigitalAsset, so an asset id appears in only one group
        // row here.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `menuItemGroupDigitalAssets` (`id` INTEGER NOT NULL, `sequence` INTEGER NOT NULL, `imageLink` TEXT, `menuItemGroupId` INTEGER NOT NULL, `priceLevelFlag` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // amount is REAL NOT NULL while calCount and menuItemOptionGroupId are nullable, so an
        // option may exist without a group id; id alone is the key across all menus, even though
        // menuId is stored.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `menuItemOption` (`id` INTEGER NOT NULL, `name` TEXT, `nameFr` TEXT, `amount` REAL NOT NULL, `calCount` INTEGER, `size` TEXT, `sizeFr` TEXT, `priceId` INTEGER NOT NULL, `menuItemOptionGroupId` INTEGER, `menuId` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // maxQuantity, minQuantity and singleSelectionFlag are NOT NULL integers; digitalAsset is
        // stored as nullable text in this table rather than in a separate asset table.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `menuItemOptionGroup` (`id` INTEGER NOT NULL, `name` TEXT, `nameFr` TEXT, `description` TEXT, `descriptionFr` TEXT, `maxQuantity` INTEGER NOT NULL, `minQuantity` INTEGER NOT NULL, `singleSelectionFlag` INTEGER NOT NULL, `digitalAsset` TEXT, `menuId` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // Keyed by id alone; menuItemId is a plain NOT NULL column without an index, so lookups by
        // menuItemId scan the table.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `optionPrice` (`id` INTEGER NOT NULL, `amount` REAL NOT NULL, `calCount` INTEGER, `size` TEXT, `menuItemId` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // Key (id, menuItemId) lets the same fact id repeat across menu items; decimalAmount is a
        // NOT NULL REAL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `nutritionFact` (`id` INTEGER NOT NULL, `decimalAmount` REAL NOT NULL, `label` TEXT, `menuItemId` INTEGER NOT NULL, PRIMARY KEY(`id`, `menuItemId`))");
        // Key (id, menuItemId): a price id is unique per menu item, not globally; points is a
        // nullable INTEGER alongside the nullable calCount.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `menuItemPrice` (`id` INTEGER NOT NULL, `amount` REAL NOT NULL, `calCount` INTEGER, `size` TEXT, `sizeFr` TEXT, `menuItemId` INTEGER NOT NULL, `menuId` INTEGER NOT NULL, `points` INTEGER, PRIMARY KEY(`id`, `menuItemId`))");
        // Only the AUTOINCREMENT id is a key and no index covers the other columns, so nothing in
        // the schema stops two rows with identical group, price, sequence, item and menu values.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `menuItemPriceMembership` (`menuItemOptionGroupId` INTEGER NOT NULL, `menuItemPriceId` INTEGER NOT NULL, `sequence` INTEGER NOT NULL, `menuItemId` INTEGER NOT NULL, `menuId` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // Key order is menuItemId, menuItemOptionGroupId, sequence; the same group can be linked
        // to an item more than once only under different sequence values.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `menuItemMembership` (`menuItemOptionGroupId` INTEGER NOT NULL, `sequence` INTEGER NOT NULL, `menuItemId` INTEGER NOT NULL, PRIMARY KEY(`menuItemId`, `menuItemOptionGroupId`, `sequence`))");
        // Has an AUTOINCREMENT id plus, on the next line, a unique index over all four link
        // columns, so a repeated (parentOptionId, childGroupId, sequence, menuId) insert conflicts
        // even though each row would get a new id.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `optionOptionGroupMembership` (`parentOptionId` INTEGER NOT NULL, `childGroupId` INTEGER NOT NULL, `sequence` INTEGER NOT NULL, `menuId` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // The index name encodes its columns and is compared by name during validation; the long
        // name must match the one in onValidateSchema character for character.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_optionOptionGroupMembership_parentOptionId_childGroupId_sequence_menuId` ON `optionOptionGroupMembership` (`parentOptionId`, `childGroupId`, `sequence`, `menuId`)");
        // Same pattern as the option-to-group link table, with two extra NOT NULL flags,
        // preselected and toggle, that are not part of the unique index, so two rows differing
        // only in those flags still conflict.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `optionGroupOptionMembership` (`parentGroupId` INTEGER NOT NULL, `childOptionId` INTEGER NOT NULL, `sequence` INTEGER NOT NULL, `menuId` INTEGER NOT NULL, `preselected` INTEGER NOT NULL, `toggle` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // Uniqueness covers parentGroupId, childOptionId, sequence and menuId only.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_optionGroupOptionMembership_parentGroupId_childOptionId_sequence_menuId` ON `optionGroupOptionMembership` (`parentGroupId`, `childOptionId`, `sequence`, `menuId`)");
        // One row per (restaurantId, menuId); timeStamp is nullable INTEGER and fullCached is a
        // NOT NULL integer flag.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `registrationData` (`menuId` INTEGER NOT NULL, `restaurantId` INTEGER NOT NULL, `timeStamp` INTEGER, `fullCached` INTEGER NOT NULL, PRIMARY KEY(`restaurantId`, `menuId`))");
        // Offers are keyed by position, not by id, so two offers with the same id can be stored at
        // different positions, and writing a new offer into an occupied position conflicts.
        // earnedDate and expirationDate are nullable INTEGER columns.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `offer` (`position` INTEGER NOT NULL, `id` INTEGER NOT NULL, `link` TEXT, `name` TEXT, `description` TEXT, `type` TEXT, `thresholdType` TEXT, `progressStep` TEXT, `progressCurrentValue` TEXT, `progressCurrentThreshold` TEXT, `earnedDate` INTEGER, `expirationDate` INTEGER, `timeZone` TEXT, `progressValuePercent` INTEGER NOT NULL, `isPromotion` INTEGER NOT NULL, `triggerList` TEXT, PRIMARY KEY(`position`))");
        // The column named order shares its name with an SQL keyword, so any hand-written query
        // must keep it in backticks as here; every column of this table is NOT NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `history` (`id` INTEGER NOT NULL, `restaurantId` INTEGER NOT NULL, `restaurant` TEXT NOT NULL, `order` TEXT NOT NULL, `totalAmount` TEXT NOT NULL, `paidAmount` TEXT NOT NULL, `status` TEXT NOT NULL, `orderType` TEXT NOT NULL, `date` TEXT NOT NULL, `curbsideEnabled` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // Pure link table keyed by (menuItemId, menuItemGroupExternalId), so each item-category
        // pairing is stored once.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `menuItemMenuCategoryMembership` (`menuItemGroupExternalId` INTEGER NOT NULL, `menuItemId` INTEGER NOT NULL, PRIMARY KEY(`menuItemId`, `menuItemGroupExternalId`))");
        // Keyed by id with two nullable text columns for stored item data and a NOT NULL
        // emptyOptions integer.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `menuItemPrecached` (`menuItemData` TEXT, `menuItemDataFr` TEXT, `id` INTEGER NOT NULL, `emptyOptions` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // The only table with a TEXT primary key, local_order_id; request_data and the timestamps
        // are NOT NULL, and created_timestamp is stored as INTEGER.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `local_orders` (`local_order_id` TEXT NOT NULL, `request_data` TEXT NOT NULL, `customer_id` INTEGER NOT NULL, `restaurant_id` INTEGER NOT NULL, `created_timestamp` INTEGER NOT NULL, PRIMARY KEY(`local_order_id`))");
        // Keyed by (id, restaurantId), so the same item id can be listed per restaurant; every
        // column, including scanCode and posId, is NOT NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `grabAndGoItems` (`category` TEXT NOT NULL, `id` INTEGER NOT NULL, `restaurantId` INTEGER NOT NULL, `name` TEXT NOT NULL, `posId` TEXT NOT NULL, `price` REAL NOT NULL, `priceLevel` INTEGER NOT NULL, `scanCode` TEXT NOT NULL, PRIMARY KEY(`id`, `restaurantId`))");
        // Room's own bookkeeping table; it is created here together with the app tables so a new
        // file already carries the value checked on later opens.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Stores the same string that is passed to RoomOpenHelper as the first hash, under one
        // fixed row id; INSERT OR REPLACE keeps exactly one row even if this runs again. The two
        // must stay equal, or the next open treats the file as mismatched.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '1222350d16e3512234f8d646321dcf83')");
      }

      // Removes all twenty-six app tables, the same list as createAllTables, then tells each
      // registered callback that a destructive migration happened. IF EXISTS makes the drop
      // tolerate tables that an older file never had.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `allergyFact`");
        _db.execSQL("DROP TABLE IF EXISTS `availabilitySchedule`");
        _db.execSQL("DROP TABLE IF EXISTS `badge`");
        _db.execSQL("DROP TABLE IF EXISTS `ingredient`");
        _db.execSQL("DROP TABLE IF EXISTS `menu`");
        _db.execSQL("DROP TABLE IF EXISTS `menuDigitalAsset`");
        _db.execSQL("DROP TABLE IF EXISTS `menuItem`");
        _db.execSQL("DROP TABLE IF EXISTS `menuItemDigitalAsset`");
        _db.execSQL("DROP TABLE IF EXISTS `menuItemGroup`");
        _db.execSQL("DROP TABLE IF EXISTS `menuItemGroupDigitalAssets`");
        _db.execSQL("DROP TABLE IF EXISTS `menuItemOption`");
        _db.execSQL("DROP TABLE IF EXISTS `menuItemOptionGroup`");
        _db.execSQL("DROP TABLE IF EXISTS `optionPrice`");
        _db.execSQL("DROP TABLE IF EXISTS `nutritionFact`");
        _db.execSQL("DROP TABLE IF EXISTS `menuItemPrice`");
        _db.execSQL("DROP TABLE IF EXISTS `menuItemPriceMembership`");
        _db.execSQL("DROP TABLE IF EXISTS `menuItemMembership`");
        _db.execSQL("DROP TABLE IF EXISTS `optionOptionGroupMembership`");
        _db.execSQL("DROP TABLE IF EXISTS `optionGroupOptionMembership`");
        _db.execSQL("DROP TABLE IF EXISTS `registrationData`");
        _db.execSQL("DROP TABLE IF EXISTS `offer`");
        _db.execSQL("DROP TABLE IF EXISTS `history`");
        _db.execSQL("DROP TABLE IF EXISTS `menuItemMenuCategoryMembership`");
        _db.execSQL("DROP TABLE IF EXISTS `menuItemPrecached`");
        _db.execSQL("DROP TABLE IF EXISTS `local_orders`");
        _db.execSQL("DROP TABLE IF EXISTS `grabAndGoItems`");
        // mCallbacks is null when no callbacks were registered with the builder, so the loop is
        // skipped rather than failing; the index loop reads the size once before iterating.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            // Callbacks are told only after every table is gone, so a callback that inspects the
            // database sees the empty state.
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Runs after createAllTables on a new file and only forwards the event to each registered
      // callback in list order; with no callbacks it does nothing.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs on every open, new or existing. The order matters: mDatabase is set and the
      // invalidation tracker wired to this connection before user callbacks run, so a callback
      // that queries or observes tables already has a working database and tracker.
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

      // Runs before migrations and asks DBUtil to drop Room's full-text sync triggers so they
      // cannot fire on half-migrated tables; the shadow-table map in createInvalidationTracker is
      // empty, so this schema declares no full-text tables.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Builds the expected TableInfo of each table and compares it with TableInfo.read of the
      // live table, in the same order as createAllTables. The first mismatch stops the check and
      // returns an invalid result whose text names the table, the entity class, and both the
      // expected and found descriptions; only when all twenty-six match does it return a valid
      // result. Each column is given as name, SQL type, not-null flag, 1-based primary key
      // position (0 means not in the key) and no default value.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(
          SupportSQLiteDatabase _db) {
        // Map capacity matches the column count, four here; the map is keyed by column name, so
        // the put order does not matter, but the primary key positions do.
        final HashMap<String, TableInfo.Column> _columnsAllergyFact = new HashMap<String, TableInfo.Column>(4);
        // code is position 1 and menuItemId position 2, following PRIMARY KEY(code, menuItemId) in
        // createAllTables; swapping them here would make validation fail even with identical
        // columns.
        _columnsAllergyFact.put("code", new TableInfo.Column("code", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAllergyFact.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAllergyFact.put("isPreference", new TableInfo.Column("isPreference", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAllergyFact.put("menuItemId", new TableInfo.Column("menuItemId", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        // Empty foreign-key and index sets: the table declares neither, and the comparison would
        // fail if the live table had an index this set lacks.
        final HashSet<TableInfo.ForeignKey> _foreignKeysAllergyFact = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAllergyFact = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAllergyFact = new TableInfo("allergyFact", _columnsAllergyFact, _foreignKeysAllergyFact, _indicesAllergyFact);
        // Reads the live column, key and index layout of the table from the open database for
        // comparison.
        final TableInfo _existingAllergyFact = TableInfo.read(_db, "allergyFact");
        if (!_infoAllergyFact.equals(_existingAllergyFact)) {
          // The message lists the expected layout followed by what was found, so a failed open
          // shows the exact difference to fix in the table definition or in a migration.
          return new RoomOpenHelper.ValidationResult(false, "allergyFact(com.lorlalin.core.features.data.local.db.AllergyFactDb).\n"
                  + " Expected:\n" + _infoAllergyFact + "\n"
                  + " Found:\n" + _existingAllergyFact);
        }
        // Six columns; the key positions trace PRIMARY KEY(parentRestaurantId, parentMenuId, day)
        // as 1, 2 and 3, while externalId gets 0.
        final HashMap<String, TableInfo.Column> _columnsAvailabilitySchedule = new HashMap<String, TableInfo.Column>(6);
        _columnsAvailabilitySchedule.put("externalId", new TableInfo.Column("externalId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAvailabilitySchedule.put("parentRestaurantId", new TableInfo.Column("parentRestaurantId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAvailabilitySchedule.put("parentMenuId", new TableInfo.Column("parentMenuId", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAvailabilitySchedule.put("startTime", new TableInfo.Column("startTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAvailabilitySchedule.put("endTime", new TableInfo.Column("endTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAvailabilitySchedule.put("day", new TableInfo.Column("day", "TEXT", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAvailabilitySchedule = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAvailabilitySchedule = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAvailabilitySchedule = new TableInfo("availabilitySchedule", _columnsAvailabilitySchedule, _foreignKeysAvailabilitySchedule, _indicesAvailabilitySchedule);
        final TableInfo _existingAvailabilitySchedule = TableInfo.read(_db, "availabilitySchedule");
        if (!_infoAvailabilitySchedule.equals(_existingAvailabilitySchedule)) {
          return new RoomOpenHelper.ValidationResult(false, "availabilitySchedule(com.lorlalin.core.features.data.local.db.AvailabilityScheduleDb).\n"
                  + " Expected:\n" + _infoAvailabilitySchedule + "\n"
                  + " Found:\n" + _existingAvailabilitySchedule);
        }
        // Mirrors the badge table: name is key position 1, menuItemId position 2, label the only
        // nullable column.
        final HashMap<String, TableInfo.Column> _columnsBadge = new HashMap<String, TableInfo.Column>(4);
        _columnsBadge.put("name", new TableInfo.Column("name", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBadge.put("label", new TableInfo.Column("label", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBadge.put("sequence", new TableInfo.Column("sequence", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBadge.put("menuItemId", new TableInfo.Column("menuItemId", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBadge = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBadge = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBadge = new TableInfo("badge", _columnsBadge, _foreignKeysBadge, _indicesBadge);
        final TableInfo _existingBadge = TableInfo.read(_db, "badge");
        if (!_infoBadge.equals(_existingBadge)) {
          return new RoomOpenHelper.ValidationResult(false, "badge(com.lorlalin.core.features.data.local.db.BadgeDb).\n"
                  + " Expected:\n" + _infoBadge + "\n"
                  + " Found:\n" + _existingBadge);
        }
        // Here name is given position 2 and menuItemId position 1, matching PRIMARY
        // KEY(menuItemId, name) rather than the column order in the CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsIngredient = new HashMap<String, TableInfo.Column>(3);
        _columnsIngredient.put("name", new TableInfo.Column("name", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIngredient.put("sequence", new TableInfo.Column("sequence", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIngredient.put("menuItemId", new TableInfo.Column("menuItemId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysIngredient = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesIngredient = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoIngredient = new TableInfo("ingredient", _columnsIngredient, _foreignKeysIngredient, _indicesIngredient);
        final TableInfo _existingIngredient = TableInfo.read(_db, "ingredient");
        if (!_infoIngredient.equals(_existingIngredient)) {
          return new RoomOpenHelper.ValidationResult(false, "ingredient(com.lorlalin.core.features.data.local.db.IngredientDb).\n"
                  + " Expected:\n" + _infoIngredient + "\n"
                  + " Found:\n" + _existingIngredient);
        }
        // Nine columns with a single-column key on id; the four text columns are the only ones
        // with the not-null flag false.
        final HashMap<String, TableInfo.Column> _columnsMenu = new HashMap<String, TableInfo.Column>(9);
        _columnsMenu.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMenu.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMenu.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMenu.put("nameFr", new TableInfo.Column("nameFr", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMenu.put("descriptionFr", new TableInfo.Column("descriptionFr", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMenu.put("typeId", new TableInfo.Column("typeId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMenu.put("browseOnly", new TableInfo.Column("browseOnly", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMenu.put("doNotDisplay", new TableInfo.Column("doNotDisplay", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMenu.put("modifiersMenu", new TableInfo.Column("modifiersMenu", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMenu = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMenu = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMenu = new TableInfo("menu", _columnsMenu, _foreignKeysMenu, _indicesMenu);
        final TableInfo _existingMenu = TableInfo.read(_db, "menu");
        if (!_infoMenu.equals(_existingMenu)) {
          return new RoomOpenHelper.ValidationResult(false, "menu(com.lorlalin.core.features.data.local.db.MenuDb).\n"
                  + " Expected:\n" + _infoMenu + "\n"
                  + " Found:\n" + _existingMenu);
        }
        // The map key and column name are both the capitalised Id, matching the SQL exactly;
        // positions put menuId at 1 and sequence at 2.
        final HashMap<String, TableInfo.Column> _columnsMenuDigitalAsset = new HashMap<String, TableInfo.Column>(4);
        _columnsMenuDigitalAsset.put("Id", new TableInfo.Column("Id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMenuDigitalAsset.put("menuId", new TableInfo.Column("menuId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMenuDigitalAsset.put("sequence", new TableInfo.Column("sequence", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMenuDigitalAsset.put("imageLink", new TableInfo.Column("imageLink", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMenuDigitalAsset = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMenuDigitalAsset = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMenuDigitalAsset = new TableInfo("menuDigitalAsset", _columnsMenuDigitalAsset, _foreignKeysMenuDigitalAsset, _indicesMenuDigitalAsset);
        final TableInfo _existingMenuDigitalAsset = TableInfo.read(_db, "menuDigitalAsset");
        if (!_infoMenuDigitalAsset.equals(_existingMenuDigitalAsset)) {
          return new RoomOpenHelper.ValidationResult(false, "menuDigitalAsset(com.lorlalin.core.features.data.local.db.MenuDigitalAssetDb).\n"
                  + " Expected:\n" + _infoMenuDigitalAsset + "\n"
                  + " Found:\n" + _existingMenuDigitalAsset);
        }
        // Fifteen columns: id is the single key column at position 1 although it is the last
        // column in the table, and prepTimeInMinutes is checked as nullable.
        final HashMap<String, TableInfo.Column> _columnsMenuItem = new HashMap<String, TableInfo.Column>(15);
        _columnsMenuItem.put("externalId", new TableInfo.Column("externalId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMenuItem.put("sequence", new TableInfo.Column("sequence", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMenuItem.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMenuItem.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMenuItem.put("nameFr", new TableInfo.Column("nameFr", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMenuItem.put("descriptionFr", new TableInfo.Column("descriptionFr", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMenuItem.put("isCustomizable", new TableInfo.Column("isCustomizable", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMenuItem.put("youTubeVideoId", new TableInfo.Column("youTubeVideoId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMenuItem.put("maxOrderItemQuantity", new TableInfo.Column("maxOrderItemQuantity", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMenuItem.put("prepTimeInMinutes", new TableInfo.Column("prepTimeInMinutes", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMenuItem.put("isDailySpecial", new TableInfo.Column("isDailySpecial", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMenuItem.put("isSeqPrepIndicator", new TableInfo.Column("isSeqPrepIndicator", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMenuItem.put("expiryDatetime", new TableInfo.Column("expiryDatetime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMenuItem.put("menuItemGroupId", new TableInfo.Column("menuItemGroupId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMenuItem.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMenuItem = new HashSet<TableInfo.ForeignKey>(0);
        // Capacity 1 for the one index expected on this table.
        final HashSet<TableInfo.Index> _indicesMenuItem = new HashSet<TableInfo.Index>(1);
        // The index entry must carry the same name, the unique flag true, and the columns in the
        // same order as the CREATE UNIQUE INDEX statement; a reversed column list would not match.
        _indicesMenuItem.add(new TableInfo.Index("index_menuItem_externalId_menuItemGroupId", true, Arrays.asList("externalId","menuItemGroupId")));
        final TableInfo _infoMenuItem = new TableInfo("menuItem", _columnsMenuItem, _foreignKeysMenuItem, _indicesMenuItem);
        final TableInfo _existingMenuItem = TableInfo.read(_db, "menuItem");
        if (!_infoMenuItem.equals(_existingMenuItem)) {
          return new RoomOpenHelper.ValidationResult(false, "menuItem(com.lorlalin.core.features.data.local.db.MenuItemDb).\n"
                  + " Expected:\n" + _infoMenuItem + "\n"
                  + " Found:\n" + _existingMenuItem);
        }
        // Key positions id 1 and menuItemId 2 follow PRIMARY KEY(id, menuItemId).
        final HashMap<String, TableInfo.Column> _columnsMenuItemDigitalAsset = new HashMap<String, TableInfo.Column>(4);
        _columnsMenuItemDigitalAsset.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMenuItemDigitalAsset.put("sequence", new TableInfo.Column("sequence", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMenuItemDigitalAsset.put("imageLink", new TableInfo.Column("imageLink", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMenuItemDigitalAsset.put("menuItemId", new TableInfo.Column("menuItemId", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMenuItemDigitalAsset = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMenuItemDigitalAsset = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMenuItemDigitalAsset = new TableInfo("menuItemDigitalAsset", _columnsMenuItemDigitalAsset, _foreignKeysMenuItemDigitalAsset, _indicesMenuItemDigitalAsset);
        final TableInfo _existingMenuItemDigitalAsset = TableInfo.read(_db, "menuItemDigitalAsset");
        if (!_infoMenuItemDigitalAsset.equals(_existingMenuItemDigitalAsset)) {
          return new RoomOpenHelper.ValidationResult(false, "menuItemDigitalAsset(com.lorlalin.core.features.data.local.db.MenuItemDigitalAssetDb).\n"
                  + " Expected:\n" + _infoMenuItemDigitalAsset + "\n"
                  + " Found:\n" + _existingMenuItemDigitalAsset);
        }
        // Thirteen columns, with the AUTOINCREMENT id at key position 1 and priceLevelLabel as the
        // last, nullable one.
        final HashMap<String, TableInfo.Column> _columnsMenuItemGroup = new HashMap<String, TableInfo.Column>(13);
        _columnsMenuItemGroup.put("menuId", new TableInfo.Column("menuId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMenuItemGroup.put("externalId", new TableInfo.Column("externalId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMenuItemGroup.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMenuItemGroup.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMenuItemGroup.put("nameFr", new TableInfo.Column("nameFr", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMenuItemGroup.put("descriptionFr", new TableInfo.Column("descriptionFr", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMenuItemGroup.put("drinkPairingsGroupId", new TableInfo.Column("drinkPairingsGroupId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMenuItemGroup.put("foodPairingsGroupId", new TableInfo.Column("foodPairingsGroupId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMenuItemGroup.put("sidePairingsGroupId", new TableInfo.Column("sidePairingsGroupId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMenuItemGroup.put("dontDisplayFlag", new TableInfo.Column("dontDisplayFlag", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMenuItemGroup.put("sequence", new TableInfo.Column("sequence", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMenuItemGroup.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMenuItemGroup.put("priceLevelLabel", new TableInfo.Column("priceLevelLabel", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMenuItemGroup = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMenuItemGroup = new HashSet<TableInfo.Index>(1);
        // Expects the unique index over externalId then menuId, the same order as the CREATE
        // statement.
        _indicesMenuItemGroup.add(new TableInfo.Index("index_menuItemGroup_externalId_menuId", true, Arrays.asList("externalId","menuId")));
        final TableInfo _infoMenuItemGroup = new TableInfo("menuItemGroup", _columnsMenuItemGroup, _foreignKeysMenuItemGroup, _indicesMenuItemGroup);
        final TableInfo _existingMenuItemGroup = TableInfo.read(_db, "menuItemGroup");
        if (!_infoMenuItemGroup.equals(_existingMenuItemGroup)) {
          return new RoomOpenHelper.ValidationResult(false, "menuItemGroup(com.lorlalin.core.features.data.local.db.MenuItemGroupDb).\n"
                  + " Expected:\n" + _infoMenuItemGroup + "\n"
                  + " Found:\n" + _existingMenuItemGroup);
        }
        // The single key column is id; menuItemGroupId and priceLevelFlag are NOT NULL but outside
        // the key.
        final HashMap<String, TableInfo.Column> _columnsMenuItemGroupDigitalAssets = new HashMap<String, TableInfo.Column>(5);
        _columnsMenuItemGroupDigitalAssets.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMenuItemGroupDigitalAssets.put("sequence", new TableInfo.Column("sequence", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMenuItemGroupDigitalAssets.put("imageLink", new TableInfo.Column("imageLink", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMenuItemGroupDigitalAssets.put("menuItemGroupId", new TableInfo.Column("menuItemGroupId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMenuItemGroupDigitalAssets.put("priceLevelFlag", new TableInfo.Column("priceLevelFlag", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMenuItemGroupDigitalAssets = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMenuItemGroupDigitalAssets = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMenuItemGroupDigitalAssets = new TableInfo("menuItemGroupDigitalAssets", _columnsMenuItemGroupDigitalAssets, _foreignKeysMenuItemGroupDigitalAssets, _indicesMenuItemGroupDigitalAssets);
        final TableInfo _existingMenuItemGroupDigitalAssets = TableInfo.read(_db, "menuItemGroupDigitalAssets");
        if (!_infoMenuItemGroupDigitalAssets.equals(_existingMenuItemGroupDigitalAssets)) {
          return new RoomOpenHelper.ValidationResult(false, "menuItemGroupDigitalAssets(com.lorlalin.core.features.data.local.db.MenuItemGroupDigitalAssetsDb).\n"
                  + " Expected:\n" + _infoMenuItemGroupDigitalAssets + "\n"
                  + " Found:\n" + _existingMenuItemGroupDigitalAssets);
        }
        // Ten columns with id as the sole key; menuItemOptionGroupId is checked as nullable, so a
        // live table where it became NOT NULL would fail here.
        final HashMap<String, TableInfo.Column> _columnsMenuItemOption = new HashMap<String, TableInfo.Column>(10);
        _columnsMenuItemOption.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMenuItemOption.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMenuItemOption.put("nameFr", new TableInfo.Column("nameFr", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMenuItemOption.put("amount", new TableInfo.Column("amount", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMenuItemOption.put("calCount", new TableInfo.Column("calCount", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMenuItemOption.put("size", new TableInfo.Column("size", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMenuItemOption.put("sizeFr", new TableInfo.Column("sizeFr", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMenuItemOption.put("priceId", new TableInfo.Column("priceId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMenuItemOption.put("menuItemOptionGroupId", new TableInfo.Column("menuItemOptionGroupId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMenuItemOption.put("menuId", new TableInfo.Column("menuId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMenuItemOption = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMenuItemOption = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMenuItemOption = new TableInfo("menuItemOption", _columnsMenuItemOption, _foreignKeysMenuItemOption, _indicesMenuItemOption);
        final TableInfo _existingMenuItemOption = TableInfo.read(_db, "menuItemOption");
        if (!_infoMenuItemOption.equals(_existingMenuItemOption)) {
          return new RoomOpenHelper.ValidationResult(false, "menuItemOption(com.lorlalin.core.features.data.local.db.MenuItemOptionDb).\n"
                  + " Expected:\n" + _infoMenuItemOption + "\n"
                  + " Found:\n" + _existingMenuItemOption);
        }
        // Expected layout of the option group table; the three quantity and flag columns must be
        // NOT NULL, the text columns nullable.
        final HashMap<String, TableInfo.Column> _columnsMenuItemOptionGroup = new HashMap<String, TableInfo.Column>(10);
        _columnsMenuItemOptionGroup.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMenuItemOptionGroup.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMenuItemOptionGroup.put("nameFr", new TableInfo.Column("nameFr", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMenuItemOptionGroup.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMenuItemOptionGroup.put("descriptionFr", new TableInfo.Column("descriptionFr", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMenuItemOptionGroup.put("maxQuantity", new TableInfo.Column("maxQuantity", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMenuItemOptionGroup.put("minQuantity", new TableInfo.Column("minQuantity", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMenuItemOptionGroup.put("singleSelectionFlag", new TableInfo.Column("singleSelectionFlag", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMenuItemOptionGroup.put("digitalAsset", new TableInfo.Column("digitalAsset", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMenuItemOptionGroup.put("menuId", new TableInfo.Column("menuId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMenuItemOptionGroup = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMenuItemOptionGroup = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMenuItemOptionGroup = new TableInfo("menuItemOptionGroup", _columnsMenuItemOptionGroup, _foreignKeysMenuItemOptionGroup, _indicesMenuItemOptionGroup);
        final TableInfo _existingMenuItemOptionGroup = TableInfo.read(_db, "menuItemOptionGroup");
        if (!_infoMenuItemOptionGroup.equals(_existingMenuItemOptionGroup)) {
          return new RoomOpenHelper.ValidationResult(false, "menuItemOptionGroup(com.lorlalin.core.features.data.local.db.MenuItemOptionGroupDb).\n"
                  + " Expected:\n" + _infoMenuItemOptionGroup + "\n"
                  + " Found:\n" + _existingMenuItemOptionGroup);
        }
        // Five columns keyed by id; amount must be REAL and NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsOptionPrice = new HashMap<String, TableInfo.Column>(5);
        _columnsOptionPrice.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOptionPrice.put("amount", new TableInfo.Column("amount", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOptionPrice.put("calCount", new TableInfo.Column("calCount", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOptionPrice.put("size", new TableInfo.Column("size", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOptionPrice.put("menuItemId", new TableInfo.Column("menuItemId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysOptionPrice = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesOptionPrice = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoOptionPrice = new TableInfo("optionPrice", _columnsOptionPrice, _foreignKeysOptionPrice, _indicesOptionPrice);
        final TableInfo _existingOptionPrice = TableInfo.read(_db, "optionPrice");
        if (!_infoOptionPrice.equals(_existingOptionPrice)) {
          return new RoomOpenHelper.ValidationResult(false, "optionPrice(com.lorlalin.core.features.data.local.db.OptionPriceDb).\n"
                  + " Expected:\n" + _infoOptionPrice + "\n"
                  + " Found:\n" + _existingOptionPrice);
        }
        // Key positions id 1 and menuItemId 2; decimalAmount is checked as a NOT NULL REAL.
        final HashMap<String, TableInfo.Column> _columnsNutritionFact = new HashMap<String, TableInfo.Column>(4);
        _columnsNutritionFact.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNutritionFact.put("decimalAmount", new TableInfo.Column("decimalAmount", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNutritionFact.put("label", new TableInfo.Column("label", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNutritionFact.put("menuItemId", new TableInfo.Column("menuItemId", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNutritionFact = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNutritionFact = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoNutritionFact = new TableInfo("nutritionFact", _columnsNutritionFact, _foreignKeysNutritionFact, _indicesNutritionFact);
        final TableInfo _existingNutritionFact = TableInfo.read(_db, "nutritionFact");
        if (!_infoNutritionFact.equals(_existingNutritionFact)) {
          return new RoomOpenHelper.ValidationResult(false, "nutritionFact(com.lorlalin.core.features.data.local.db.NutritionFactDb).\n"
                  + " Expected:\n" + _infoNutritionFact + "\n"
                  + " Found:\n" + _existingNutritionFact);
        }
        // Eight columns with key positions id 1 and menuItemId 2; points and calCount are checked
        // as nullable.
        final HashMap<String, TableInfo.Column> _columnsMenuItemPrice = new HashMap<String, TableInfo.Column>(8);
        _columnsMenuItemPrice.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMenuItemPrice.put("amount", new TableInfo.Column("amount", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMenuItemPrice.put("calCount", new TableInfo.Column("calCount", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMenuItemPrice.put("size", new TableInfo.Column("size", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMenuItemPrice.put("sizeFr", new TableInfo.Column("sizeFr", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMenuItemPrice.put("menuItemId", new TableInfo.Column("menuItemId", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMenuItemPrice.put("menuId", new TableInfo.Column("menuId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMenuItemPrice.put("points", new TableInfo.Column("points", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMenuItemPrice = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMenuItemPrice = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMenuItemPrice = new TableInfo("menuItemPrice", _columnsMenuItemPrice, _foreignKeysMenuItemPrice, _indicesMenuItemPrice);
        final TableInfo _existingMenuItemPrice = TableInfo.read(_db, "menuItemPrice");
        if (!_infoMenuItemPrice.equals(_existingMenuItemPrice)) {
          return new RoomOpenHelper.ValidationResult(false, "menuItemPrice(com.lorlalin.core.features.data.local.db.MenuItemPriceDb).\n"
                  + " Expected:\n" + _infoMenuItemPrice + "\n"
                  + " Found:\n" + _existingMenuItemPrice);
        }
        // Only id is in the key; the expected index set stays empty, matching the table having no
        // secondary index.
        final HashMap<String, TableInfo.Column> _columnsMenuItemPriceMembership = new HashMap<String, TableInfo.Column>(6);
        _columnsMenuItemPriceMembership.put("menuItemOptionGroupId", new TableInfo.Column("menuItemOptionGroupId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMenuItemPriceMembership.put("menuItemPriceId", new TableInfo.Column("menuItemPriceId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMenuItemPriceMembership.put("sequence", new TableInfo.Column("sequence", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMenuItemPriceMembership.put("menuItemId", new TableInfo.Column("menuItemId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMenuItemPriceMembership.put("menuId", new TableInfo.Column("menuId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMenuItemPriceMembership.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMenuItemPriceMembership = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMenuItemPriceMembership = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMenuItemPriceMembership = new TableInfo("menuItemPriceMembership", _columnsMenuItemPriceMembership, _foreignKeysMenuItemPriceMembership, _indicesMenuItemPriceMembership);
        final TableInfo _existingMenuItemPriceMembership = TableInfo.read(_db, "menuItemPriceMembership");
        if (!_infoMenuItemPriceMembership.equals(_existingMenuItemPriceMembership)) {
          return new RoomOpenHelper.ValidationResult(false, "menuItemPriceMembership(com.lorlalin.core.features.data.local.db.MenuItemPriceMembershipDb).\n"
                  + " Expected:\n" + _infoMenuItemPriceMembership + "\n"
                  + " Found:\n" + _existingMenuItemPriceMembership);
        }
        // Positions menuItemId 1, menuItemOptionGroupId 2 and sequence 3 trace the three-column
        // key of the CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsMenuItemMembership = new HashMap<String, TableInfo.Column>(3);
        _columnsMenuItemMembership.put("menuItemOptionGroupId", new TableInfo.Column("menuItemOptionGroupId", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMenuItemMembership.put("sequence", new TableInfo.Column("sequence", "INTEGER", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMenuItemMembership.put("menuItemId", new TableInfo.Column("menuItemId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMenuItemMembership = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMenuItemMembership = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMenuItemMembership = new TableInfo("menuItemMembership", _columnsMenuItemMembership, _foreignKeysMenuItemMembership, _indicesMenuItemMembership);
        final TableInfo _existingMenuItemMembership = TableInfo.read(_db, "menuItemMembership");
        if (!_infoMenuItemMembership.equals(_existingMenuItemMembership)) {
          return new RoomOpenHelper.ValidationResult(false, "menuItemMembership(com.lorlalin.core.features.data.local.db.MenuItemMembershipDb).\n"
                  + " Expected:\n" + _infoMenuItemMembership + "\n"
                  + " Found:\n" + _existingMenuItemMembership);
        }
        // Five columns, id the key, plus one expected unique index covering the other four.
        final HashMap<String, TableInfo.Column> _columnsOptionOptionGroupMembership = new HashMap<String, TableInfo.Column>(5);
        _columnsOptionOptionGroupMembership.put("parentOptionId", new TableInfo.Column("parentOptionId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOptionOptionGroupMembership.put("childGroupId", new TableInfo.Column("childGroupId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOptionOptionGroupMembership.put("sequence", new TableInfo.Column("sequence", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOptionOptionGroupMembership.put("menuId", new TableInfo.Column("menuId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOptionOptionGroupMembership.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysOptionOptionGroupMembership = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesOptionOptionGroupMembership = new HashSet<TableInfo.Index>(1);
        // The unique flag and the four-column order must match the CREATE UNIQUE INDEX statement
        // exactly.
        _indicesOptionOptionGroupMembership.add(new TableInfo.Index("index_optionOptionGroupMembership_parentOptionId_childGroupId_sequence_menuId", true, Arrays.asList("parentOptionId","childGroupId","sequence","menuId")));
        final TableInfo _infoOptionOptionGroupMembership = new TableInfo("optionOptionGroupMembership", _columnsOptionOptionGroupMembership, _foreignKeysOptionOptionGroupMembership, _indicesOptionOptionGroupMembership);
        final TableInfo _existingOptionOptionGroupMembership = TableInfo.read(_db, "optionOptionGroupMembership");
        if (!_infoOptionOptionGroupMembership.equals(_existingOptionOptionGroupMembership)) {
          // The class named in this message differs from the table name, so search by the class
          // name when tracing a failure here.
          return new RoomOpenHelper.ValidationResult(false, "optionOptionGroupMembership(com.lorlalin.core.features.data.local.db.MenuItemOptionOptionGroupMembershipDb).\n"
                  + " Expected:\n" + _infoOptionOptionGroupMembership + "\n"
                  + " Found:\n" + _existingOptionOptionGroupMembership);
        }
        // Seven columns with id as the key; preselected and toggle must be NOT NULL integers.
        final HashMap<String, TableInfo.Column> _columnsOptionGroupOptionMembership = new HashMap<String, TableInfo.Column>(7);
        _columnsOptionGroupOptionMembership.put("parentGroupId", new TableInfo.Column("parentGroupId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOptionGroupOptionMembership.put("childOptionId", new TableInfo.Column("childOptionId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOptionGroupOptionMembership.put("sequence", new TableInfo.Column("sequence", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOptionGroupOptionMembership.put("menuId", new TableInfo.Column("menuId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOptionGroupOptionMembership.put("preselected", new TableInfo.Column("preselected", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOptionGroupOptionMembership.put("toggle", new TableInfo.Column("toggle", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOptionGroupOptionMembership.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysOptionGroupOptionMembership = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesOptionGroupOptionMembership = new HashSet<TableInfo.Index>(1);
        // The expected unique index over parentGroupId, childOptionId, sequence and menuId, with
        // the same name as in createAllTables.
        _indicesOptionGroupOptionMembership.add(new TableInfo.Index("index_optionGroupOptionMembership_parentGroupId_childOptionId_sequence_menuId", true, Arrays.asList("parentGroupId","childOptionId","sequence","menuId")));
        final TableInfo _infoOptionGroupOptionMembership = new TableInfo("optionGroupOptionMembership", _columnsOptionGroupOptionMembership, _foreignKeysOptionGroupOptionMembership, _indicesOptionGroupOptionMembership);
        final TableInfo _existingOptionGroupOptionMembership = TableInfo.read(_db, "optionGroupOptionMembership");
        if (!_infoOptionGroupOptionMembership.equals(_existingOptionGroupOptionMembership)) {
          return new RoomOpenHelper.ValidationResult(false, "optionGroupOptionMembership(com.lorlalin.core.features.data.local.db.MenuItemOptionGroupOptionMembershipDb).\n"
                  + " Expected:\n" + _infoOptionGroupOptionMembership + "\n"
                  + " Found:\n" + _existingOptionGroupOptionMembership);
        }
        // restaurantId is key position 1 and menuId position 2, matching PRIMARY KEY(restaurantId,
        // menuId) though menuId is the first column.
        final HashMap<String, TableInfo.Column> _columnsRegistrationData = new HashMap<String, TableInfo.Column>(4);
        _columnsRegistrationData.put("menuId", new TableInfo.Column("menuId", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRegistrationData.put("restaurantId", new TableInfo.Column("restaurantId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRegistrationData.put("timeStamp", new TableInfo.Column("timeStamp", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRegistrationData.put("fullCached", new TableInfo.Column("fullCached", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRegistrationData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRegistrationData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRegistrationData = new TableInfo("registrationData", _columnsRegistrationData, _foreignKeysRegistrationData, _indicesRegistrationData);
        final TableInfo _existingRegistrationData = TableInfo.read(_db, "registrationData");
        if (!_infoRegistrationData.equals(_existingRegistrationData)) {
          return new RoomOpenHelper.ValidationResult(false, "registrationData(com.lorlalin.core.features.data.local.db.RegistrationDataDb).\n"
                  + " Expected:\n" + _infoRegistrationData + "\n"
                  + " Found:\n" + _existingRegistrationData);
        }
        // Sixteen columns keyed by position; id is NOT NULL but outside the key, and both date
        // columns are nullable integers.
        final HashMap<String, TableInfo.Column> _columnsOffer = new HashMap<String, TableInfo.Column>(16);
        _columnsOffer.put("position", new TableInfo.Column("position", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOffer.put("id", new TableInfo.Column("id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOffer.put("link", new TableInfo.Column("link", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOffer.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOffer.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOffer.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOffer.put("thresholdType", new TableInfo.Column("thresholdType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOffer.put("progressStep", new TableInfo.Column("progressStep", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOffer.put("progressCurrentValue", new TableInfo.Column("progressCurrentValue", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOffer.put("progressCurrentThreshold", new TableInfo.Column("progressCurrentThreshold", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOffer.put("earnedDate", new TableInfo.Column("earnedDate", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOffer.put("expirationDate", new TableInfo.Column("expirationDate", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOffer.put("timeZone", new TableInfo.Column("timeZone", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOffer.put("progressValuePercent", new TableInfo.Column("progressValuePercent", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOffer.put("isPromotion", new TableInfo.Column("isPromotion", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOffer.put("triggerList", new TableInfo.Column("triggerList", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysOffer = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesOffer = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoOffer = new TableInfo("offer", _columnsOffer, _foreignKeysOffer, _indicesOffer);
        final TableInfo _existingOffer = TableInfo.read(_db, "offer");
        if (!_infoOffer.equals(_existingOffer)) {
          return new RoomOpenHelper.ValidationResult(false, "offer(com.lorlalin.core.features.data.local.db.Offer).\n"
                  + " Expected:\n" + _infoOffer + "\n"
                  + " Found:\n" + _existingOffer);
        }
        // Every column carries the not-null flag true; a live table that allowed nulls in any of
        // them would fail the check.
        final HashMap<String, TableInfo.Column> _columnsHistory = new HashMap<String, TableInfo.Column>(10);
        _columnsHistory.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistory.put("restaurantId", new TableInfo.Column("restaurantId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistory.put("restaurant", new TableInfo.Column("restaurant", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The map key is the bare word order; quoting is only needed in SQL text, not in this
        // metadata.
        _columnsHistory.put("order", new TableInfo.Column("order", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistory.put("totalAmount", new TableInfo.Column("totalAmount", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistory.put("paidAmount", new TableInfo.Column("paidAmount", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistory.put("status", new TableInfo.Column("status", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistory.put("orderType", new TableInfo.Column("orderType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistory.put("date", new TableInfo.Column("date", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistory.put("curbsideEnabled", new TableInfo.Column("curbsideEnabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysHistory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesHistory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoHistory = new TableInfo("history", _columnsHistory, _foreignKeysHistory, _indicesHistory);
        final TableInfo _existingHistory = TableInfo.read(_db, "history");
        if (!_infoHistory.equals(_existingHistory)) {
          return new RoomOpenHelper.ValidationResult(false, "history(com.lorlalin.core.features.data.local.db.OrderHistoryDb).\n"
                  + " Expected:\n" + _infoHistory + "\n"
                  + " Found:\n" + _existingHistory);
        }
        // Two columns: menuItemId is position 1 and menuItemGroupExternalId position 2, following
        // the key order rather than the column order.
        final HashMap<String, TableInfo.Column> _columnsMenuItemMenuCategoryMembership = new HashMap<String, TableInfo.Column>(2);
        _columnsMenuItemMenuCategoryMembership.put("menuItemGroupExternalId", new TableInfo.Column("menuItemGroupExternalId", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMenuItemMenuCategoryMembership.put("menuItemId", new TableInfo.Column("menuItemId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMenuItemMenuCategoryMembership = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMenuItemMenuCategoryMembership = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMenuItemMenuCategoryMembership = new TableInfo("menuItemMenuCategoryMembership", _columnsMenuItemMenuCategoryMembership, _foreignKeysMenuItemMenuCategoryMembership, _indicesMenuItemMenuCategoryMembership);
        final TableInfo _existingMenuItemMenuCategoryMembership = TableInfo.read(_db, "menuItemMenuCategoryMembership");
        if (!_infoMenuItemMenuCategoryMembership.equals(_existingMenuItemMenuCategoryMembership)) {
          return new RoomOpenHelper.ValidationResult(false, "menuItemMenuCategoryMembership(com.lorlalin.core.features.data.local.db.MenuItemMenuCategoryMembershipDb).\n"
                  + " Expected:\n" + _infoMenuItemMenuCategoryMembership + "\n"
                  + " Found:\n" + _existingMenuItemMenuCategoryMembership);
        }
        // id is the key at position 1 even though it is the third column; the two data columns are
        // nullable text.
        final HashMap<String, TableInfo.Column> _columnsMenuItemPrecached = new HashMap<String, TableInfo.Column>(4);
        _columnsMenuItemPrecached.put("menuItemData", new TableInfo.Column("menuItemData", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMenuItemPrecached.put("menuItemDataFr", new TableInfo.Column("menuItemDataFr", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMenuItemPrecached.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMenuItemPrecached.put("emptyOptions", new TableInfo.Column("emptyOptions", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMenuItemPrecached = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMenuItemPrecached = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMenuItemPrecached = new TableInfo("menuItemPrecached", _columnsMenuItemPrecached, _foreignKeysMenuItemPrecached, _indicesMenuItemPrecached);
        final TableInfo _existingMenuItemPrecached = TableInfo.read(_db, "menuItemPrecached");
        if (!_infoMenuItemPrecached.equals(_existingMenuItemPrecached)) {
          return new RoomOpenHelper.ValidationResult(false, "menuItemPrecached(com.lorlalin.core.features.data.local.db.MenuItemPreCachedDb).\n"
                  + " Expected:\n" + _infoMenuItemPrecached + "\n"
                  + " Found:\n" + _existingMenuItemPrecached);
        }
        // local_order_id is a TEXT key at position 1; the other four columns must all be NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsLocalOrders = new HashMap<String, TableInfo.Column>(5);
        _columnsLocalOrders.put("local_order_id", new TableInfo.Column("local_order_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalOrders.put("request_data", new TableInfo.Column("request_data", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalOrders.put("customer_id", new TableInfo.Column("customer_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalOrders.put("restaurant_id", new TableInfo.Column("restaurant_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalOrders.put("created_timestamp", new TableInfo.Column("created_timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLocalOrders = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLocalOrders = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLocalOrders = new TableInfo("local_orders", _columnsLocalOrders, _foreignKeysLocalOrders, _indicesLocalOrders);
        final TableInfo _existingLocalOrders = TableInfo.read(_db, "local_orders");
        if (!_infoLocalOrders.equals(_existingLocalOrders)) {
          return new RoomOpenHelper.ValidationResult(false, "local_orders(com.lorlalin.core.features.data.local.db.LocalOrderDb).\n"
                  + " Expected:\n" + _infoLocalOrders + "\n"
                  + " Found:\n" + _existingLocalOrders);
        }
        // Eight NOT NULL columns with key positions id 1 and restaurantId 2; price must be REAL.
        final HashMap<String, TableInfo.Column> _columnsGrabAndGoItems = new HashMap<String, TableInfo.Column>(8);
        _columnsGrabAndGoItems.put("category", new TableInfo.Column("category", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGrabAndGoItems.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGrabAndGoItems.put("restaurantId", new TableInfo.Column("restaurantId", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGrabAndGoItems.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGrabAndGoItems.put("posId", new TableInfo.Column("posId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGrabAndGoItems.put("price", new TableInfo.Column("price", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGrabAndGoItems.put("priceLevel", new TableInfo.Column("priceLevel", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGrabAndGoItems.put("scanCode", new TableInfo.Column("scanCode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGrabAndGoItems = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGrabAndGoItems = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoGrabAndGoItems = new TableInfo("grabAndGoItems", _columnsGrabAndGoItems, _foreignKeysGrabAndGoItems, _indicesGrabAndGoItems);
        final TableInfo _existingGrabAndGoItems = TableInfo.read(_db, "grabAndGoItems");
        if (!_infoGrabAndGoItems.equals(_existingGrabAndGoItems)) {
          return new RoomOpenHelper.ValidationResult(false, "grabAndGoItems(com.lorlalin.core.features.data.local.db.GrabAndGoItemDb).\n"
                  + " Expected:\n" + _infoGrabAndGoItems + "\n"
                  + " Found:\n" + _existingGrabAndGoItems);
        }
        // Reached only when all twenty-six tables matched; a null message is enough for a valid
        // result.
        return new RoomOpenHelper.ValidationResult(true, null);
      }

      // Nothing needs rebuilding after migrations, since this schema has no full-text tables whose
      // triggers onPreMigrate would have removed.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }
    }, "1222350d16e3512234f8d646321dcf83", "4929a724ba6c0592d3cc7e54b5cc33f8");
    // The helper configuration carries the context and file name from the DatabaseConfiguration
    // and the RoomOpenHelper callback built above, so all create, migrate, validate and open
    // events flow into the delegate.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory comes from the DatabaseConfiguration, so the actual SQLite helper implementation
    // is chosen by whoever built the database; this class only supplies the callback.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Sets up change tracking so observers are notified when any of the listed tables is written.
  // The shadow-table and view maps are empty because the schema has no full-text tables or views.
  // A table missing from this list would not trigger observers, so new tables must be added here
  // as well as in createAllTables.
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "allergyFact","availabilitySchedule","badge","ingredient","menu","menuDigitalAsset","menuItem","menuItemDigitalAsset","menuItemGroup","menuItemGroupDigitalAssets","menuItemOption","menuItemOptionGroup","optionPrice","nutritionFact","menuItemPrice","menuItemPriceMembership","menuItemMembership","optionOptionGroupMembership","optionGroupOptionMembership","registrationData","offer","history","menuItemMenuCategoryMembership","menuItemPrecached","local_orders","grabAndGoItems");
  }

  // Empties every table in one transaction while keeping the schema. DELETE does not reset
  // SQLite's AUTOINCREMENT counters, so the five tables with AUTOINCREMENT ids keep counting up
  // from their old maximum after a clear.
  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, unless the database was built to allow main-thread
    // queries, since deleting from twenty-six tables and vacuuming can block for a long time.
    super.assertNotMainThread();
    // Takes the writable connection before the transaction so the same handle is used for the
    // checkpoint and VACUUM in the finally block.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Going through super.beginTransaction rather than the raw handle keeps Room's transaction
      // bookkeeping, including invalidation tracking, in step with the deletes.
      super.beginTransaction();
      // The tables declare no foreign keys, so the delete order carries no constraint; it simply
      // follows the table list used everywhere else.
      _db.execSQL("DELETE FROM `allergyFact`");
      _db.execSQL("DELETE FROM `availabilitySchedule`");
      _db.execSQL("DELETE FROM `badge`");
      _db.execSQL("DELETE FROM `ingredient`");
      _db.execSQL("DELETE FROM `menu`");
      _db.execSQL("DELETE FROM `menuDigitalAsset`");
      _db.execSQL("DELETE FROM `menuItem`");
      _db.execSQL("DELETE FROM `menuItemDigitalAsset`");
      _db.execSQL("DELETE FROM `menuItemGroup`");
      _db.execSQL("DELETE FROM `menuItemGroupDigitalAssets`");
      _db.execSQL("DELETE FROM `menuItemOption`");
      _db.execSQL("DELETE FROM `menuItemOptionGroup`");
      _db.execSQL("DELETE FROM `optionPrice`");
      _db.execSQL("DELETE FROM `nutritionFact`");
      _db.execSQL("DELETE FROM `menuItemPrice`");
      _db.execSQL("DELETE FROM `menuItemPriceMembership`");
      _db.execSQL("DELETE FROM `menuItemMembership`");
      _db.execSQL("DELETE FROM `optionOptionGroupMembership`");
      _db.execSQL("DELETE FROM `optionGroupOptionMembership`");
      _db.execSQL("DELETE FROM `registrationData`");
      _db.execSQL("DELETE FROM `offer`");
      _db.execSQL("DELETE FROM `history`");
      _db.execSQL("DELETE FROM `menuItemMenuCategoryMembership`");
      _db.execSQL("DELETE FROM `menuItemPrecached`");
      _db.execSQL("DELETE FROM `local_orders`");
      _db.execSQL("DELETE FROM `grabAndGoItems`");
      // Only marks the transaction for commit; if any DELETE throws, this line is skipped and
      // endTransaction rolls every table back, so the clear is all or nothing.
      super.setTransactionSuccessful();
    } finally {
      // Runs whether the deletes succeeded or failed, so the transaction is always closed before
      // the checkpoint and VACUUM below.
      super.endTransaction();
      // Forces a full write-ahead-log checkpoint so deleted pages are written back to the main
      // file before compacting; the returned cursor is closed at once since its rows are not
      // needed.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so when clearAllTables was called within an
      // outer transaction the compaction is skipped and only the deletes, committed with that
      // outer transaction, take effect.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Returns the one menu DAO for this database, built on first call. The unlocked read serves the
  // common case; the synchronized block re-checks the field so two threads racing on the first
  // call still create only one MenuDao_Impl.
  @Override
  public MenuDao menuDao() {
    if (_menuDao != null) {
      return _menuDao;
    } else {
      synchronized(this) {
        if(_menuDao == null) {
          // Constructed with this database so the DAO runs its queries on the same connection and
          // invalidation tracker.
          _menuDao = new MenuDao_Impl(this);
        }
        return _menuDao;
      }
    }
  }

  // Same double-checked pattern as menuDao(): returns the cached CustomerDao_Impl, creating it
  // under the database's own lock only when the field is still null.
  @Override
  public CustomerDao customerDao() {
    if (_customerDao != null) {
      return _customerDao;
    } else {
      synchronized(this) {
        if(_customerDao == null) {
          _customerDao = new CustomerDao_Impl(this);
        }
        return _customerDao;
      }
    }
  }

  // Lazily creates and caches the LocalOrderDao_Impl; all three getters lock on this same object,
  // so first calls of different DAOs briefly wait on one another.
  @Override
  public LocalOrderDao localOrderDao() {
    if (_localOrderDao != null) {
      return _localOrderDao;
    } else {
      synchronized(this) {
        if(_localOrderDao == null) {
          _localOrderDao = new LocalOrderDao_Impl(this);
        }
        return _localOrderDao;
      }
    }
  }
}

/*
 * Stores and reads a restaurant menu cache, order history and grab-and-go items in SQLite through
 * Room. The constructor builds one insertion adapter per entity, one delete adapter and one update
 * adapter for menus, and a set of reusable fixed SQL statements, all bound to the same
 * RoomDatabase. Each write method wraps a single adapter call or statement in a transaction that
 * commits only when the call returns normally. Read methods either query at once and map the
 * cursor to entities, or put the same mapping in a Callable that the invalidation tracker reruns
 * as LiveData whenever a listed table changes. Varargs filters expand to one placeholder per
 * value, and the group-with-items query fills its item lists through a helper that splits large
 * key sets into batches.
 */
package com.lorlalin.core.features.data.local;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.paging.DataSource;
import androidx.paging.DataSource.Factory;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.paging.LimitOffsetDataSource;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.lorlalin.core.features.data.ItemNode;
import com.lorlalin.core.features.data.local.db.AllergyFactDb;
import com.lorlalin.core.features.data.local.db.AvailabilityScheduleDb;
import com.lorlalin.core.features.data.local.db.BadgeDb;
import com.lorlalin.core.features.data.local.db.GrabAndGoItemDb;
import com.lorlalin.core.features.data.local.db.IngredientDb;
import com.lorlalin.core.features.data.local.db.MenuDb;
import com.lorlalin.core.features.data.local.db.MenuDigitalAssetDb;
import com.lorlalin.core.features.data.local.db.MenuItemDb;
import com.lorlalin.core.features.data.local.db.MenuItemDigitalAssetDb;
import com.lorlalin.core.features.data.local.db.MenuItemGroupAndAllItemsDb;
import com.lorlalin.core.features.data.local.db.MenuItemGroupDb;
import com.lorlalin.core.features.data.local.db.MenuItemGroupDigitalAssetsDb;
import com.lorlalin.core.features.data.local.db.MenuItemMembershipDb;
import com.lorlalin.core.features.data.local.db.MenuItemMenu;
import com.lorlalin.core.features.data.local.db.MenuItemMenuCategoryMembershipDb;
import com.lorlalin.core.features.data.local.db.MenuItemOptionDb;
import com.lorlalin.core.features.data.local.db.MenuItemOptionGroupDb;
import com.lorlalin.core.features.data.local.db.MenuItemOptionGroupOptionMembershipDb;
import com.lorlalin.core.features.data.local.db.MenuItemOptionOptionGroupMembershipDb;
import com.lorlalin.core.features.data.local.db.MenuItemPreCachedDb;
import com.lorlalin.core.features.data.local.db.MenuItemPriceDb;
import com.lorlalin.core.features.data.local.db.MenuItemPriceMembershipDb;
import com.lorlalin.core.features.data.local.db.NutritionFactDb;
import com.lorlalin.core.features.data.local.db.OrderHistoryDb;
import com.lorlalin.core.features.data.local.db.RegistrationDataDb;
import com.lorlalin.core.features.data.local.db.converter.DataConverter;
import com.lorlalin.core.features.data.local.db.converter.ItemNodeConverter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * Room implementation of MenuDao, in the form room-compiler 2.2.5 generates. The concrete
 * methods MenuDao marks with @Transaction together with @Insert or @Delete are not wrapped here,
 * as that compiler leaves them out.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class MenuDao_Impl extends MenuDao {
  // Database that every adapter, shared statement and query in this class is bound to. It also
  // owns the transactions used by the write methods and the invalidation tracker behind every
  // LiveData result.
  private final RoomDatabase __db;

  // Each insertion adapter holds one INSERT OR REPLACE statement and a bind method that copies an
  // entity's fields into its placeholders. When a row's primary or unique key already exists,
  // SQLite deletes the old row and inserts the new one instead of failing.
  private final EntityInsertionAdapter<OrderHistoryDb> __insertionAdapterOfOrderHistoryDb;

  private final EntityInsertionAdapter<MenuItemOptionDb> __insertionAdapterOfMenuItemOptionDb;

  private final EntityInsertionAdapter<MenuItemOptionGroupDb> __insertionAdapterOfMenuItemOptionGroupDb;

  private final EntityInsertionAdapter<MenuItemOptionOptionGroupMembershipDb> __insertionAdapterOfMenuItemOptionOptionGroupMembershipDb;

  private final EntityInsertionAdapter<MenuItemOptionGroupOptionMembershipDb> __insertionAdapterOfMenuItemOptionGroupOptionMembershipDb;

  private final EntityInsertionAdapter<RegistrationDataDb> __insertionAdapterOfRegistrationDataDb;

  private final EntityInsertionAdapter<GrabAndGoItemDb> __insertionAdapterOfGrabAndGoItemDb;

  private final EntityInsertionAdapter<MenuItemPreCachedDb> __insertionAdapterOfMenuItemPreCachedDb;

  // Instance converter that turns an ItemNode into the string stored in menuItemPrecached and
  // back. It is used when writing precached rows and again in getNode and getNodeFr.
  private final ItemNodeConverter __itemNodeConverter = new ItemNodeConverter();

  private final EntityInsertionAdapter<MenuItemDigitalAssetDb> __insertionAdapterOfMenuItemDigitalAssetDb;

  private final EntityInsertionAdapter<MenuDb> __insertionAdapterOfMenuDb;

  private final EntityInsertionAdapter<MenuDigitalAssetDb> __insertionAdapterOfMenuDigitalAssetDb;

  private final EntityInsertionAdapter<AvailabilityScheduleDb> __insertionAdapterOfAvailabilityScheduleDb;

  private final EntityInsertionAdapter<MenuItemGroupDigitalAssetsDb> __insertionAdapterOfMenuItemGroupDigitalAssetsDb;

  private final EntityInsertionAdapter<MenuItemGroupDb> __insertionAdapterOfMenuItemGroupDb;

  private final EntityInsertionAdapter<BadgeDb> __insertionAdapterOfBadgeDb;

  private final EntityInsertionAdapter<AllergyFactDb> __insertionAdapterOfAllergyFactDb;

  private final EntityInsertionAdapter<IngredientDb> __insertionAdapterOfIngredientDb;

  private final EntityInsertionAdapter<MenuItemPriceDb> __insertionAdapterOfMenuItemPriceDb;

  private final EntityInsertionAdapter<MenuItemPriceMembershipDb> __insertionAdapterOfMenuItemPriceMembershipDb;

  private final EntityInsertionAdapter<NutritionFactDb> __insertionAdapterOfNutritionFactDb;

  private final EntityInsertionAdapter<MenuItemMembershipDb> __insertionAdapterOfMenuItemMembershipDb;

  private final EntityInsertionAdapter<MenuItemMenuCategoryMembershipDb> __insertionAdapterOfMenuItemMenuCategoryMembershipDb;

  private final EntityInsertionAdapter<MenuItemDb> __insertionAdapterOfMenuItemDb;

  // Deletes menu rows matched by id alone, so only getId of the passed MenuDb matters.
  private final EntityDeletionOrUpdateAdapter<MenuDb> __deletionAdapterOfMenuDb;

  // Rewrites every column of the menu row whose id equals the entity's id. The id is bound twice:
  // at index 1 as the new value and at index 10 in the WHERE clause.
  private final EntityDeletionOrUpdateAdapter<MenuDb> __updateAdapterOfMenuDb;

  // Each shared statement supplies fixed SQL and lends out its compiled form through acquire and
  // release, so repeated calls reuse one compiled statement. A _1 or _2 suffix marks another
  // overload of the same method name that uses a different WHERE clause.
  private final SharedSQLiteStatement __preparedStmtOfDeleteMenu;

  private final SharedSQLiteStatement __preparedStmtOfDeleteMenu_1;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAvailabilitySchedules;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAvailabilitySchedules_1;

  private final SharedSQLiteStatement __preparedStmtOfDeleteMenuDigitalAsset;

  private final SharedSQLiteStatement __preparedStmtOfDeleteMenuDigitalAsset_1;

  private final SharedSQLiteStatement __preparedStmtOfDeleteMenuItemDigitalAssets;

  private final SharedSQLiteStatement __preparedStmtOfDeleteMenuItemGroupDigitalAssets;

  private final SharedSQLiteStatement __preparedStmtOfDeleteMenuItemGroupDigitalAssets_1;

  private final SharedSQLiteStatement __preparedStmtOfDeleteMenuItemGroups;

  private final SharedSQLiteStatement __preparedStmtOfDeleteMenuItemGroups_1;

  private final SharedSQLiteStatement __preparedStmtOfDeleteHistory;

  private final SharedSQLiteStatement __preparedStmtOfDeleteRegistrationData;

  private final SharedSQLiteStatement __preparedStmtOfDeleteRegistrationData_1;

  private final SharedSQLiteStatement __preparedStmtOfDeleteRegistrationData_2;

  private final SharedSQLiteStatement __preparedStmtOfUpdateRegistrationData;

  private final SharedSQLiteStatement __preparedStmtOfUpdateRegistrationData_1;

  private final SharedSQLiteStatement __preparedStmtOfDeleteGrabAndGoItems;

  private final SharedSQLiteStatement __preparedStmtOfDeleteIngredients;

  private final SharedSQLiteStatement __preparedStmtOfDeleteMenuItemPrices;

  private final SharedSQLiteStatement __preparedStmtOfDeleteMenuItemPriceMembership;

  private final SharedSQLiteStatement __preparedStmtOfDeleteNutritionFacts;

  private final SharedSQLiteStatement __preparedStmtOfDeleteMenuItemMembership;

  private final SharedSQLiteStatement __preparedStmtOfDeleteMenuItemMenuCategoryMembership;

  private final SharedSQLiteStatement __preparedStmtOfDeleteMenuItem;

  private final SharedSQLiteStatement __preparedStmtOfDeleteBadges;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllergyFacts;

  private final SharedSQLiteStatement __preparedStmtOfDeleteOptionGroupOptionMembership;

  private final SharedSQLiteStatement __preparedStmtOfDeleteOptionOptionGroupMembership;

  private final SharedSQLiteStatement __preparedStmtOfDeleteMenuItemOptionGroup;

  private final SharedSQLiteStatement __preparedStmtOfDeleteMenuItemOption;

  private final SharedSQLiteStatement __preparedStmtOfDeleteMenuItemPrecached;

  // Creates every adapter and shared statement up front. They only supply query text and bind
  // logic here; the SQL is compiled later, when a statement is first acquired.
  public MenuDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Order history rows have ten columns in placeholder order. Restaurant, order, amounts,
    // status, order type and date are all bound as strings, so any number or date formatting
    // happens before the entity reaches this adapter.
    this.__insertionAdapterOfOrderHistoryDb = new EntityInsertionAdapter<OrderHistoryDb>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `history` (`id`,`restaurantId`,`restaurant`,`order`,`totalAmount`,`paidAmount`,`status`,`orderType`,`date`,`curbsideEnabled`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OrderHistoryDb value) {
        // Bind indexes are 1-based and follow the column list in createQuery. Each nullable string
        // is bound with bindNull when absent, because bindString rejects a null value.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getRestaurantId());
        if (value.getRestaurant() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getRestaurant());
        }
        if (value.getOrder() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getOrder());
        }
        if (value.getTotalAmount() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTotalAmount());
        }
        if (value.getPaidAmount() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getPaidAmount());
        }
        if (value.getStatus() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getStatus());
        }
        if (value.getOrderType() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getOrderType());
        }
        if (value.getDate() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getDate());
        }
        // Booleans are stored as integers, true as 1 and false as 0. The readers in this class
        // turn any nonzero stored value back into true.
        final int _tmp;
        _tmp = value.getCurbsideEnabled() ? 1 : 0;
        stmt.bindLong(10, _tmp);
      }
    };
    // Option rows bind their id as given, with no nullif, so option ids must already be set by the
    // caller. calCount and menuItemOptionGroupId are nullable Integers and are stored as NULL when
    // missing.
    this.__insertionAdapterOfMenuItemOptionDb = new EntityInsertionAdapter<MenuItemOptionDb>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `menuItemOption` (`id`,`name`,`nameFr`,`amount`,`calCount`,`size`,`sizeFr`,`priceId`,`menuItemOptionGroupId`,`menuId`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MenuItemOptionDb value) {
        stmt.bindLong(1, value.getId());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getNameFr() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getNameFr());
        }
        // The amount is bound as a double, so a value such as 2.75 is stored as a REAL exactly as
        // the entity holds it.
        stmt.bindDouble(4, value.getAmount());
        if (value.getCalCount() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getCalCount());
        }
        if (value.getSize() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getSize());
        }
        if (value.getSizeFr() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getSizeFr());
        }
        stmt.bindLong(8, value.getPriceId());
        // A missing option group id is stored as NULL, and the readers give it back as a null
        // Integer rather than 0.
        if (value.getMenuItemOptionGroupId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getMenuItemOptionGroupId());
        }
        // menuId tags the option with its menu. deleteMenuItemOption(menuIds) removes rows by this
        // column, and getOptions joins on it to reach the menu and its registration.
        stmt.bindLong(10, value.getMenuId());
      }
    };
    // Option group rows bind name, nameFr, description, descriptionFr in that column order. The
    // read side passes description before nameFr to the MenuItemOptionGroupDb constructor, so
    // argument order and column order differ.
    this.__insertionAdapterOfMenuItemOptionGroupDb = new EntityInsertionAdapter<MenuItemOptionGroupDb>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `menuItemOptionGroup` (`id`,`name`,`nameFr`,`description`,`descriptionFr`,`maxQuantity`,`minQuantity`,`singleSelectionFlag`,`digitalAsset`,`menuId`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MenuItemOptionGroupDb value) {
        stmt.bindLong(1, value.getId());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getNameFr() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getNameFr());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDescription());
        }
        if (value.getDescriptionFr() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDescriptionFr());
        }
        // maxQuantity and minQuantity are plain ints, so an unset value is stored as 0, never
        // NULL.
        stmt.bindLong(6, value.getMaxQuantity());
        stmt.bindLong(7, value.getMinQuantity());
        final int _tmp;
        _tmp = value.isSingleSelectionFlag() ? 1 : 0;
        stmt.bindLong(8, _tmp);
        // digitalAsset is a nullable string. getOptionsGroupImagesLink later skips rows where it
        // is NULL or the empty string.
        if (value.getDigitalAsset() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getDigitalAsset());
        }
        // menuId ties the group to a menu for deleteMenuItemOptionGroup(menuIds) and for the
        // modifiersMenu joins in the option group queries.
        stmt.bindLong(10, value.getMenuId());
      }
    };
    // nullif(?, 0) stores a bound id of 0 as NULL. A membership built without an id is therefore
    // inserted without one, and if the id column is an integer primary key, SQLite assigns the
    // next rowid.
    this.__insertionAdapterOfMenuItemOptionOptionGroupMembershipDb = new EntityInsertionAdapter<MenuItemOptionOptionGroupMembershipDb>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `optionOptionGroupMembership` (`id`,`childGroupId`,`parentOptionId`,`sequence`,`menuId`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MenuItemOptionOptionGroupMembershipDb value) {
        stmt.bindLong(1, value.getId());
        // getChildMenuItemOptionGroupId fills childGroupId at index 2, and getParentOptionId fills
        // parentOptionId at index 3. The readers pass these to the constructor in the opposite
        // order, parent option first.
        stmt.bindLong(2, value.getChildMenuItemOptionGroupId());
        stmt.bindLong(3, value.getParentOptionId());
        stmt.bindLong(4, value.getSequence());
        stmt.bindLong(5, value.getMenuId());
      }
    };
    // Links an option group (parentGroupId) to a child option. As with the other membership
    // tables, a zero id becomes NULL through nullif.
    this.__insertionAdapterOfMenuItemOptionGroupOptionMembershipDb = new EntityInsertionAdapter<MenuItemOptionGroupOptionMembershipDb>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `optionGroupOptionMembership` (`id`,`parentGroupId`,`childOptionId`,`sequence`,`toggle`,`preselected`,`menuId`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MenuItemOptionGroupOptionMembershipDb value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getParentMenuItemOptionGroupId());
        stmt.bindLong(3, value.getChildOptionId());
        stmt.bindLong(4, value.getSequence());
        // toggle goes to index 5 and preselected to index 6. The read side passes preselected
        // before toggle to the constructor, so keep the two apart when editing either side.
        final int _tmp;
        _tmp = value.isToggle() ? 1 : 0;
        stmt.bindLong(5, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isPreselected() ? 1 : 0;
        stmt.bindLong(6, _tmp_1);
        stmt.bindLong(7, value.getMenuId());
      }
    };
    // A registration row ties a restaurant to a menu, with a cache timestamp and a fullCached
    // flag. Every menu-scoped read that joins registrationData leaves out a menu that has no row
    // here.
    this.__insertionAdapterOfRegistrationDataDb = new EntityInsertionAdapter<RegistrationDataDb>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `registrationData` (`restaurantId`,`menuId`,`timeStamp`,`fullCached`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RegistrationDataDb value) {
        stmt.bindLong(1, value.getRestaurantId());
        stmt.bindLong(2, value.getMenuId());
        final Long _tmp;
        // The Date is turned into a Long by DataConverter.dateToTimestamp. When that returns null,
        // the column is stored as NULL, and readers hand a NULL column back to
        // DataConverter.fromTimestamp as null.
        _tmp = DataConverter.dateToTimestamp(value.getTimeStamp());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp);
        }
        final int _tmp_1;
        // fullCached is the flag set by updateRegistrationData and read as 0 or nonzero by
        // getNotFullCachedMenus.
        _tmp_1 = value.isFullCached() ? 1 : 0;
        stmt.bindLong(4, _tmp_1);
      }
    };
    // Grab-and-go items are stored per restaurantId and looked up by scanCode.
    // deleteGrabAndGoItems removes one restaurant's rows by the same column.
    this.__insertionAdapterOfGrabAndGoItemDb = new EntityInsertionAdapter<GrabAndGoItemDb>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `grabAndGoItems` (`category`,`id`,`restaurantId`,`name`,`posId`,`price`,`priceLevel`,`scanCode`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GrabAndGoItemDb value) {
        if (value.getCategory() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getCategory());
        }
        stmt.bindLong(2, value.getId());
        stmt.bindLong(3, value.getRestaurantId());
        if (value.getName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getName());
        }
        if (value.getPosId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getPosId());
        }
        // Price is bound as a double and priceLevel as an int. Neither can be null, so absent
        // values arrive as 0.
        stmt.bindDouble(6, value.getPrice());
        stmt.bindLong(7, value.getPriceLevel());
        if (value.getScanCode() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getScanCode());
        }
      }
    };
    // Each precached row holds one menu item's node tree twice, once in each language column, as
    // strings made by the ItemNode converter. It also holds an emptyOptions flag, which
    // isMenuItemWithEmptyOptions reads on its own.
    this.__insertionAdapterOfMenuItemPreCachedDb = new EntityInsertionAdapter<MenuItemPreCachedDb>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `menuItemPrecached` (`id`,`menuItemData`,`menuItemDataFr`,`emptyOptions`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MenuItemPreCachedDb value) {
        stmt.bindLong(1, value.getId());
        final String _tmp;
        // When the converter returns null for a tree, NULL is stored. getNode and getNodeFr later
        // pass that null string straight to fromJson.
        _tmp = __itemNodeConverter.toJson(value.getMenuItem());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = __itemNodeConverter.toJson(value.getMenuItemFr());
        if (_tmp_1 == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp_1);
        }
        final int _tmp_2;
        _tmp_2 = value.isEmptyOptions() ? 1 : 0;
        stmt.bindLong(4, _tmp_2);
      }
    };
    // Menu item images are keyed by the caller's id and linked by menuItemId. sequence gives their
    // position; nothing in this adapter orders them.
    this.__insertionAdapterOfMenuItemDigitalAssetDb = new EntityInsertionAdapter<MenuItemDigitalAssetDb>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `menuItemDigitalAsset` (`id`,`menuItemId`,`sequence`,`imageLink`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MenuItemDigitalAssetDb value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getMenuItemId());
        stmt.bindLong(3, value.getSequence());
        if (value.getImageLink() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getImageLink());
        }
      }
    };
    // Menu rows have nine columns. typeId is filtered by getMenusByRestaurantId, doNotDisplay = 0
    // is required there, and modifiersMenu = 1 selects the menus whose options and option groups
    // the option queries return.
    this.__insertionAdapterOfMenuDb = new EntityInsertionAdapter<MenuDb>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `menu` (`id`,`name`,`description`,`nameFr`,`descriptionFr`,`typeId`,`browseOnly`,`doNotDisplay`,`modifiersMenu`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MenuDb value) {
        stmt.bindLong(1, value.getId());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDescription());
        }
        if (value.getNameFr() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getNameFr());
        }
        if (value.getDescriptionFr() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDescriptionFr());
        }
        stmt.bindLong(6, value.getTypeId());
        final int _tmp;
        _tmp = value.isBrowseOnly() ? 1 : 0;
        stmt.bindLong(7, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isDoNotDisplay() ? 1 : 0;
        stmt.bindLong(8, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isModifiersMenu() ? 1 : 0;
        stmt.bindLong(9, _tmp_2);
      }
    };
    // The id column is named Id in this table. getMenusAsset reads it back under that same name.
    this.__insertionAdapterOfMenuDigitalAssetDb = new EntityInsertionAdapter<MenuDigitalAssetDb>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `menuDigitalAsset` (`Id`,`menuId`,`sequence`,`imageLink`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MenuDigitalAssetDb value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getMenuId());
        stmt.bindLong(3, value.getSequence());
        if (value.getImageLink() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getImageLink());
        }
      }
    };
    // getRestaurantId fills parentRestaurantId and getDayOfWeek fills day. Start time, end time
    // and day are stored as strings, exactly as the entity holds them.
    this.__insertionAdapterOfAvailabilityScheduleDb = new EntityInsertionAdapter<AvailabilityScheduleDb>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `availabilitySchedule` (`externalId`,`parentRestaurantId`,`parentMenuId`,`startTime`,`endTime`,`day`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AvailabilityScheduleDb value) {
        stmt.bindLong(1, value.getExternalId());
        stmt.bindLong(2, value.getRestaurantId());
        stmt.bindLong(3, value.getParentMenuId());
        if (value.getStartTime() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getStartTime());
        }
        if (value.getEndTime() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getEndTime());
        }
        if (value.getDayOfWeek() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getDayOfWeek());
        }
      }
    };
    // Group image rows link to menuItemGroup by its local id through menuItemGroupId.
    // deleteMenuItemGroupDigitalAssets(menuId) relies on this link when it finds rows through
    // menuItemGroup.
    this.__insertionAdapterOfMenuItemGroupDigitalAssetsDb = new EntityInsertionAdapter<MenuItemGroupDigitalAssetsDb>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `menuItemGroupDigitalAssets` (`id`,`menuItemGroupId`,`sequence`,`imageLink`,`priceLevelFlag`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MenuItemGroupDigitalAssetsDb value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getMenuItemGroupId());
        stmt.bindLong(3, value.getSequence());
        if (value.getImageLink() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getImageLink());
        }
        final int _tmp;
        _tmp = value.isPriceLevelFlag() ? 1 : 0;
        stmt.bindLong(5, _tmp);
      }
    };
    // A group has a local id, made by nullif when 0 is bound, and a separate externalId.
    // menuItem.menuItemGroupId and the asset tables point at the local id, while the pairing ids
    // and the category membership point at externalId.
    this.__insertionAdapterOfMenuItemGroupDb = new EntityInsertionAdapter<MenuItemGroupDb>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `menuItemGroup` (`id`,`externalId`,`menuId`,`name`,`description`,`nameFr`,`descriptionFr`,`drinkPairingsGroupId`,`foodPairingsGroupId`,`sidePairingsGroupId`,`dontDisplayFlag`,`sequence`,`priceLevelLabel`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MenuItemGroupDb value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getExternalId());
        stmt.bindLong(3, value.getMenuId());
        if (value.getName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getName());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDescription());
        }
        if (value.getNameFr() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getNameFr());
        }
        if (value.getDescriptionFr() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getDescriptionFr());
        }
        // The three pairing columns hold the externalId of another group. getMenuItemGroupPairings
        // treats 0 as no pairing and skips it.
        stmt.bindLong(8, value.getDrinkPairingsGroupId());
        stmt.bindLong(9, value.getFoodPairingsGroupId());
        stmt.bindLong(10, value.getSidePairingsGroupId());
        final int _tmp;
        // dontDisplayFlag = 1 puts a group in the pairing result set of getMenuItemGroupPairings.
        // getMenuItemGroupByIdWithDisplayFlagZero keeps only groups where it is 0.
        _tmp = value.isDontDisplayFlag() ? 1 : 0;
        stmt.bindLong(11, _tmp);
        stmt.bindLong(12, value.getSequence());
        if (value.getPriceLevelLabel() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getPriceLevelLabel());
        }
      }
    };
    // Badge rows have no id column of their own, only the owning menuItemId, a name, a label and a
    // sequence.
    this.__insertionAdapterOfBadgeDb = new EntityInsertionAdapter<BadgeDb>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `badge` (`menuItemId`,`name`,`label`,`sequence`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BadgeDb value) {
        stmt.bindLong(1, value.getMenuItemId());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getLabel() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getLabel());
        }
        stmt.bindLong(4, value.getSequence());
      }
    };
    // The code column is matched against the allergy codes given to
    // getMenuItemsByGroupWithAlergyFilter. isPreference is stored as 1 or 0.
    this.__insertionAdapterOfAllergyFactDb = new EntityInsertionAdapter<AllergyFactDb>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `allergyFact` (`menuItemId`,`name`,`code`,`isPreference`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AllergyFactDb value) {
        stmt.bindLong(1, value.getMenuItemId());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getCode() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCode());
        }
        final int _tmp;
        _tmp = value.isPreference() ? 1 : 0;
        stmt.bindLong(4, _tmp);
      }
    };
    // Ingredients carry only the owning menuItemId, a name and a sequence.
    this.__insertionAdapterOfIngredientDb = new EntityInsertionAdapter<IngredientDb>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `ingredient` (`menuItemId`,`name`,`sequence`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, IngredientDb value) {
        stmt.bindLong(1, value.getMenuItemId());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        stmt.bindLong(3, value.getSequence());
      }
    };
    // Price rows bind their id as given. calCount and points are nullable Integers stored as NULL
    // when absent, and menuItemId with menuId tie the price to its item and menu.
    this.__insertionAdapterOfMenuItemPriceDb = new EntityInsertionAdapter<MenuItemPriceDb>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `menuItemPrice` (`id`,`amount`,`calCount`,`size`,`sizeFr`,`points`,`menuItemId`,`menuId`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MenuItemPriceDb value) {
        stmt.bindLong(1, value.getId());
        stmt.bindDouble(2, value.getAmount());
        if (value.getCalCount() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getCalCount());
        }
        if (value.getSize() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSize());
        }
        if (value.getSizeFr() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSizeFr());
        }
        if (value.getPoints() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getPoints());
        }
        stmt.bindLong(7, value.getMenuItemId());
        stmt.bindLong(8, value.getMenuId());
      }
    };
    // A price membership links an option group and a price to a menu item, with a sequence that
    // getMenuItemPriceMembershipById sorts by. A zero id is stored as NULL through nullif.
    this.__insertionAdapterOfMenuItemPriceMembershipDb = new EntityInsertionAdapter<MenuItemPriceMembershipDb>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `menuItemPriceMembership` (`id`,`sequence`,`menuItemOptionGroupId`,`menuItemPriceId`,`menuItemId`,`menuId`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MenuItemPriceMembershipDb value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getSequence());
        stmt.bindLong(3, value.getMenuItemOptionGroupId());
        stmt.bindLong(4, value.getMenuItemPriceId());
        stmt.bindLong(5, value.getMenuItemId());
        stmt.bindLong(6, value.getMenuId());
      }
    };
    // decimalAmount is a double, so nutrition amounts keep their fractions. The label is a
    // nullable string.
    this.__insertionAdapterOfNutritionFactDb = new EntityInsertionAdapter<NutritionFactDb>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `nutritionFact` (`id`,`menuItemId`,`decimalAmount`,`label`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NutritionFactDb value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getMenuItemId());
        stmt.bindDouble(3, value.getDecimalAmount());
        if (value.getLabel() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getLabel());
        }
      }
    };
    // Links an option group to a menu item in a given sequence. getMenuItemMenuItemMembershipById
    // returns these rows ordered by that sequence.
    this.__insertionAdapterOfMenuItemMembershipDb = new EntityInsertionAdapter<MenuItemMembershipDb>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `menuItemMembership` (`menuItemOptionGroupId`,`menuItemId`,`sequence`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MenuItemMembershipDb value) {
        stmt.bindLong(1, value.getMenuItemOptionGroupId());
        stmt.bindLong(2, value.getMenuItemId());
        stmt.bindLong(3, value.getSequence());
      }
    };
    // getMenuItemGroupId is written into the menuItemGroupExternalId column. getMenusByMenuItemId
    // joins that column against menuItemGroup.externalId, so the value must be the group's
    // external id, not its local id.
    this.__insertionAdapterOfMenuItemMenuCategoryMembershipDb = new EntityInsertionAdapter<MenuItemMenuCategoryMembershipDb>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `menuItemMenuCategoryMembership` (`menuItemId`,`menuItemGroupExternalId`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MenuItemMenuCategoryMembershipDb value) {
        stmt.bindLong(1, value.getMenuItemId());
        stmt.bindLong(2, value.getMenuItemGroupId());
      }
    };
    // Menu item rows use nullif on id, so items inserted with id 0 get database ids.
    // insertMenuItems returns those ids in input order.
    this.__insertionAdapterOfMenuItemDb = new EntityInsertionAdapter<MenuItemDb>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `menuItem` (`id`,`externalId`,`menuItemGroupId`,`sequence`,`name`,`description`,`nameFr`,`descriptionFr`,`isCustomizable`,`youTubeVideoId`,`maxOrderItemQuantity`,`prepTimeInMinutes`,`isDailySpecial`,`expiryDatetime`,`isSeqPrepIndicator`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MenuItemDb value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getExternalId());
        // menuItemGroupId is the local id of the owning group. getMenuItemsByGroup,
        // deleteMenuItem(menuIds) and the group-with-items helper all look items up by this
        // column.
        stmt.bindLong(3, value.getMenuItemGroupId());
        stmt.bindLong(4, value.getSequence());
        if (value.getName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getName());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getDescription());
        }
        if (value.getNameFr() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getNameFr());
        }
        if (value.getDescriptionFr() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getDescriptionFr());
        }
        final int _tmp;
        _tmp = value.isCustomizable() ? 1 : 0;
        stmt.bindLong(9, _tmp);
        if (value.getYouTubeVideoId() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getYouTubeVideoId());
        }
        // maxOrderItemQuantity is a plain int. prepTimeInMinutes, just below, is a nullable
        // Integer that is stored as NULL when unknown.
        stmt.bindLong(11, value.getMaxOrderItemQuantity());
        if (value.getPrepTimeInMinutes() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, value.getPrepTimeInMinutes());
        }
        final int _tmp_1;
        _tmp_1 = value.isDailySpecial() ? 1 : 0;
        stmt.bindLong(13, _tmp_1);
        // expiryDatetime is stored as a plain string. No date conversion happens here.
        if (value.getExpiryDatetime() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getExpiryDatetime());
        }
        final int _tmp_2;
        _tmp_2 = value.isSeqPrepIndicator() ? 1 : 0;
        stmt.bindLong(15, _tmp_2);
      }
    };
    // Deletes one menu by id. The child tables are not touched by this statement.
    this.__deletionAdapterOfMenuDb = new EntityDeletionOrUpdateAdapter<MenuDb>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `menu` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MenuDb value) {
        stmt.bindLong(1, value.getId());
      }
    };
    // UPDATE OR ABORT makes SQLite throw on a constraint violation. The exception leaves the
    // transaction in updateMenu unmarked, so endTransaction rolls the change back.
    this.__updateAdapterOfMenuDb = new EntityDeletionOrUpdateAdapter<MenuDb>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `menu` SET `id` = ?,`name` = ?,`description` = ?,`nameFr` = ?,`descriptionFr` = ?,`typeId` = ?,`browseOnly` = ?,`doNotDisplay` = ?,`modifiersMenu` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MenuDb value) {
        stmt.bindLong(1, value.getId());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDescription());
        }
        if (value.getNameFr() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getNameFr());
        }
        if (value.getDescriptionFr() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDescriptionFr());
        }
        stmt.bindLong(6, value.getTypeId());
        final int _tmp;
        _tmp = value.isBrowseOnly() ? 1 : 0;
        stmt.bindLong(7, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isDoNotDisplay() ? 1 : 0;
        stmt.bindLong(8, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isModifiersMenu() ? 1 : 0;
        stmt.bindLong(9, _tmp_2);
        stmt.bindLong(10, value.getId());
      }
    };
    // Deletes the single menu whose id is bound at index 1; deleteMenu(int) uses it.
    this.__preparedStmtOfDeleteMenu = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM menu WHERE id = ?";
        return _query;
      }
    };
    // Clears the whole menu table. Both deleteMenu() and deleteMenus() acquire this same
    // statement.
    this.__preparedStmtOfDeleteMenu_1 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM menu";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAvailabilitySchedules = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM availabilitySchedule";
        return _query;
      }
    };
    // Placeholder 1 is the restaurant id and placeholder 2 the menu id, which matches the
    // parameter order of deleteAvailabilitySchedules(int, int).
    this.__preparedStmtOfDeleteAvailabilitySchedules_1 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM availabilitySchedule WHERE parentRestaurantId = ? AND parentMenuId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteMenuDigitalAsset = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM menuDigitalAsset";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteMenuDigitalAsset_1 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM menuDigitalAsset WHERE menuId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteMenuItemDigitalAssets = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM menuItemDigitalAsset";
        return _query;
      }
    };
    // Finds the group assets to delete through menuItemGroup. Once a menu's groups have been
    // deleted, the subquery finds no ids, so run this before deleteMenuItemGroups(menuId) for the
    // same menu.
    this.__preparedStmtOfDeleteMenuItemGroupDigitalAssets = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM menuItemGroupDigitalAssets WHERE menuItemGroupId IN (SELECT id FROM menuItemGroup WHERE menuId = ?)";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteMenuItemGroupDigitalAssets_1 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM menuItemGroupDigitalAssets";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteMenuItemGroups = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM menuItemGroup WHERE menuId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteMenuItemGroups_1 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM menuItemGroup";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteHistory = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM history";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteRegistrationData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM registrationData";
        return _query;
      }
    };
    // Placeholder 1 is the menu id and placeholder 2 the restaurant id, matching
    // deleteRegistrationData(int menuId, int restaurantId).
    this.__preparedStmtOfDeleteRegistrationData_1 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM registrationData WHERE menuId = ? AND restaurantId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteRegistrationData_2 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM registrationData WHERE menuId = ?";
        return _query;
      }
    };
    // Has no WHERE clause, so the bound flag is written to every registration row.
    this.__preparedStmtOfUpdateRegistrationData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE registrationData SET fullCached = ?";
        return _query;
      }
    };
    // Marks one menu's registrations as fully cached. The value 1 is part of the SQL, and only the
    // menu id is bound.
    this.__preparedStmtOfUpdateRegistrationData_1 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE registrationData SET fullCached = 1 WHERE menuId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteGrabAndGoItems = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM grabAndGoItems WHERE restaurantId = ?";
        return _query;
      }
    };
    // The item-detail tables from here on are each cleared in full by their no-argument methods.
    // Per-menu removal uses the varargs overloads near the end of the class.
    this.__preparedStmtOfDeleteIngredients = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ingredient";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteMenuItemPrices = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM menuItemPrice";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteMenuItemPriceMembership = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM menuItemPriceMembership";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteNutritionFacts = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM nutritionFact";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteMenuItemMembership = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM menuItemMembership";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteMenuItemMenuCategoryMembership = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM menuItemMenuCategoryMembership";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteMenuItem = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM menuItem";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteBadges = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM badge";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllergyFacts = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM allergyFact";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteOptionGroupOptionMembership = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM optionGroupOptionMembership";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteOptionOptionGroupMembership = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM optionOptionGroupMembership";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteMenuItemOptionGroup = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM menuItemOptionGroup";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteMenuItemOption = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM menuItemOption";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteMenuItemPrecached = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM menuItemPrecached";
        return _query;
      }
    };
  }

  // Inserts each entry with the adapter's one compiled statement inside a single transaction. If
  // any insert throws, setTransactionSuccessful is skipped and endTransaction rolls back every row
  // of the call. An empty list commits an empty transaction.
  @Override
  public void insertHistory(final List<OrderHistoryDb> history) {
    // Guards against opening this blocking transaction while a Room suspending transaction is
    // active. Every write and eager read in this class starts with this check.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfOrderHistoryDb.insert(history);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Writes options for the option and modifier queries. Because the id is bound as given, two
  // options with the same id in one list leave only the later one.
  @Override
  public void insertOption(final List<MenuItemOptionDb> options) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfMenuItemOptionDb.insert(options);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Writes option groups in one transaction. Existing groups with the same key are replaced, not
  // merged, so every column must be filled on each write.
  @Override
  public void insertOptionGroups(final List<MenuItemOptionGroupDb> optionGroups) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfMenuItemOptionGroupDb.insert(optionGroups);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Writes option-to-child-group links. Memberships with id 0 get new ids from nullif, so writing
  // the same link twice can create two rows unless another unique key on the table prevents it.
  @Override
  public void insertOptionOptionGroupMembership(final List<MenuItemOptionOptionGroupMembershipDb> optionGroupItemMembership) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfMenuItemOptionOptionGroupMembershipDb.insert(optionGroupItemMembership);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Writes group-to-option links in one transaction, with the same nullif id handling as the other
  // membership tables.
  @Override
  public void insertOptionGroupOptionMembershipDb(final List<MenuItemOptionGroupOptionMembershipDb> optionGroupItemMembership) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfMenuItemOptionGroupOptionMembershipDb.insert(optionGroupItemMembership);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Single-row form of the registration insert. It shares its adapter with the list overload
  // below, so both bind columns identically.
  @Override
  public void insertRegistrationData(final RegistrationDataDb registrationData) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfRegistrationDataDb.insert(registrationData);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Registers several menus at once. Either all rows commit or none do.
  @Override
  public void insertRegistrationData(final List<RegistrationDataDb> registrationData) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfRegistrationDataDb.insert(registrationData);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Saves grab-and-go items in one transaction. A row whose key already exists is replaced.
  @Override
  public void saveGrabAndGoItems(final List<GrabAndGoItemDb> grabAndGoItems) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfGrabAndGoItemDb.insert(grabAndGoItems);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Returns the rowid of each inserted row in the collection's iteration order. A caller can pair
  // ids with entries only if it iterates the same collection the same way.
  @Override
  public List<Long> insertPreCacheMenuItemDetails(final Collection<MenuItemPreCachedDb> menuItems) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      List<Long> _result = __insertionAdapterOfMenuItemPreCachedDb.insertAndReturnIdsList(menuItems);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Writes menu item images in one transaction, replacing rows with matching keys.
  @Override
  void insertMenuItemDigitalAssets(final List<MenuItemDigitalAssetDb> menuItemDigitalAssets) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfMenuItemDigitalAssetDb.insert(menuItemDigitalAssets);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Writes menus in one transaction. Replacing a menu this way does not touch its groups, items or
  // registrations.
  @Override
  public void insertMenus(final List<MenuDb> menus) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfMenuDb.insert(menus);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Writes menu images, keyed by the Id column.
  @Override
  public void insertMenuDigitalAssets(final List<MenuDigitalAssetDb> menuDigitalAssets) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfMenuDigitalAssetDb.insert(menuDigitalAssets);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Writes availability schedules in one transaction; the day and times are kept as strings.
  @Override
  public void insertMenuAvailabilitySchedules(final List<AvailabilityScheduleDb> availabilitySchedules) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfAvailabilityScheduleDb.insert(availabilitySchedules);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Writes group images. These rows point at the local menuItemGroup id, so groups should already
  // have their ids when this runs.
  @Override
  public void insertMenuItemGroupDigitalAssets(final List<MenuItemGroupDigitalAssetsDb> menuItemGroupDigitalAssets) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfMenuItemGroupDigitalAssetsDb.insert(menuItemGroupDigitalAssets);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Writes menu item groups. Groups with id 0 get database-assigned ids, but this method does not
  // return them, so callers that need the ids must read the groups back.
  @Override
  public void insertMenuItemGroups(final List<MenuItemGroupDb> menuItemGroups) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfMenuItemGroupDb.insert(menuItemGroups);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Writes badges in one transaction.
  @Override
  void insertBadges(final List<BadgeDb> badges) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfBadgeDb.insert(badges);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Writes allergy facts, whose codes drive the allergy filter query.
  @Override
  void insertAllergyFacts(final List<AllergyFactDb> allergyFacts) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfAllergyFactDb.insert(allergyFacts);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Writes ingredients in one transaction.
  @Override
  void insertIngredients(final List<IngredientDb> ingredients) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfIngredientDb.insert(ingredients);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Writes prices through the same adapter as insertPrice, so the two methods behave identically.
  @Override
  void insertMenuItemPrices(final List<MenuItemPriceDb> menuItemPrices) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfMenuItemPriceDb.insert(menuItemPrices);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Writes price memberships through the same adapter as insertMenuItemPriceMembershipDb, so the
  // two methods behave identically.
  @Override
  public void insertPriceMembership(final List<MenuItemPriceMembershipDb> menuItemPriceMemberships) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfMenuItemPriceMembershipDb.insert(menuItemPriceMemberships);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Same adapter and transaction as insertPriceMembership.
  @Override
  void insertMenuItemPriceMembershipDb(final List<MenuItemPriceMembershipDb> menuItemPriceMemberships) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfMenuItemPriceMembershipDb.insert(menuItemPriceMemberships);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Same adapter and transaction as insertMenuItemPrices.
  @Override
  public void insertPrice(final List<MenuItemPriceDb> menuItemPrices) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfMenuItemPriceDb.insert(menuItemPrices);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Writes nutrition facts in one transaction.
  @Override
  void insertNutritionFacts(final List<NutritionFactDb> nutritionFacts) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfNutritionFactDb.insert(nutritionFacts);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Writes option-group-to-item links with their sequence.
  @Override
  void insertMenuItemMemberShip(final List<MenuItemMembershipDb> menuItemMemberships) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfMenuItemMembershipDb.insert(menuItemMemberships);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Writes item-to-category links. Each entity's group id must be the external id, because
  // getMenusByMenuItemId joins this table on menuItemGroup.externalId.
  @Override
  void insertMenuItemCategoryMembershipDb(final List<MenuItemMenuCategoryMembershipDb> menuItemCategoryMemberships) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfMenuItemMenuCategoryMembershipDb.insert(menuItemCategoryMemberships);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Returns one rowid per item, in list order. For an item inserted with id 0, that rowid is the
  // id the database assigned through nullif, so index i of the result belongs to menuItems.get(i).
  @Override
  List<Long> insertMenuItems(final List<MenuItemDb> menuItems) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      List<Long> _result = __insertionAdapterOfMenuItemDb.insertAndReturnIdsList(menuItems);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes the menu by id through the deletion adapter. The affected-row count from handle is
  // discarded.
  @Override
  void deleteMenu(final MenuDb menu) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfMenuDb.handle(menu);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // handle returns the number of rows updated, so the result is 1 when a menu with that id existed
  // and 0 when none did. For example, updating id 12 with no such row returns 0 and changes
  // nothing.
  @Override
  int updateMenu(final MenuDb menuDb) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      _total +=__updateAdapterOfMenuDb.handle(menuDb);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  // The id is bound before the transaction opens. release runs in finally after endTransaction, so
  // the compiled statement goes back for reuse even when the delete throws.
  @Override
  void deleteMenu(final int menuId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteMenu.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, menuId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteMenu.release(_stmt);
    }
  }

  // Clears every menu row with the shared unfiltered statement; child tables are left as they are.
  @Override
  void deleteMenu() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteMenu_1.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteMenu_1.release(_stmt);
    }
  }

  // Runs the same unfiltered menu delete as deleteMenu().
  @Override
  void deleteMenus() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteMenu_1.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteMenu_1.release(_stmt);
    }
  }

  // Removes every availability schedule regardless of restaurant or menu.
  @Override
  void deleteAvailabilitySchedules() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAvailabilitySchedules.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAvailabilitySchedules.release(_stmt);
    }
  }

  // restaurantId binds to parentRestaurantId at index 1 and menuId to parentMenuId at index 2.
  // Only schedules that match both are deleted.
  @Override
  void deleteAvailabilitySchedules(final int restaurantId, final int menuId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAvailabilitySchedules_1.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, restaurantId);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, menuId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAvailabilitySchedules_1.release(_stmt);
    }
  }

  // Removes every menu image row.
  @Override
  void deleteMenuDigitalAsset() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteMenuDigitalAsset.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteMenuDigitalAsset.release(_stmt);
    }
  }

  // Removes the images of one menu, matched by menuId.
  @Override
  void deleteMenuDigitalAsset(final int menuId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteMenuDigitalAsset_1.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, menuId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteMenuDigitalAsset_1.release(_stmt);
    }
  }

  // Removes every menu item image row. The varargs overload near the end of the class removes them
  // for selected menus only.
  @Override
  void deleteMenuItemDigitalAssets() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteMenuItemDigitalAssets.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteMenuItemDigitalAssets.release(_stmt);
    }
  }

  // Deletes the group images of one menu by finding its groups in menuItemGroup. The groups must
  // still exist when this runs, or nothing is removed.
  @Override
  void deleteMenuItemGroupDigitalAssets(final int menuId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteMenuItemGroupDigitalAssets.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, menuId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteMenuItemGroupDigitalAssets.release(_stmt);
    }
  }

  // Removes every group image row.
  @Override
  void deleteMenuItemGroupDigitalAssets() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteMenuItemGroupDigitalAssets_1.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteMenuItemGroupDigitalAssets_1.release(_stmt);
    }
  }

  // Deletes one menu's groups. Run it after every delete that finds rows through those groups,
  // such as deleteMenuItemGroupDigitalAssets(menuId) and the varargs item deletes.
  @Override
  void deleteMenuItemGroups(final int menuId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteMenuItemGroups.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, menuId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteMenuItemGroups.release(_stmt);
    }
  }

  // Removes every menu item group.
  @Override
  void deleteMenuItemGroups() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteMenuItemGroups_1.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteMenuItemGroups_1.release(_stmt);
    }
  }

  // Clears the whole order history. Any paged history list invalidates and reloads because its
  // data source observes this table.
  @Override
  void deleteHistory() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteHistory.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteHistory.release(_stmt);
    }
  }

  // Removes every registration. Menu-scoped joins then return nothing until menus are registered
  // again.
  @Override
  void deleteRegistrationData() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteRegistrationData.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteRegistrationData.release(_stmt);
    }
  }

  // menuId binds at index 1 and restaurantId at index 2, so swapping the arguments deletes a
  // different registration.
  @Override
  public void deleteRegistrationData(final int menuId, final int restaurantId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteRegistrationData_1.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, menuId);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, restaurantId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteRegistrationData_1.release(_stmt);
    }
  }

  // Removes a menu's registrations for every restaurant.
  @Override
  public void deleteRegistrationData(final int menuId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteRegistrationData_2.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, menuId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteRegistrationData_2.release(_stmt);
    }
  }

  // The boolean becomes 1 or 0 and is written to every registration row. The result is the number
  // of rows changed, which equals the row count of the table.
  @Override
  public int updateRegistrationData(final boolean fullCached) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateRegistrationData.acquire();
    int _argIndex = 1;
    final int _tmp;
    _tmp = fullCached ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateRegistrationData.release(_stmt);
    }
  }

  // Sets fullCached to 1 for each registration of the menu and returns how many rows changed, or 0
  // when the menu is not registered.
  @Override
  public int updateRegistrationData(final int menuId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateRegistrationData_1.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, menuId);
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateRegistrationData_1.release(_stmt);
    }
  }

  // Deletes the grab-and-go items of one restaurant only.
  @Override
  public void deleteGrabAndGoItems(final int restaurantId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteGrabAndGoItems.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, restaurantId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteGrabAndGoItems.release(_stmt);
    }
  }

  // Clears the ingredient table and returns the number of rows removed, which executeUpdateDelete
  // reports. The int-returning deletes below work the same way on their own tables.
  @Override
  int deleteIngredients() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteIngredients.acquire();
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteIngredients.release(_stmt);
    }
  }

  // Clears all prices and returns the count removed.
  @Override
  int deleteMenuItemPrices() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteMenuItemPrices.acquire();
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteMenuItemPrices.release(_stmt);
    }
  }

  // Clears all price memberships and returns the count removed.
  @Override
  int deleteMenuItemPriceMembership() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteMenuItemPriceMembership.acquire();
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteMenuItemPriceMembership.release(_stmt);
    }
  }

  // Clears all nutrition facts and returns the count removed.
  @Override
  int deleteNutritionFacts() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteNutritionFacts.acquire();
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteNutritionFacts.release(_stmt);
    }
  }

  // Clears all option-group-to-item links and returns the count removed.
  @Override
  int deleteMenuItemMembership() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteMenuItemMembership.acquire();
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteMenuItemMembership.release(_stmt);
    }
  }

  // Clears all item-to-category links and returns the count removed.
  @Override
  int deleteMenuItemMenuCategoryMembership() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteMenuItemMenuCategoryMembership.acquire();
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteMenuItemMenuCategoryMembership.release(_stmt);
    }
  }

  // Clears every menu item and returns the count removed. Tables that point at items by menuItemId
  // are left for their own delete calls.
  @Override
  int deleteMenuItem() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteMenuItem.acquire();
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteMenuItem.release(_stmt);
    }
  }

  // Clears all badges and returns the count removed.
  @Override
  int deleteBadges() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBadges.acquire();
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteBadges.release(_stmt);
    }
  }

  // Clears all allergy facts and returns the count removed.
  @Override
  int deleteAllergyFacts() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllergyFacts.acquire();
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllergyFacts.release(_stmt);
    }
  }

  // Clears all group-to-option links and returns the count removed.
  @Override
  int deleteOptionGroupOptionMembership() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteOptionGroupOptionMembership.acquire();
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteOptionGroupOptionMembership.release(_stmt);
    }
  }

  // Clears all option-to-group links and returns the count removed.
  @Override
  int deleteOptionOptionGroupMembership() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteOptionOptionGroupMembership.acquire();
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteOptionOptionGroupMembership.release(_stmt);
    }
  }

  // Clears all option groups and returns the count removed.
  @Override
  int deleteMenuItemOptionGroup() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteMenuItemOptionGroup.acquire();
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteMenuItemOptionGroup.release(_stmt);
    }
  }

  // Clears all options and returns the count removed.
  @Override
  int deleteMenuItemOption() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteMenuItemOption.acquire();
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteMenuItemOption.release(_stmt);
    }
  }

  // Clears all precached item trees and returns the count removed. getNode and getNodeFr observers
  // then receive null.
  @Override
  int deleteMenuItemPrecached() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteMenuItemPrecached.acquire();
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteMenuItemPrecached.release(_stmt);
    }
  }

  // Reads every menu at once. Column indexes are looked up by name once before the loop, and
  // getColumnIndexOrThrow throws if a column is missing, so a schema change fails here instead of
  // producing wrong data.
  @Override
  public List<MenuDb> getAllMenus() {
    final String _sql = "SELECT menu.* FROM menu";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfMId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfMName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfMDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfMNameFr = CursorUtil.getColumnIndexOrThrow(_cursor, "nameFr");
      final int _cursorIndexOfMDescriptionFr = CursorUtil.getColumnIndexOrThrow(_cursor, "descriptionFr");
      final int _cursorIndexOfMTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "typeId");
      final int _cursorIndexOfMBrowseOnly = CursorUtil.getColumnIndexOrThrow(_cursor, "browseOnly");
      final int _cursorIndexOfMDoNotDisplay = CursorUtil.getColumnIndexOrThrow(_cursor, "doNotDisplay");
      final int _cursorIndexOfMModifiersMenu = CursorUtil.getColumnIndexOrThrow(_cursor, "modifiersMenu");
      // The list is sized from getCount, so an empty table yields an empty list, never null.
      final List<MenuDb> _result = new ArrayList<MenuDb>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MenuDb _item;
        final int _tmpMId;
        _tmpMId = _cursor.getInt(_cursorIndexOfMId);
        final String _tmpMName;
        _tmpMName = _cursor.getString(_cursorIndexOfMName);
        final String _tmpMDescription;
        _tmpMDescription = _cursor.getString(_cursorIndexOfMDescription);
        final String _tmpMNameFr;
        _tmpMNameFr = _cursor.getString(_cursorIndexOfMNameFr);
        final String _tmpMDescriptionFr;
        _tmpMDescriptionFr = _cursor.getString(_cursorIndexOfMDescriptionFr);
        final int _tmpMTypeId;
        _tmpMTypeId = _cursor.getInt(_cursorIndexOfMTypeId);
        final boolean _tmpMBrowseOnly;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfMBrowseOnly);
        _tmpMBrowseOnly = _tmp != 0;
        final boolean _tmpMDoNotDisplay;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfMDoNotDisplay);
        _tmpMDoNotDisplay = _tmp_1 != 0;
        final boolean _tmpMModifiersMenu;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfMModifiersMenu);
        _tmpMModifiersMenu = _tmp_2 != 0;
        _item = new MenuDb(_tmpMId,_tmpMName,_tmpMDescription,_tmpMNameFr,_tmpMDescriptionFr,_tmpMTypeId,_tmpMBrowseOnly,_tmpMDoNotDisplay,_tmpMModifiersMenu);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query object released in finally, so both happen even when
      // mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  // LIMIT 1 returns at most one registration for the menu. When the menu has none, moveToFirst is
  // false and the method returns null.
  @Override
  public RegistrationDataDb getRegistrationByMenuOne(final int menuId) {
    final String _sql = "SELECT * FROM registrationData WHERE menuId = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, menuId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfMRestaurantId = CursorUtil.getColumnIndexOrThrow(_cursor, "restaurantId");
      final int _cursorIndexOfMMenuId = CursorUtil.getColumnIndexOrThrow(_cursor, "menuId");
      final int _cursorIndexOfMTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timeStamp");
      final int _cursorIndexOfMFullCached = CursorUtil.getColumnIndexOrThrow(_cursor, "fullCached");
      final RegistrationDataDb _result;
      if(_cursor.moveToFirst()) {
        final int _tmpMRestaurantId;
        _tmpMRestaurantId = _cursor.getInt(_cursorIndexOfMRestaurantId);
        final int _tmpMMenuId;
        _tmpMMenuId = _cursor.getInt(_cursorIndexOfMMenuId);
        final Date _tmpMTimeStamp;
        final Long _tmp;
        // A NULL timestamp stays null through the Long step, so fromTimestamp receives null rather
        // than 0.
        if (_cursor.isNull(_cursorIndexOfMTimeStamp)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfMTimeStamp);
        }
        _tmpMTimeStamp = DataConverter.fromTimestamp(_tmp);
        final boolean _tmpMFullCached;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfMFullCached);
        _tmpMFullCached = _tmp_1 != 0;
        _result = new RegistrationDataDb(_tmpMRestaurantId,_tmpMMenuId,_tmpMTimeStamp,_tmpMFullCached);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns every registration of the menu, one per restaurant row, or an empty list.
  @Override
  public List<RegistrationDataDb> getRegistrationByMenu(final int menuId) {
    final String _sql = "SELECT * FROM registrationData WHERE menuId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, menuId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfMRestaurantId = CursorUtil.getColumnIndexOrThrow(_cursor, "restaurantId");
      final int _cursorIndexOfMMenuId = CursorUtil.getColumnIndexOrThrow(_cursor, "menuId");
      final int _cursorIndexOfMTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timeStamp");
      final int _cursorIndexOfMFullCached = CursorUtil.getColumnIndexOrThrow(_cursor, "fullCached");
      final List<RegistrationDataDb> _result = new ArrayList<RegistrationDataDb>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final RegistrationDataDb _item;
        final int _tmpMRestaurantId;
        _tmpMRestaurantId = _cursor.getInt(_cursorIndexOfMRestaurantId);
        final int _tmpMMenuId;
        _tmpMMenuId = _cursor.getInt(_cursorIndexOfMMenuId);
        final Date _tmpMTimeStamp;
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfMTimeStamp)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfMTimeStamp);
        }
        _tmpMTimeStamp = DataConverter.fromTimestamp(_tmp);
        final boolean _tmpMFullCached;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfMFullCached);
        _tmpMFullCached = _tmp_1 != 0;
        _item = new RegistrationDataDb(_tmpMRestaurantId,_tmpMMenuId,_tmpMTimeStamp,_tmpMFullCached);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns every registration for one restaurant, eagerly. getRegistrationData runs the same
  // query as LiveData.
  @Override
  public List<RegistrationDataDb> getRegistrationDataByRestaurantId(final int restaurantId) {
    final String _sql = "SELECT * FROM registrationData WHERE restaurantId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, restaurantId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfMRestaurantId = CursorUtil.getColumnIndexOrThrow(_cursor, "restaurantId");
      final int _cursorIndexOfMMenuId = CursorUtil.getColumnIndexOrThrow(_cursor, "menuId");
      final int _cursorIndexOfMTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timeStamp");
      final int _cursorIndexOfMFullCached = CursorUtil.getColumnIndexOrThrow(_cursor, "fullCached");
      final List<RegistrationDataDb> _result = new ArrayList<RegistrationDataDb>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final RegistrationDataDb _item;
        final int _tmpMRestaurantId;
        _tmpMRestaurantId = _cursor.getInt(_cursorIndexOfMRestaurantId);
        final int _tmpMMenuId;
        _tmpMMenuId = _cursor.getInt(_cursorIndexOfMMenuId);
        final Date _tmpMTimeStamp;
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfMTimeStamp)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfMTimeStamp);
        }
        _tmpMTimeStamp = DataConverter.fromTimestamp(_tmp);
        final boolean _tmpMFullCached;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfMFullCached);
        _tmpMFullCached = _tmp_1 != 0;
        _item = new RegistrationDataDb(_tmpMRestaurantId,_tmpMMenuId,_tmpMTimeStamp,_tmpMFullCached);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Builds one placeholder per id. For menuIds {4, 9}, the SQL ends in IN (?,?), with 4 bound at
  // index 1 and 9 at index 2. An empty array gives an empty IN list, which SQLite accepts and
  // which matches nothing.
  @Override
  public List<RegistrationDataDb> getRegistrationDataByMenus(final int... menuIds) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("*");
    _stringBuilder.append(" FROM registrationData WHERE menuId IN (");
    final int _inputSize = menuIds.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (int _item : menuIds) {
      _statement.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfMRestaurantId = CursorUtil.getColumnIndexOrThrow(_cursor, "restaurantId");
      final int _cursorIndexOfMMenuId = CursorUtil.getColumnIndexOrThrow(_cursor, "menuId");
      final int _cursorIndexOfMTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timeStamp");
      final int _cursorIndexOfMFullCached = CursorUtil.getColumnIndexOrThrow(_cursor, "fullCached");
      final List<RegistrationDataDb> _result = new ArrayList<RegistrationDataDb>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final RegistrationDataDb _item_1;
        final int _tmpMRestaurantId;
        _tmpMRestaurantId = _cursor.getInt(_cursorIndexOfMRestaurantId);
        final int _tmpMMenuId;
        _tmpMMenuId = _cursor.getInt(_cursorIndexOfMMenuId);
        final Date _tmpMTimeStamp;
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfMTimeStamp)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfMTimeStamp);
        }
        _tmpMTimeStamp = DataConverter.fromTimestamp(_tmp);
        final boolean _tmpMFullCached;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfMFullCached);
        _tmpMFullCached = _tmp_1 != 0;
        _item_1 = new RegistrationDataDb(_tmpMRestaurantId,_tmpMMenuId,_tmpMTimeStamp,_tmpMFullCached);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Pages order history newest id first. Each create call returns a new LimitOffsetDataSource over
  // the same query, which adds LIMIT and OFFSET per page and is invalidated when the history table
  // changes.
  @Override
  public DataSource.Factory<Integer, OrderHistoryDb> getHistory() {
    final String _sql = "SELECT * FROM history ORDER BY id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new DataSource.Factory<Integer, OrderHistoryDb>() {
      @Override
      public LimitOffsetDataSource<OrderHistoryDb> create() {
        return new LimitOffsetDataSource<OrderHistoryDb>(__db, _statement, false , "history") {
          @Override
          protected List<OrderHistoryDb> convertRows(Cursor cursor) {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            final int _cursorIndexOfRestaurantId = CursorUtil.getColumnIndexOrThrow(cursor, "restaurantId");
            final int _cursorIndexOfRestaurant = CursorUtil.getColumnIndexOrThrow(cursor, "restaurant");
            final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(cursor, "order");
            final int _cursorIndexOfTotalAmount = CursorUtil.getColumnIndexOrThrow(cursor, "totalAmount");
            final int _cursorIndexOfPaidAmount = CursorUtil.getColumnIndexOrThrow(cursor, "paidAmount");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(cursor, "status");
            final int _cursorIndexOfOrderType = CursorUtil.getColumnIndexOrThrow(cursor, "orderType");
            final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(cursor, "date");
            final int _cursorIndexOfCurbsideEnabled = CursorUtil.getColumnIndexOrThrow(cursor, "curbsideEnabled");
            final List<OrderHistoryDb> _res = new ArrayList<OrderHistoryDb>(cursor.getCount());
            while(cursor.moveToNext()) {
              final OrderHistoryDb _item;
              final int _tmpId;
              _tmpId = cursor.getInt(_cursorIndexOfId);
              final int _tmpRestaurantId;
              _tmpRestaurantId = cursor.getInt(_cursorIndexOfRestaurantId);
              final String _tmpRestaurant;
              _tmpRestaurant = cursor.getString(_cursorIndexOfRestaurant);
              final String _tmpOrder;
              _tmpOrder = cursor.getString(_cursorIndexOfOrder);
              final String _tmpTotalAmount;
              _tmpTotalAmount = cursor.getString(_cursorIndexOfTotalAmount);
              final String _tmpPaidAmount;
              _tmpPaidAmount = cursor.getString(_cursorIndexOfPaidAmount);
              final String _tmpStatus;
              _tmpStatus = cursor.getString(_cursorIndexOfStatus);
              final String _tmpOrderType;
              _tmpOrderType = cursor.getString(_cursorIndexOfOrderType);
              final String _tmpDate;
              _tmpDate = cursor.getString(_cursorIndexOfDate);
              final boolean _tmpCurbsideEnabled;
              final int _tmp;
              _tmp = cursor.getInt(_cursorIndexOfCurbsideEnabled);
              _tmpCurbsideEnabled = _tmp != 0;
              _item = new OrderHistoryDb(_tmpId,_tmpRestaurantId,_tmpRestaurant,_tmpOrder,_tmpTotalAmount,_tmpPaidAmount,_tmpStatus,_tmpOrderType,_tmpDate,_tmpCurbsideEnabled);
              _res.add(_item);
            }
            return _res;
          }
        };
      }
    };
  }

  // The query object is acquired once and kept for as long as the LiveData exists. The Callable
  // reruns on each change to menuItemOptionGroup, and finalize releases the query when the
  // Callable is garbage collected.
  @Override
  public LiveData<List<MenuItemOptionGroupDb>> getOptionGroups() {
    final String _sql = "SELECT menuItemOptionGroup.* FROM menuItemOptionGroup ORDER BY id ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"menuItemOptionGroup"}, false, new Callable<List<MenuItemOptionGroupDb>>() {
      @Override
      public List<MenuItemOptionGroupDb> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfMId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfMName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfMNameFr = CursorUtil.getColumnIndexOrThrow(_cursor, "nameFr");
          final int _cursorIndexOfMDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfMDescriptionFr = CursorUtil.getColumnIndexOrThrow(_cursor, "descriptionFr");
          final int _cursorIndexOfMMaxQuantity = CursorUtil.getColumnIndexOrThrow(_cursor, "maxQuantity");
          final int _cursorIndexOfMMinQuantity = CursorUtil.getColumnIndexOrThrow(_cursor, "minQuantity");
          final int _cursorIndexOfMSingleSelectionFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "singleSelectionFlag");
          final int _cursorIndexOfMDigitalAsset = CursorUtil.getColumnIndexOrThrow(_cursor, "digitalAsset");
          final int _cursorIndexOfMMenuId = CursorUtil.getColumnIndexOrThrow(_cursor, "menuId");
          final List<MenuItemOptionGroupDb> _result = new ArrayList<MenuItemOptionGroupDb>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final MenuItemOptionGroupDb _item;
            final int _tmpMId;
            _tmpMId = _cursor.getInt(_cursorIndexOfMId);
            final String _tmpMName;
            _tmpMName = _cursor.getString(_cursorIndexOfMName);
            final String _tmpMNameFr;
            _tmpMNameFr = _cursor.getString(_cursorIndexOfMNameFr);
            final String _tmpMDescription;
            _tmpMDescription = _cursor.getString(_cursorIndexOfMDescription);
            final String _tmpMDescriptionFr;
            _tmpMDescriptionFr = _cursor.getString(_cursorIndexOfMDescriptionFr);
            final int _tmpMMaxQuantity;
            _tmpMMaxQuantity = _cursor.getInt(_cursorIndexOfMMaxQuantity);
            final int _tmpMMinQuantity;
            _tmpMMinQuantity = _cursor.getInt(_cursorIndexOfMMinQuantity);
            final boolean _tmpMSingleSelectionFlag;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfMSingleSelectionFlag);
            _tmpMSingleSelectionFlag = _tmp != 0;
            final String _tmpMDigitalAsset;
            _tmpMDigitalAsset = _cursor.getString(_cursorIndexOfMDigitalAsset);
            // The constructor takes description before nameFr, unlike the column order, and has no
            // menuId argument, so menuId is set through its setter just after.
            _item = new MenuItemOptionGroupDb(_tmpMId,_tmpMName,_tmpMDescription,_tmpMNameFr,_tmpMDescriptionFr,_tmpMMaxQuantity,_tmpMMinQuantity,_tmpMSingleSelectionFlag,_tmpMDigitalAsset);
            final int _tmpMMenuId;
            _tmpMMenuId = _cursor.getInt(_cursorIndexOfMMenuId);
            _item.setMenuId(_tmpMMenuId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Returns the same rows in the same id order as getOptionGroups. The qualified column name
  // changes neither the rows nor their order.
  @Override
  public LiveData<List<MenuItemOptionGroupDb>> getAllOptionGroups() {
    final String _sql = "SELECT menuItemOptionGroup.* FROM menuItemOptionGroup  ORDER BY menuItemOptionGroup.id ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"menuItemOptionGroup"}, false, new Callable<List<MenuItemOptionGroupDb>>() {
      @Override
      public List<MenuItemOptionGroupDb> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfMId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfMName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfMNameFr = CursorUtil.getColumnIndexOrThrow(_cursor, "nameFr");
          final int _cursorIndexOfMDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfMDescriptionFr = CursorUtil.getColumnIndexOrThrow(_cursor, "descriptionFr");
          final int _cursorIndexOfMMaxQuantity = CursorUtil.getColumnIndexOrThrow(_cursor, "maxQuantity");
          final int _cursorIndexOfMMinQuantity = CursorUtil.getColumnIndexOrThrow(_cursor, "minQuantity");
          final int _cursorIndexOfMSingleSelectionFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "singleSelectionFlag");
          final int _cursorIndexOfMDigitalAsset = CursorUtil.getColumnIndexOrThrow(_cursor, "digitalAsset");
          final int _cursorIndexOfMMenuId = CursorUtil.getColumnIndexOrThrow(_cursor, "menuId");
          final List<MenuItemOptionGroupDb> _result = new ArrayList<MenuItemOptionGroupDb>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final MenuItemOptionGroupDb _item;
            final int _tmpMId;
            _tmpMId = _cursor.getInt(_cursorIndexOfMId);
            final String _tmpMName;
            _tmpMName = _cursor.getString(_cursorIndexOfMName);
            final String _tmpMNameFr;
            _tmpMNameFr = _cursor.getString(_cursorIndexOfMNameFr);
            final String _tmpMDescription;
            _tmpMDescription = _cursor.getString(_cursorIndexOfMDescription);
            final String _tmpMDescriptionFr;
            _tmpMDescriptionFr = _cursor.getString(_cursorIndexOfMDescriptionFr);
            final int _tmpMMaxQuantity;
            _tmpMMaxQuantity = _cursor.getInt(_cursorIndexOfMMaxQuantity);
            final int _tmpMMinQuantity;
            _tmpMMinQuantity = _cursor.getInt(_cursorIndexOfMMinQuantity);
            final boolean _tmpMSingleSelectionFlag;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfMSingleSelectionFlag);
            _tmpMSingleSelectionFlag = _tmp != 0;
            final String _tmpMDigitalAsset;
            _tmpMDigitalAsset = _cursor.getString(_cursorIndexOfMDigitalAsset);
            _item = new MenuItemOptionGroupDb(_tmpMId,_tmpMName,_tmpMDescription,_tmpMNameFr,_tmpMDescriptionFr,_tmpMMaxQuantity,_tmpMMinQuantity,_tmpMSingleSelectionFlag,_tmpMDigitalAsset);
            final int _tmpMMenuId;
            _tmpMMenuId = _cursor.getInt(_cursorIndexOfMMenuId);
            _item.setMenuId(_tmpMMenuId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Reads options of every menu with no join, so options whose menu has no registration or is not
  // a modifiers menu are included too.
  @Override
  public LiveData<List<MenuItemOptionDb>> getAllOptions() {
    final String _sql = "SELECT menuItemOption.* FROM menuItemOption ORDER BY menuItemOption.id ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"menuItemOption"}, false, new Callable<List<MenuItemOptionDb>>() {
      @Override
      public List<MenuItemOptionDb> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfMId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfMName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfMNameFr = CursorUtil.getColumnIndexOrThrow(_cursor, "nameFr");
          final int _cursorIndexOfMAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "amount");
          final int _cursorIndexOfMCalCount = CursorUtil.getColumnIndexOrThrow(_cursor, "calCount");
          final int _cursorIndexOfMSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
          final int _cursorIndexOfMSizeFr = CursorUtil.getColumnIndexOrThrow(_cursor, "sizeFr");
          final int _cursorIndexOfMPriceId = CursorUtil.getColumnIndexOrThrow(_cursor, "priceId");
          final int _cursorIndexOfMMenuItemOptionGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "menuItemOptionGroupId");
          final int _cursorIndexOfMMenuId = CursorUtil.getColumnIndexOrThrow(_cursor, "menuId");
          final List<MenuItemOptionDb> _result = new ArrayList<MenuItemOptionDb>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final MenuItemOptionDb _item;
            final int _tmpMId;
            _tmpMId = _cursor.getInt(_cursorIndexOfMId);
            final String _tmpMName;
            _tmpMName = _cursor.getString(_cursorIndexOfMName);
            final String _tmpMNameFr;
            _tmpMNameFr = _cursor.getString(_cursorIndexOfMNameFr);
            final double _tmpMAmount;
            _tmpMAmount = _cursor.getDouble(_cursorIndexOfMAmount);
            final Integer _tmpMCalCount;
            // calCount and menuItemOptionGroupId are checked with isNull first, because getInt
            // would turn NULL into 0.
            if (_cursor.isNull(_cursorIndexOfMCalCount)) {
              _tmpMCalCount = null;
            } else {
              _tmpMCalCount = _cursor.getInt(_cursorIndexOfMCalCount);
            }
            final String _tmpMSize;
            _tmpMSize = _cursor.getString(_cursorIndexOfMSize);
            final String _tmpMSizeFr;
            _tmpMSizeFr = _cursor.getString(_cursorIndexOfMSizeFr);
            final int _tmpMPriceId;
            _tmpMPriceId = _cursor.getInt(_cursorIndexOfMPriceId);
            final Integer _tmpMMenuItemOptionGroupId;
            if (_cursor.isNull(_cursorIndexOfMMenuItemOptionGroupId)) {
              _tmpMMenuItemOptionGroupId = null;
            } else {
              _tmpMMenuItemOptionGroupId = _cursor.getInt(_cursorIndexOfMMenuItemOptionGroupId);
            }
            // The constructor has no menuId argument, so menuId is set afterwards from the same
            // row.
            _item = new MenuItemOptionDb(_tmpMId,_tmpMName,_tmpMNameFr,_tmpMAmount,_tmpMCalCount,_tmpMSize,_tmpMSizeFr,_tmpMPriceId,_tmpMMenuItemOptionGroupId);
            final int _tmpMMenuId;
            _tmpMMenuId = _cursor.getInt(_cursorIndexOfMMenuId);
            _item.setMenuId(_tmpMMenuId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Keeps memberships whose menu has modifiersMenu = 1 and at least one registration. The inner
  // join returns a membership once for each registration row of its menu. Rows are ordered by
  // parent group, then sequence, so each group's options arrive together and in order.
  @Override
  public LiveData<List<MenuItemOptionGroupOptionMembershipDb>> getOptionGroupMembership() {
    final String _sql = "SELECT optionGroupOptionMembership.* FROM optionGroupOptionMembership INNER JOIN menu ON optionGroupOptionMembership.menuId = menu.id INNER JOIN registrationData ON registrationData.menuId = menu.id WHERE menu.modifiersMenu = 1 ORDER BY optionGroupOptionMembership.parentGroupId ASC, optionGroupOptionMembership.sequence ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"optionGroupOptionMembership","menu","registrationData"}, false, new Callable<List<MenuItemOptionGroupOptionMembershipDb>>() {
      @Override
      public List<MenuItemOptionGroupOptionMembershipDb> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfMId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfMParentMenuItemOptionGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "parentGroupId");
          final int _cursorIndexOfMChildOptionId = CursorUtil.getColumnIndexOrThrow(_cursor, "childOptionId");
          final int _cursorIndexOfMSequence = CursorUtil.getColumnIndexOrThrow(_cursor, "sequence");
          final int _cursorIndexOfMToggle = CursorUtil.getColumnIndexOrThrow(_cursor, "toggle");
          final int _cursorIndexOfMPreselected = CursorUtil.getColumnIndexOrThrow(_cursor, "preselected");
          final int _cursorIndexOfMMenuId = CursorUtil.getColumnIndexOrThrow(_cursor, "menuId");
          final List<MenuItemOptionGroupOptionMembershipDb> _result = new ArrayList<MenuItemOptionGroupOptionMembershipDb>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final MenuItemOptionGroupOptionMembershipDb _item;
            final int _tmpMParentMenuItemOptionGroupId;
            _tmpMParentMenuItemOptionGroupId = _cursor.getInt(_cursorIndexOfMParentMenuItemOptionGroupId);
            final int _tmpMChildOptionId;
            _tmpMChildOptionId = _cursor.getInt(_cursorIndexOfMChildOptionId);
            final int _tmpMSequence;
            _tmpMSequence = _cursor.getInt(_cursorIndexOfMSequence);
            final boolean _tmpMToggle;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfMToggle);
            _tmpMToggle = _tmp != 0;
            final boolean _tmpMPreselected;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfMPreselected);
            _tmpMPreselected = _tmp_1 != 0;
            // The constructor takes preselected before toggle. id and menuId are not constructor
            // arguments and are set afterwards.
            _item = new MenuItemOptionGroupOptionMembershipDb(_tmpMParentMenuItemOptionGroupId,_tmpMChildOptionId,_tmpMSequence,_tmpMPreselected,_tmpMToggle);
            final int _tmpMId;
            _tmpMId = _cursor.getInt(_cursorIndexOfMId);
            _item.setId(_tmpMId);
            final int _tmpMMenuId;
            _tmpMMenuId = _cursor.getInt(_cursorIndexOfMMenuId);
            _item.setMenuId(_tmpMMenuId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Same rows as getOptionGroups, restricted to modifiers menus registered for this restaurant.
  // The LiveData also watches menu and registrationData, so it refreshes when a menu's flag or
  // registration changes.
  @Override
  public LiveData<List<MenuItemOptionGroupDb>> getOptionGroupsByRestaurantId(final int restaurantId) {
    final String _sql = "SELECT menuItemOptionGroup.* FROM menuItemOptionGroup INNER JOIN menu ON menuItemOptionGroup.menuId = menu.id INNER JOIN registrationData ON registrationData.menuId = menu.id WHERE menu.modifiersMenu = 1 AND registrationData.restaurantId = ? ORDER BY menuItemOptionGroup.id ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, restaurantId);
    return __db.getInvalidationTracker().createLiveData(new String[]{"menuItemOptionGroup","menu","registrationData"}, false, new Callable<List<MenuItemOptionGroupDb>>() {
      @Override
      public List<MenuItemOptionGroupDb> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfMId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfMName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfMNameFr = CursorUtil.getColumnIndexOrThrow(_cursor, "nameFr");
          final int _cursorIndexOfMDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfMDescriptionFr = CursorUtil.getColumnIndexOrThrow(_cursor, "descriptionFr");
          final int _cursorIndexOfMMaxQuantity = CursorUtil.getColumnIndexOrThrow(_cursor, "maxQuantity");
          final int _cursorIndexOfMMinQuantity = CursorUtil.getColumnIndexOrThrow(_cursor, "minQuantity");
          final int _cursorIndexOfMSingleSelectionFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "singleSelectionFlag");
          final int _cursorIndexOfMDigitalAsset = CursorUtil.getColumnIndexOrThrow(_cursor, "digitalAsset");
          final int _cursorIndexOfMMenuId = CursorUtil.getColumnIndexOrThrow(_cursor, "menuId");
          final List<MenuItemOptionGroupDb> _result = new ArrayList<MenuItemOptionGroupDb>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final MenuItemOptionGroupDb _item;
            final int _tmpMId;
            _tmpMId = _cursor.getInt(_cursorIndexOfMId);
            final String _tmpMName;
            _tmpMName = _cursor.getString(_cursorIndexOfMName);
            final String _tmpMNameFr;
            _tmpMNameFr = _cursor.getString(_cursorIndexOfMNameFr);
            final String _tmpMDescription;
            _tmpMDescription = _cursor.getString(_cursorIndexOfMDescription);
            final String _tmpMDescriptionFr;
            _tmpMDescriptionFr = _cursor.getString(_cursorIndexOfMDescriptionFr);
            final int _tmpMMaxQuantity;
            _tmpMMaxQuantity = _cursor.getInt(_cursorIndexOfMMaxQuantity);
            final int _tmpMMinQuantity;
            _tmpMMinQuantity = _cursor.getInt(_cursorIndexOfMMinQuantity);
            final boolean _tmpMSingleSelectionFlag;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfMSingleSelectionFlag);
            _tmpMSingleSelectionFlag = _tmp != 0;
            final String _tmpMDigitalAsset;
            _tmpMDigitalAsset = _cursor.getString(_cursorIndexOfMDigitalAsset);
            _item = new MenuItemOptionGroupDb(_tmpMId,_tmpMName,_tmpMDescription,_tmpMNameFr,_tmpMDescriptionFr,_tmpMMaxQuantity,_tmpMMinQuantity,_tmpMSingleSelectionFlag,_tmpMDigitalAsset);
            final int _tmpMMenuId;
            _tmpMMenuId = _cursor.getInt(_cursorIndexOfMMenuId);
            _item.setMenuId(_tmpMMenuId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Restaurant-scoped version of getOptionGroupMembership, with the same ordering and
  // modifiers-menu rule and the restaurant id bound at index 1.
  @Override
  public LiveData<List<MenuItemOptionGroupOptionMembershipDb>> getOptionGroupMembershipByRestaurantId(final int restaurantId) {
    final String _sql = "SELECT optionGroupOptionMembership.* FROM optionGroupOptionMembership INNER JOIN menu ON optionGroupOptionMembership.menuId = menu.id INNER JOIN registrationData ON registrationData.menuId = menu.id WHERE menu.modifiersMenu = 1 AND registrationData.restaurantId = ? ORDER BY optionGroupOptionMembership.parentGroupId ASC, optionGroupOptionMembership.sequence ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, restaurantId);
    return __db.getInvalidationTracker().createLiveData(new String[]{"optionGroupOptionMembership","menu","registrationData"}, false, new Callable<List<MenuItemOptionGroupOptionMembershipDb>>() {
      @Override
      public List<MenuItemOptionGroupOptionMembershipDb> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfMId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfMParentMenuItemOptionGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "parentGroupId");
          final int _cursorIndexOfMChildOptionId = CursorUtil.getColumnIndexOrThrow(_cursor, "childOptionId");
          final int _cursorIndexOfMSequence = CursorUtil.getColumnIndexOrThrow(_cursor, "sequence");
          final int _cursorIndexOfMToggle = CursorUtil.getColumnIndexOrThrow(_cursor, "toggle");
          final int _cursorIndexOfMPreselected = CursorUtil.getColumnIndexOrThrow(_cursor, "preselected");
          final int _cursorIndexOfMMenuId = CursorUtil.getColumnIndexOrThrow(_cursor, "menuId");
          final List<MenuItemOptionGroupOptionMembershipDb> _result = new ArrayList<MenuItemOptionGroupOptionMembershipDb>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final MenuItemOptionGroupOptionMembershipDb _item;
            final int _tmpMParentMenuItemOptionGroupId;
            _tmpMParentMenuItemOptionGroupId = _cursor.getInt(_cursorIndexOfMParentMenuItemOptionGroupId);
            final int _tmpMChildOptionId;
            _tmpMChildOptionId = _cursor.getInt(_cursorIndexOfMChildOptionId);
            final int _tmpMSequence;
            _tmpMSequence = _cursor.getInt(_cursorIndexOfMSequence);
            final boolean _tmpMToggle;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfMToggle);
            _tmpMToggle = _tmp != 0;
            final boolean _tmpMPreselected;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfMPreselected);
            _tmpMPreselected = _tmp_1 != 0;
            _item = new MenuItemOptionGroupOptionMembershipDb(_tmpMParentMenuItemOptionGroupId,_tmpMChildOptionId,_tmpMSequence,_tmpMPreselected,_tmpMToggle);
            final int _tmpMId;
            _tmpMId = _cursor.getInt(_cursorIndexOfMId);
            _item.setId(_tmpMId);
            final int _tmpMMenuId;
            _tmpMMenuId = _cursor.getInt(_cursorIndexOfMMenuId);
            _item.setMenuId(_tmpMMenuId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Options of registered modifiers menus across all restaurants. Each option appears once for
  // every registration row of its menu, because of the join.
  @Override
  public LiveData<List<MenuItemOptionDb>> getOptions() {
    final String _sql = "SELECT menuItemOption.* FROM menuItemOption INNER JOIN menu ON menuItemOption.menuId = menu.id INNER JOIN registrationData ON registrationData.menuId = menu.id WHERE menu.modifiersMenu = 1 ORDER BY menuItemOption.id ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"menuItemOption","menu","registrationData"}, false, new Callable<List<MenuItemOptionDb>>() {
      @Override
      public List<MenuItemOptionDb> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfMId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfMName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfMNameFr = CursorUtil.getColumnIndexOrThrow(_cursor, "nameFr");
          final int _cursorIndexOfMAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "amount");
          final int _cursorIndexOfMCalCount = CursorUtil.getColumnIndexOrThrow(_cursor, "calCount");
          final int _cursorIndexOfMSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
          final int _cursorIndexOfMSizeFr = CursorUtil.getColumnIndexOrThrow(_cursor, "sizeFr");
          final int _cursorIndexOfMPriceId = CursorUtil.getColumnIndexOrThrow(_cursor, "priceId");
          final int _cursorIndexOfMMenuItemOptionGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "menuItemOptionGroupId");
          final int _cursorIndexOfMMenuId = CursorUtil.getColumnIndexOrThrow(_cursor, "menuId");
          final List<MenuItemOptionDb> _result = new ArrayList<MenuItemOptionDb>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final MenuItemOptionDb _item;
            final int _tmpMId;
            _tmpMId = _cursor.getInt(_cursorIndexOfMId);
            final String _tmpMName;
            _tmpMName = _cursor.getString(_cursorIndexOfMName);
            final String _tmpMNameFr;
            _tmpMNameFr = _cursor.getString(_cursorIndexOfMNameFr);
            final double _tmpMAmount;
            _tmpMAmount = _cursor.getDouble(_cursorIndexOfMAmount);
            final Integer _tmpMCalCount;
            if (_cursor.isNull(_cursorIndexOfMCalCount)) {
              _tmpMCalCount = null;
            } else {
              _tmpMCalCount = _cursor.getInt(_cursorIndexOfMCalCount);
            }
            final String _tmpMSize;
            _tmpMSize = _cursor.getString(_cursorIndexOfMSize);
            final String _tmpMSizeFr;
            _tmpMSizeFr = _cursor.getString(_cursorIndexOfMSizeFr);
            final int _tmpMPriceId;
            _tmpMPriceId = _cursor.getInt(_cursorIndexOfMPriceId);
            final Integer _tmpMMenuItemOptionGroupId;
            if (_cursor.isNull(_cursorIndexOfMMenuItemOptionGroupId)) {
              _tmpMMenuItemOptionGroupId = null;
            } else {
              _tmpMMenuItemOptionGroupId = _cursor.getInt(_cursorIndexOfMMenuItemOptionGroupId);
            }
            _item = new MenuItemOptionDb(_tmpMId,_tmpMName,_tmpMNameFr,_tmpMAmount,_tmpMCalCount,_tmpMSize,_tmpMSizeFr,_tmpMPriceId,_tmpMMenuItemOptionGroupId);
            final int _tmpMMenuId;
            _tmpMMenuId = _cursor.getInt(_cursorIndexOfMMenuId);
            _item.setMenuId(_tmpMMenuId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Options of modifiers menus registered for one restaurant, ordered by option id.
  @Override
  public LiveData<List<MenuItemOptionDb>> getOptionByRestaurantId(final int restaurantId) {
    final String _sql = "SELECT menuItemOption.* FROM menuItemOption INNER JOIN menu ON menuItemOption.menuId = menu.id INNER JOIN registrationData ON registrationData.menuId = menu.id WHERE menu.modifiersMenu = 1 AND registrationData.restaurantId = ? ORDER BY menuItemOption.id ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, restaurantId);
    return __db.getInvalidationTracker().createLiveData(new String[]{"menuItemOption","menu","registrationData"}, false, new Callable<List<MenuItemOptionDb>>() {
      @Override
      public List<MenuItemOptionDb> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfMId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfMName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfMNameFr = CursorUtil.getColumnIndexOrThrow(_cursor, "nameFr");
          final int _cursorIndexOfMAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "amount");
          final int _cursorIndexOfMCalCount = CursorUtil.getColumnIndexOrThrow(_cursor, "calCount");
          final int _cursorIndexOfMSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
          final int _cursorIndexOfMSizeFr = CursorUtil.getColumnIndexOrThrow(_cursor, "sizeFr");
          final int _cursorIndexOfMPriceId = CursorUtil.getColumnIndexOrThrow(_cursor, "priceId");
          final int _cursorIndexOfMMenuItemOptionGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "menuItemOptionGroupId");
          final int _cursorIndexOfMMenuId = CursorUtil.getColumnIndexOrThrow(_cursor, "menuId");
          final List<MenuItemOptionDb> _result = new ArrayList<MenuItemOptionDb>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final MenuItemOptionDb _item;
            final int _tmpMId;
            _tmpMId = _cursor.getInt(_cursorIndexOfMId);
            final String _tmpMName;
            _tmpMName = _cursor.getString(_cursorIndexOfMName);
            final String _tmpMNameFr;
            _tmpMNameFr = _cursor.getString(_cursorIndexOfMNameFr);
            final double _tmpMAmount;
            _tmpMAmount = _cursor.getDouble(_cursorIndexOfMAmount);
            final Integer _tmpMCalCount;
            if (_cursor.isNull(_cursorIndexOfMCalCount)) {
              _tmpMCalCount = null;
            } else {
              _tmpMCalCount = _cursor.getInt(_cursorIndexOfMCalCount);
            }
            final String _tmpMSize;
            _tmpMSize = _cursor.getString(_cursorIndexOfMSize);
            final String _tmpMSizeFr;
            _tmpMSizeFr = _cursor.getString(_cursorIndexOfMSizeFr);
            final int _tmpMPriceId;
            _tmpMPriceId = _cursor.getInt(_cursorIndexOfMPriceId);
            final Integer _tmpMMenuItemOptionGroupId;
            if (_cursor.isNull(_cursorIndexOfMMenuItemOptionGroupId)) {
              _tmpMMenuItemOptionGroupId = null;
            } else {
              _tmpMMenuItemOptionGroupId = _cursor.getInt(_cursorIndexOfMMenuItemOptionGroupId);
            }
            _item = new MenuItemOptionDb(_tmpMId,_tmpMName,_tmpMNameFr,_tmpMAmount,_tmpMCalCount,_tmpMSize,_tmpMSizeFr,_tmpMPriceId,_tmpMMenuItemOptionGroupId);
            final int _tmpMMenuId;
            _tmpMMenuId = _cursor.getInt(_cursorIndexOfMMenuId);
            _item.setMenuId(_tmpMMenuId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Option-to-group links of registered modifiers menus, ordered by parent option and then
  // sequence, so each option's child groups arrive together.
  @Override
  public LiveData<List<MenuItemOptionOptionGroupMembershipDb>> getOptionMembership() {
    final String _sql = "SELECT optionOptionGroupMembership.* FROM optionOptionGroupMembership INNER JOIN menu ON optionOptionGroupMembership.menuId = menu.id INNER JOIN registrationData ON registrationData.menuId = menu.id WHERE menu.modifiersMenu = 1 ORDER BY optionOptionGroupMembership.parentOptionId ASC, optionOptionGroupMembership.sequence ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"optionOptionGroupMembership","menu","registrationData"}, false, new Callable<List<MenuItemOptionOptionGroupMembershipDb>>() {
      @Override
      public List<MenuItemOptionOptionGroupMembershipDb> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfMId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfMChildMenuItemOptionGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "childGroupId");
          final int _cursorIndexOfMParentOptionId = CursorUtil.getColumnIndexOrThrow(_cursor, "parentOptionId");
          final int _cursorIndexOfMSequence = CursorUtil.getColumnIndexOrThrow(_cursor, "sequence");
          final int _cursorIndexOfMMenuId = CursorUtil.getColumnIndexOrThrow(_cursor, "menuId");
          final List<MenuItemOptionOptionGroupMembershipDb> _result = new ArrayList<MenuItemOptionOptionGroupMembershipDb>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final MenuItemOptionOptionGroupMembershipDb _item;
            final int _tmpMChildMenuItemOptionGroupId;
            _tmpMChildMenuItemOptionGroupId = _cursor.getInt(_cursorIndexOfMChildMenuItemOptionGroupId);
            final int _tmpMParentOptionId;
            _tmpMParentOptionId = _cursor.getInt(_cursorIndexOfMParentOptionId);
            final int _tmpMSequence;
            _tmpMSequence = _cursor.getInt(_cursorIndexOfMSequence);
            // The constructor takes parentOptionId first and childGroupId second, the reverse of
            // the column order in the insert adapter.
            _item = new MenuItemOptionOptionGroupMembershipDb(_tmpMParentOptionId,_tmpMChildMenuItemOptionGroupId,_tmpMSequence);
            final int _tmpMId;
            _tmpMId = _cursor.getInt(_cursorIndexOfMId);
            _item.setId(_tmpMId);
            final int _tmpMMenuId;
            _tmpMMenuId = _cursor.getInt(_cursorIndexOfMMenuId);
            _item.setMenuId(_tmpMMenuId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Restaurant-scoped version of getOptionMembership, with the restaurant id bound at index 1.
  @Override
  public LiveData<List<MenuItemOptionOptionGroupMembershipDb>> getOptionMembershipByRestaurantId(final int restaurantId) {
    final String _sql = "SELECT optionOptionGroupMembership.* FROM optionOptionGroupMembership INNER JOIN menu ON optionOptionGroupMembership.menuId = menu.id INNER JOIN registrationData ON registrationData.menuId = menu.id WHERE menu.modifiersMenu = 1 AND registrationData.restaurantId = ? ORDER BY optionOptionGroupMembership.parentOptionId ASC, optionOptionGroupMembership.sequence ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, restaurantId);
    return __db.getInvalidationTracker().createLiveData(new String[]{"optionOptionGroupMembership","menu","registrationData"}, false, new Callable<List<MenuItemOptionOptionGroupMembershipDb>>() {
      @Override
      public List<MenuItemOptionOptionGroupMembershipDb> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfMId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfMChildMenuItemOptionGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "childGroupId");
          final int _cursorIndexOfMParentOptionId = CursorUtil.getColumnIndexOrThrow(_cursor, "parentOptionId");
          final int _cursorIndexOfMSequence = CursorUtil.getColumnIndexOrThrow(_cursor, "sequence");
          final int _cursorIndexOfMMenuId = CursorUtil.getColumnIndexOrThrow(_cursor, "menuId");
          final List<MenuItemOptionOptionGroupMembershipDb> _result = new ArrayList<MenuItemOptionOptionGroupMembershipDb>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final MenuItemOptionOptionGroupMembershipDb _item;
            final int _tmpMChildMenuItemOptionGroupId;
            _tmpMChildMenuItemOptionGroupId = _cursor.getInt(_cursorIndexOfMChildMenuItemOptionGroupId);
            final int _tmpMParentOptionId;
            _tmpMParentOptionId = _cursor.getInt(_cursorIndexOfMParentOptionId);
            final int _tmpMSequence;
            _tmpMSequence = _cursor.getInt(_cursorIndexOfMSequence);
            _item = new MenuItemOptionOptionGroupMembershipDb(_tmpMParentOptionId,_tmpMChildMenuItemOptionGroupId,_tmpMSequence);
            final int _tmpMId;
            _tmpMId = _cursor.getInt(_cursorIndexOfMId);
            _item.setId(_tmpMId);
            final int _tmpMMenuId;
            _tmpMMenuId = _cursor.getInt(_cursorIndexOfMMenuId);
            _item.setMenuId(_tmpMMenuId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // LiveData form of getRegistrationDataByRestaurantId. It reruns whenever any registrationData
  // row changes, even rows of other restaurants.
  @Override
  public LiveData<List<RegistrationDataDb>> getRegistrationData(final int restaurantId) {
    final String _sql = "SELECT * FROM registrationData WHERE restaurantId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, restaurantId);
    return __db.getInvalidationTracker().createLiveData(new String[]{"registrationData"}, false, new Callable<List<RegistrationDataDb>>() {
      @Override
      public List<RegistrationDataDb> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfMRestaurantId = CursorUtil.getColumnIndexOrThrow(_cursor, "restaurantId");
          final int _cursorIndexOfMMenuId = CursorUtil.getColumnIndexOrThrow(_cursor, "menuId");
          final int _cursorIndexOfMTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timeStamp");
          final int _cursorIndexOfMFullCached = CursorUtil.getColumnIndexOrThrow(_cursor, "fullCached");
          final List<RegistrationDataDb> _result = new ArrayList<RegistrationDataDb>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final RegistrationDataDb _item;
            final int _tmpMRestaurantId;
            _tmpMRestaurantId = _cursor.getInt(_cursorIndexOfMRestaurantId);
            final int _tmpMMenuId;
            _tmpMMenuId = _cursor.getInt(_cursorIndexOfMMenuId);
            final Date _tmpMTimeStamp;
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfMTimeStamp)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfMTimeStamp);
            }
            _tmpMTimeStamp = DataConverter.fromTimestamp(_tmp);
            final boolean _tmpMFullCached;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfMFullCached);
            _tmpMFullCached = _tmp_1 != 0;
            _item = new RegistrationDataDb(_tmpMRestaurantId,_tmpMMenuId,_tmpMTimeStamp,_tmpMFullCached);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Reads every grab-and-go item of every restaurant at once.
  @Override
  public List<GrabAndGoItemDb> getAllGrabAndGoItems() {
    final String _sql = "SELECT * FROM grabAndGoItems";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfRestaurantId = CursorUtil.getColumnIndexOrThrow(_cursor, "restaurantId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfPosId = CursorUtil.getColumnIndexOrThrow(_cursor, "posId");
      final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
      final int _cursorIndexOfPriceLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "priceLevel");
      final int _cursorIndexOfScanCode = CursorUtil.getColumnIndexOrThrow(_cursor, "scanCode");
      final List<GrabAndGoItemDb> _result = new ArrayList<GrabAndGoItemDb>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final GrabAndGoItemDb _item;
        final String _tmpCategory;
        _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final int _tmpRestaurantId;
        _tmpRestaurantId = _cursor.getInt(_cursorIndexOfRestaurantId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpPosId;
        _tmpPosId = _cursor.getString(_cursorIndexOfPosId);
        final double _tmpPrice;
        _tmpPrice = _cursor.getDouble(_cursorIndexOfPrice);
        final int _tmpPriceLevel;
        _tmpPriceLevel = _cursor.getInt(_cursorIndexOfPriceLevel);
        final String _tmpScanCode;
        _tmpScanCode = _cursor.getString(_cursorIndexOfScanCode);
        _item = new GrabAndGoItemDb(_tmpCategory,_tmpId,_tmpRestaurantId,_tmpName,_tmpPosId,_tmpPrice,_tmpPriceLevel,_tmpScanCode);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Reads the single emptyOptions column by index 0. If no precached row exists for the id, the
  // result is false, the same as a stored 0.
  @Override
  public boolean isMenuItemWithEmptyOptions(final int id) {
    final String _sql = "SELECT menuItemPrecached.emptyOptions FROM menuItemPrecached WHERE menuItemPrecached.id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final boolean _result;
      if(_cursor.moveToFirst()) {
        final int _tmp;
        _tmp = _cursor.getInt(0);
        _result = _tmp != 0;
      } else {
        _result = false;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // A null barcode binds NULL, and scanCode = NULL is never true in SQL, so the method then
  // returns null. When several items share a code, the first row the query returns is used.
  @Override
  public GrabAndGoItemDb getGrabAndGoItem(final String barcode) {
    final String _sql = "SELECT * FROM grabAndGoItems WHERE scanCode = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (barcode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, barcode);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfRestaurantId = CursorUtil.getColumnIndexOrThrow(_cursor, "restaurantId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfPosId = CursorUtil.getColumnIndexOrThrow(_cursor, "posId");
      final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
      final int _cursorIndexOfPriceLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "priceLevel");
      final int _cursorIndexOfScanCode = CursorUtil.getColumnIndexOrThrow(_cursor, "scanCode");
      final GrabAndGoItemDb _result;
      if(_cursor.moveToFirst()) {
        final String _tmpCategory;
        _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final int _tmpRestaurantId;
        _tmpRestaurantId = _cursor.getInt(_cursorIndexOfRestaurantId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpPosId;
        _tmpPosId = _cursor.getString(_cursorIndexOfPosId);
        final double _tmpPrice;
        _tmpPrice = _cursor.getDouble(_cursorIndexOfPrice);
        final int _tmpPriceLevel;
        _tmpPriceLevel = _cursor.getInt(_cursorIndexOfPriceLevel);
        final String _tmpScanCode;
        _tmpScanCode = _cursor.getString(_cursorIndexOfScanCode);
        _result = new GrabAndGoItemDb(_tmpCategory,_tmpId,_tmpRestaurantId,_tmpName,_tmpPosId,_tmpPrice,_tmpPriceLevel,_tmpScanCode);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Uses the local group id and orders items by sequence, so the list order follows each item's
  // stored sequence value.
  @Override
  public LiveData<List<MenuItemDb>> getMenuItemsByGroup(final int menuItemGroupId) {
    final String _sql = "SELECT * FROM menuItem WHERE menuItemGroupId = ? ORDER BY sequence ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, menuItemGroupId);
    return __db.getInvalidationTracker().createLiveData(new String[]{"menuItem"}, false, new Callable<List<MenuItemDb>>() {
      @Override
      public List<MenuItemDb> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfMExternalId = CursorUtil.getColumnIndexOrThrow(_cursor, "externalId");
          final int _cursorIndexOfMMenuItemGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "menuItemGroupId");
          final int _cursorIndexOfMSequence = CursorUtil.getColumnIndexOrThrow(_cursor, "sequence");
          final int _cursorIndexOfMName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfMDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfMNameFr = CursorUtil.getColumnIndexOrThrow(_cursor, "nameFr");
          final int _cursorIndexOfMDescriptionFr = CursorUtil.getColumnIndexOrThrow(_cursor, "descriptionFr");
          final int _cursorIndexOfMIsCustomizable = CursorUtil.getColumnIndexOrThrow(_cursor, "isCustomizable");
          final int _cursorIndexOfMYouTubeVideoId = CursorUtil.getColumnIndexOrThrow(_cursor, "youTubeVideoId");
          final int _cursorIndexOfMMaxOrderItemQuantity = CursorUtil.getColumnIndexOrThrow(_cursor, "maxOrderItemQuantity");
          final int _cursorIndexOfMPrepTimeInMinutes = CursorUtil.getColumnIndexOrThrow(_cursor, "prepTimeInMinutes");
          final int _cursorIndexOfMIsDailySpecial = CursorUtil.getColumnIndexOrThrow(_cursor, "isDailySpecial");
          final int _cursorIndexOfMExpiryDatetime = CursorUtil.getColumnIndexOrThrow(_cursor, "expiryDatetime");
          final int _cursorIndexOfMIsSeqPrepIndicator = CursorUtil.getColumnIndexOrThrow(_cursor, "isSeqPrepIndicator");
          final List<MenuItemDb> _result = new ArrayList<MenuItemDb>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final MenuItemDb _item;
            final int _tmpMExternalId;
            _tmpMExternalId = _cursor.getInt(_cursorIndexOfMExternalId);
            final int _tmpMMenuItemGroupId;
            _tmpMMenuItemGroupId = _cursor.getInt(_cursorIndexOfMMenuItemGroupId);
            final int _tmpMSequence;
            _tmpMSequence = _cursor.getInt(_cursorIndexOfMSequence);
            final String _tmpMName;
            _tmpMName = _cursor.getString(_cursorIndexOfMName);
            final String _tmpMDescription;
            _tmpMDescription = _cursor.getString(_cursorIndexOfMDescription);
            final String _tmpMNameFr;
            _tmpMNameFr = _cursor.getString(_cursorIndexOfMNameFr);
            final String _tmpMDescriptionFr;
            _tmpMDescriptionFr = _cursor.getString(_cursorIndexOfMDescriptionFr);
            final boolean _tmpMIsCustomizable;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfMIsCustomizable);
            _tmpMIsCustomizable = _tmp != 0;
            final String _tmpMYouTubeVideoId;
            _tmpMYouTubeVideoId = _cursor.getString(_cursorIndexOfMYouTubeVideoId);
            final int _tmpMMaxOrderItemQuantity;
            _tmpMMaxOrderItemQuantity = _cursor.getInt(_cursorIndexOfMMaxOrderItemQuantity);
            final Integer _tmpMPrepTimeInMinutes;
            if (_cursor.isNull(_cursorIndexOfMPrepTimeInMinutes)) {
              _tmpMPrepTimeInMinutes = null;
            } else {
              _tmpMPrepTimeInMinutes = _cursor.getInt(_cursorIndexOfMPrepTimeInMinutes);
            }
            final boolean _tmpMIsDailySpecial;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfMIsDailySpecial);
            _tmpMIsDailySpecial = _tmp_1 != 0;
            final String _tmpMExpiryDatetime;
            _tmpMExpiryDatetime = _cursor.getString(_cursorIndexOfMExpiryDatetime);
            final boolean _tmpMIsSeqPrepIndicator;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfMIsSeqPrepIndicator);
            _tmpMIsSeqPrepIndicator = _tmp_2 != 0;
            // MenuItemDb takes no id in its constructor, so the database id is read last and
            // applied with setId.
            _item = new MenuItemDb(_tmpMExternalId,_tmpMMenuItemGroupId,_tmpMSequence,_tmpMName,_tmpMDescription,_tmpMNameFr,_tmpMDescriptionFr,_tmpMIsCustomizable,_tmpMYouTubeVideoId,_tmpMMaxOrderItemQuantity,_tmpMPrepTimeInMinutes,_tmpMIsDailySpecial,_tmpMExpiryDatetime,_tmpMIsSeqPrepIndicator);
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item.setId(_tmpId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // The group id is bound at index 1 and the codes start at index 2. For group 7 with two codes,
  // the SQL ends in IN (?,?) and the binds are 7, then the first code at 2 and the second at 3. A
  // null code binds NULL, which matches no row.
  @Override
  public LiveData<List<MenuItemDb>> getMenuItemsByGroupWithAlergyFilter(final int menuItemGroupId,
      final String... allergyCodes) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("menuItem.*");
    _stringBuilder.append(" FROM menuItem INNER JOIN allergyFact on menuItem.id = allergyFact.menuItemId WHERE menuItemGroupId = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND allergyFact.code IN (");
    final int _inputSize = allergyCodes.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")  ORDER BY sequence ASC");
    final String _sql = _stringBuilder.toString();
    // The count is 1 for the group id plus one per code, which must equal the number of
    // placeholders acquired.
    final int _argCount = 1 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, menuItemGroupId);
    _argIndex = 2;
    for (String _item : allergyCodes) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    // Watches both menuItem and allergyFact, because the result changes when either table changes.
    return __db.getInvalidationTracker().createLiveData(new String[]{"menuItem","allergyFact"}, false, new Callable<List<MenuItemDb>>() {
      @Override
      public List<MenuItemDb> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfMExternalId = CursorUtil.getColumnIndexOrThrow(_cursor, "externalId");
          final int _cursorIndexOfMMenuItemGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "menuItemGroupId");
          final int _cursorIndexOfMSequence = CursorUtil.getColumnIndexOrThrow(_cursor, "sequence");
          final int _cursorIndexOfMName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfMDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfMNameFr = CursorUtil.getColumnIndexOrThrow(_cursor, "nameFr");
          final int _cursorIndexOfMDescriptionFr = CursorUtil.getColumnIndexOrThrow(_cursor, "descriptionFr");
          final int _cursorIndexOfMIsCustomizable = CursorUtil.getColumnIndexOrThrow(_cursor, "isCustomizable");
          final int _cursorIndexOfMYouTubeVideoId = CursorUtil.getColumnIndexOrThrow(_cursor, "youTubeVideoId");
          final int _cursorIndexOfMMaxOrderItemQuantity = CursorUtil.getColumnIndexOrThrow(_cursor, "maxOrderItemQuantity");
          final int _cursorIndexOfMPrepTimeInMinutes = CursorUtil.getColumnIndexOrThrow(_cursor, "prepTimeInMinutes");
          final int _cursorIndexOfMIsDailySpecial = CursorUtil.getColumnIndexOrThrow(_cursor, "isDailySpecial");
          final int _cursorIndexOfMExpiryDatetime = CursorUtil.getColumnIndexOrThrow(_cursor, "expiryDatetime");
          final int _cursorIndexOfMIsSeqPrepIndicator = CursorUtil.getColumnIndexOrThrow(_cursor, "isSeqPrepIndicator");
          final List<MenuItemDb> _result = new ArrayList<MenuItemDb>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final MenuItemDb _item_1;
            final int _tmpMExternalId;
            _tmpMExternalId = _cursor.getInt(_cursorIndexOfMExternalId);
            final int _tmpMMenuItemGroupId;
            _tmpMMenuItemGroupId = _cursor.getInt(_cursorIndexOfMMenuItemGroupId);
            final int _tmpMSequence;
            _tmpMSequence = _cursor.getInt(_cursorIndexOfMSequence);
            final String _tmpMName;
            _tmpMName = _cursor.getString(_cursorIndexOfMName);
            final String _tmpMDescription;
            _tmpMDescription = _cursor.getString(_cursorIndexOfMDescription);
            final String _tmpMNameFr;
            _tmpMNameFr = _cursor.getString(_cursorIndexOfMNameFr);
            final String _tmpMDescriptionFr;
            _tmpMDescriptionFr = _cursor.getString(_cursorIndexOfMDescriptionFr);
            final boolean _tmpMIsCustomizable;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfMIsCustomizable);
            _tmpMIsCustomizable = _tmp != 0;
            final String _tmpMYouTubeVideoId;
            _tmpMYouTubeVideoId = _cursor.getString(_cursorIndexOfMYouTubeVideoId);
            final int _tmpMMaxOrderItemQuantity;
            _tmpMMaxOrderItemQuantity = _cursor.getInt(_cursorIndexOfMMaxOrderItemQuantity);
            final Integer _tmpMPrepTimeInMinutes;
            if (_cursor.isNull(_cursorIndexOfMPrepTimeInMinutes)) {
              _tmpMPrepTimeInMinutes = null;
            } else {
              _tmpMPrepTimeInMinutes = _cursor.getInt(_cursorIndexOfMPrepTimeInMinutes);
            }
            final boolean _tmpMIsDailySpecial;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfMIsDailySpecial);
            _tmpMIsDailySpecial = _tmp_1 != 0;
            final String _tmpMExpiryDatetime;
            _tmpMExpiryDatetime = _cursor.getString(_cursorIndexOfMExpiryDatetime);
            final boolean _tmpMIsSeqPrepIndicator;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfMIsSeqPrepIndicator);
            _tmpMIsSeqPrepIndicator = _tmp_2 != 0;
            _item_1 = new MenuItemDb(_tmpMExternalId,_tmpMMenuItemGroupId,_tmpMSequence,_tmpMName,_tmpMDescription,_tmpMNameFr,_tmpMDescriptionFr,_tmpMIsCustomizable,_tmpMYouTubeVideoId,_tmpMMaxOrderItemQuantity,_tmpMPrepTimeInMinutes,_tmpMIsDailySpecial,_tmpMExpiryDatetime,_tmpMIsSeqPrepIndicator);
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item_1.setId(_tmpId);
            _result.add(_item_1);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Streams menuItem rows for which the bare id condition holds in SQLite, that is rows whose id
  // is nonzero and not NULL.
  @Override
  public LiveData<List<MenuItemDb>> getAllMenuItems() {
    final String _sql = "SELECT * FROM menuItem WHERE id";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"menuItem"}, false, new Callable<List<MenuItemDb>>() {
      @Override
      public List<MenuItemDb> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfMExternalId = CursorUtil.getColumnIndexOrThrow(_cursor, "externalId");
          final int _cursorIndexOfMMenuItemGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "menuItemGroupId");
          final int _cursorIndexOfMSequence = CursorUtil.getColumnIndexOrThrow(_cursor, "sequence");
          final int _cursorIndexOfMName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfMDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfMNameFr = CursorUtil.getColumnIndexOrThrow(_cursor, "nameFr");
          final int _cursorIndexOfMDescriptionFr = CursorUtil.getColumnIndexOrThrow(_cursor, "descriptionFr");
          final int _cursorIndexOfMIsCustomizable = CursorUtil.getColumnIndexOrThrow(_cursor, "isCustomizable");
          final int _cursorIndexOfMYouTubeVideoId = CursorUtil.getColumnIndexOrThrow(_cursor, "youTubeVideoId");
          final int _cursorIndexOfMMaxOrderItemQuantity = CursorUtil.getColumnIndexOrThrow(_cursor, "maxOrderItemQuantity");
          final int _cursorIndexOfMPrepTimeInMinutes = CursorUtil.getColumnIndexOrThrow(_cursor, "prepTimeInMinutes");
          final int _cursorIndexOfMIsDailySpecial = CursorUtil.getColumnIndexOrThrow(_cursor, "isDailySpecial");
          final int _cursorIndexOfMExpiryDatetime = CursorUtil.getColumnIndexOrThrow(_cursor, "expiryDatetime");
          final int _cursorIndexOfMIsSeqPrepIndicator = CursorUtil.getColumnIndexOrThrow(_cursor, "isSeqPrepIndicator");
          final List<MenuItemDb> _result = new ArrayList<MenuItemDb>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final MenuItemDb _item;
            final int _tmpMExternalId;
            _tmpMExternalId = _cursor.getInt(_cursorIndexOfMExternalId);
            final int _tmpMMenuItemGroupId;
            _tmpMMenuItemGroupId = _cursor.getInt(_cursorIndexOfMMenuItemGroupId);
            final int _tmpMSequence;
            _tmpMSequence = _cursor.getInt(_cursorIndexOfMSequence);
            final String _tmpMName;
            _tmpMName = _cursor.getString(_cursorIndexOfMName);
            final String _tmpMDescription;
            _tmpMDescription = _cursor.getString(_cursorIndexOfMDescription);
            final String _tmpMNameFr;
            _tmpMNameFr = _cursor.getString(_cursorIndexOfMNameFr);
            final String _tmpMDescriptionFr;
            _tmpMDescriptionFr = _cursor.getString(_cursorIndexOfMDescriptionFr);
            final boolean _tmpMIsCustomizable;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfMIsCustomizable);
            _tmpMIsCustomizable = _tmp != 0;
            final String _tmpMYouTubeVideoId;
            _tmpMYouTubeVideoId = _cursor.getString(_cursorIndexOfMYouTubeVideoId);
            final int _tmpMMaxOrderItemQuantity;
            _tmpMMaxOrderItemQuantity = _cursor.getInt(_cursorIndexOfMMaxOrderItemQuantity);
            final Integer _tmpMPrepTimeInMinutes;
            if (_cursor.isNull(_cursorIndexOfMPrepTimeInMinutes)) {
              _tmpMPrepTimeInMinutes = null;
            } else {
              _tmpMPrepTimeInMinutes = _cursor.getInt(_cursorIndexOfMPrepTimeInMinutes);
            }
            final boolean _tmpMIsDailySpecial;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfMIsDailySpecial);
            _tmpMIsDailySpecial = _tmp_1 != 0;
            final String _tmpMExpiryDatetime;
            _tmpMExpiryDatetime = _cursor.getString(_cursorIndexOfMExpiryDatetime);
            final boolean _tmpMIsSeqPrepIndicator;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfMIsSeqPrepIndicator);
            _tmpMIsSeqPrepIndicator = _tmp_2 != 0;
            _item = new MenuItemDb(_tmpMExternalId,_tmpMMenuItemGroupId,_tmpMSequence,_tmpMName,_tmpMDescription,_tmpMNameFr,_tmpMDescriptionFr,_tmpMIsCustomizable,_tmpMYouTubeVideoId,_tmpMMaxOrderItemQuantity,_tmpMPrepTimeInMinutes,_tmpMIsDailySpecial,_tmpMExpiryDatetime,_tmpMIsSeqPrepIndicator);
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item.setId(_tmpId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Emits the externalId of every item. NULL values are kept as null entries instead of becoming
  // 0.
  @Override
  public LiveData<List<Integer>> getAllMenuItemsExternalId() {
    final String _sql = "SELECT menuItem.externalId FROM menuItem";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"menuItem"}, false, new Callable<List<Integer>>() {
      @Override
      public List<Integer> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<Integer> _result = new ArrayList<Integer>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Integer _item;
            if (_cursor.isNull(0)) {
              _item = null;
            } else {
              _item = _cursor.getInt(0);
            }
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Looks items up by local id. A null Long binds NULL, which matches no row, and the result holds
  // only ids that exist, in no order set by the query.
  @Override
  public LiveData<List<MenuItemDb>> getMenuItems(final Long... menuItemIds) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("*");
    _stringBuilder.append(" FROM menuItem WHERE id IN (");
    final int _inputSize = menuItemIds.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (Long _item : menuItemIds) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    return __db.getInvalidationTracker().createLiveData(new String[]{"menuItem"}, false, new Callable<List<MenuItemDb>>() {
      @Override
      public List<MenuItemDb> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfMExternalId = CursorUtil.getColumnIndexOrThrow(_cursor, "externalId");
          final int _cursorIndexOfMMenuItemGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "menuItemGroupId");
          final int _cursorIndexOfMSequence = CursorUtil.getColumnIndexOrThrow(_cursor, "sequence");
          final int _cursorIndexOfMName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfMDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfMNameFr = CursorUtil.getColumnIndexOrThrow(_cursor, "nameFr");
          final int _cursorIndexOfMDescriptionFr = CursorUtil.getColumnIndexOrThrow(_cursor, "descriptionFr");
          final int _cursorIndexOfMIsCustomizable = CursorUtil.getColumnIndexOrThrow(_cursor, "isCustomizable");
          final int _cursorIndexOfMYouTubeVideoId = CursorUtil.getColumnIndexOrThrow(_cursor, "youTubeVideoId");
          final int _cursorIndexOfMMaxOrderItemQuantity = CursorUtil.getColumnIndexOrThrow(_cursor, "maxOrderItemQuantity");
          final int _cursorIndexOfMPrepTimeInMinutes = CursorUtil.getColumnIndexOrThrow(_cursor, "prepTimeInMinutes");
          final int _cursorIndexOfMIsDailySpecial = CursorUtil.getColumnIndexOrThrow(_cursor, "isDailySpecial");
          final int _cursorIndexOfMExpiryDatetime = CursorUtil.getColumnIndexOrThrow(_cursor, "expiryDatetime");
          final int _cursorIndexOfMIsSeqPrepIndicator = CursorUtil.getColumnIndexOrThrow(_cursor, "isSeqPrepIndicator");
          final List<MenuItemDb> _result = new ArrayList<MenuItemDb>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final MenuItemDb _item_1;
            final int _tmpMExternalId;
            _tmpMExternalId = _cursor.getInt(_cursorIndexOfMExternalId);
            final int _tmpMMenuItemGroupId;
            _tmpMMenuItemGroupId = _cursor.getInt(_cursorIndexOfMMenuItemGroupId);
            final int _tmpMSequence;
            _tmpMSequence = _cursor.getInt(_cursorIndexOfMSequence);
            final String _tmpMName;
            _tmpMName = _cursor.getString(_cursorIndexOfMName);
            final String _tmpMDescription;
            _tmpMDescription = _cursor.getString(_cursorIndexOfMDescription);
            final String _tmpMNameFr;
            _tmpMNameFr = _cursor.getString(_cursorIndexOfMNameFr);
            final String _tmpMDescriptionFr;
            _tmpMDescriptionFr = _cursor.getString(_cursorIndexOfMDescriptionFr);
            final boolean _tmpMIsCustomizable;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfMIsCustomizable);
            _tmpMIsCustomizable = _tmp != 0;
            final String _tmpMYouTubeVideoId;
            _tmpMYouTubeVideoId = _cursor.getString(_cursorIndexOfMYouTubeVideoId);
            final int _tmpMMaxOrderItemQuantity;
            _tmpMMaxOrderItemQuantity = _cursor.getInt(_cursorIndexOfMMaxOrderItemQuantity);
            final Integer _tmpMPrepTimeInMinutes;
            if (_cursor.isNull(_cursorIndexOfMPrepTimeInMinutes)) {
              _tmpMPrepTimeInMinutes = null;
            } else {
              _tmpMPrepTimeInMinutes = _cursor.getInt(_cursorIndexOfMPrepTimeInMinutes);
            }
            final boolean _tmpMIsDailySpecial;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfMIsDailySpecial);
            _tmpMIsDailySpecial = _tmp_1 != 0;
            final String _tmpMExpiryDatetime;
            _tmpMExpiryDatetime = _cursor.getString(_cursorIndexOfMExpiryDatetime);
            final boolean _tmpMIsSeqPrepIndicator;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfMIsSeqPrepIndicator);
            _tmpMIsSeqPrepIndicator = _tmp_2 != 0;
            _item_1 = new MenuItemDb(_tmpMExternalId,_tmpMMenuItemGroupId,_tmpMSequence,_tmpMName,_tmpMDescription,_tmpMNameFr,_tmpMDescriptionFr,_tmpMIsCustomizable,_tmpMYouTubeVideoId,_tmpMMaxOrderItemQuantity,_tmpMPrepTimeInMinutes,_tmpMIsDailySpecial,_tmpMExpiryDatetime,_tmpMIsSeqPrepIndicator);
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item_1.setId(_tmpId);
            _result.add(_item_1);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Badges of the given items. Ints are bound straight, so no null checks are needed.
  @Override
  public LiveData<List<BadgeDb>> getMenuItemsBadgesById(final int... menuItemIds) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("*");
    _stringBuilder.append(" FROM badge WHERE menuItemId IN (");
    final int _inputSize = menuItemIds.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (int _item : menuItemIds) {
      _statement.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    return __db.getInvalidationTracker().createLiveData(new String[]{"badge"}, false, new Callable<List<BadgeDb>>() {
      @Override
      public List<BadgeDb> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfMMenuItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "menuItemId");
          final int _cursorIndexOfMName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfMLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "label");
          final int _cursorIndexOfMSequence = CursorUtil.getColumnIndexOrThrow(_cursor, "sequence");
          final List<BadgeDb> _result = new ArrayList<BadgeDb>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final BadgeDb _item_1;
            final int _tmpMMenuItemId;
            _tmpMMenuItemId = _cursor.getInt(_cursorIndexOfMMenuItemId);
            final String _tmpMName;
            _tmpMName = _cursor.getString(_cursorIndexOfMName);
            final String _tmpMLabel;
            _tmpMLabel = _cursor.getString(_cursorIndexOfMLabel);
            final int _tmpMSequence;
            _tmpMSequence = _cursor.getInt(_cursorIndexOfMSequence);
            _item_1 = new BadgeDb(_tmpMMenuItemId,_tmpMName,_tmpMLabel,_tmpMSequence);
            _result.add(_item_1);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Allergy facts of the given items. The constructor takes code before name, the reverse of the
  // column order.
  @Override
  public LiveData<List<AllergyFactDb>> getMenuItemAllergyFactById(final int... menuItemIds) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("*");
    _stringBuilder.append(" FROM allergyFact WHERE menuItemId IN (");
    final int _inputSize = menuItemIds.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (int _item : menuItemIds) {
      _statement.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    return __db.getInvalidationTracker().createLiveData(new String[]{"allergyFact"}, false, new Callable<List<AllergyFactDb>>() {
      @Override
      public List<AllergyFactDb> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfMMenuItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "menuItemId");
          final int _cursorIndexOfMName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfMCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
          final int _cursorIndexOfMIsPreference = CursorUtil.getColumnIndexOrThrow(_cursor, "isPreference");
          final List<AllergyFactDb> _result = new ArrayList<AllergyFactDb>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final AllergyFactDb _item_1;
            final int _tmpMMenuItemId;
            _tmpMMenuItemId = _cursor.getInt(_cursorIndexOfMMenuItemId);
            final String _tmpMName;
            _tmpMName = _cursor.getString(_cursorIndexOfMName);
            final String _tmpMCode;
            _tmpMCode = _cursor.getString(_cursorIndexOfMCode);
            final boolean _tmpMIsPreference;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfMIsPreference);
            _tmpMIsPreference = _tmp != 0;
            _item_1 = new AllergyFactDb(_tmpMMenuItemId,_tmpMCode,_tmpMName,_tmpMIsPreference);
            _result.add(_item_1);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Ingredients of the given items, in no particular order; each row carries its own sequence.
  @Override
  public LiveData<List<IngredientDb>> getMenuItemIngredientById(final int... menuItemIds) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("*");
    _stringBuilder.append(" FROM ingredient WHERE menuItemId IN (");
    final int _inputSize = menuItemIds.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (int _item : menuItemIds) {
      _statement.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    return __db.getInvalidationTracker().createLiveData(new String[]{"ingredient"}, false, new Callable<List<IngredientDb>>() {
      @Override
      public List<IngredientDb> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfMMenuItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "menuItemId");
          final int _cursorIndexOfMName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfMSequence = CursorUtil.getColumnIndexOrThrow(_cursor, "sequence");
          final List<IngredientDb> _result = new ArrayList<IngredientDb>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final IngredientDb _item_1;
            final int _tmpMMenuItemId;
            _tmpMMenuItemId = _cursor.getInt(_cursorIndexOfMMenuItemId);
            final String _tmpMName;
            _tmpMName = _cursor.getString(_cursorIndexOfMName);
            final int _tmpMSequence;
            _tmpMSequence = _cursor.getInt(_cursorIndexOfMSequence);
            _item_1 = new IngredientDb(_tmpMMenuItemId,_tmpMName,_tmpMSequence);
            _result.add(_item_1);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Nutrition facts of the given items, with their ids and decimal amounts.
  @Override
  public LiveData<List<NutritionFactDb>> getMenuItemNutritionFactById(final int... menuItemIds) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("*");
    _stringBuilder.append(" FROM nutritionFact WHERE menuItemId IN (");
    final int _inputSize = menuItemIds.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (int _item : menuItemIds) {
      _statement.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    return __db.getInvalidationTracker().createLiveData(new String[]{"nutritionFact"}, false, new Callable<List<NutritionFactDb>>() {
      @Override
      public List<NutritionFactDb> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfMId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfMMenuItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "menuItemId");
          final int _cursorIndexOfMDecimalAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "decimalAmount");
          final int _cursorIndexOfMLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "label");
          final List<NutritionFactDb> _result = new ArrayList<NutritionFactDb>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final NutritionFactDb _item_1;
            final int _tmpMId;
            _tmpMId = _cursor.getInt(_cursorIndexOfMId);
            final int _tmpMMenuItemId;
            _tmpMMenuItemId = _cursor.getInt(_cursorIndexOfMMenuItemId);
            final double _tmpMDecimalAmount;
            _tmpMDecimalAmount = _cursor.getDouble(_cursorIndexOfMDecimalAmount);
            final String _tmpMLabel;
            _tmpMLabel = _cursor.getString(_cursorIndexOfMLabel);
            _item_1 = new NutritionFactDb(_tmpMId,_tmpMMenuItemId,_tmpMDecimalAmount,_tmpMLabel);
            _result.add(_item_1);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Finds the groups paired with the given items: the food, drink and side pairing groups of the
  // items' own groups, plus every group with dontDisplayFlag = 1, minus the items' own groups. Ids
  // are matched against menuItem.externalId, and paired groups against menuItemGroup.externalId.
  @Override
  public LiveData<List<MenuItemGroupDb>> getMenuItemGroupPairings(final int[] menuItemsIds) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("menuItemGroup.*");
    // Each branch follows an item to its group through the local id and picks one pairing column.
    // A pairing of 0 is skipped by the != 0 checks, and UNION removes duplicate group ids.
    _stringBuilder.append(" FROM menuItemGroup WHERE (menuItemGroup.externalId IN (SELECT menuItemGroup.foodPairingsGroupId FROM menuItemGroup INNER JOIN menuItem ON menuItemGroup.id = menuItem.menuItemGroupId WHERE menuItem.externalId IN (");
    final int _inputSize = menuItemsIds.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") AND menuItemGroup.foodPairingsGroupId !=0 UNION SELECT menuItemGroup.drinkPairingsGroupId FROM menuItemGroup INNER JOIN menuItem ON menuItemGroup.id = menuItem.menuItemGroupId WHERE menuItem.externalId IN (");
    final int _inputSize_1 = menuItemsIds.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize_1);
    _stringBuilder.append(") AND menuItemGroup.drinkPairingsGroupId !=0 UNION SELECT menuItemGroup.sidePairingsGroupId FROM menuItemGroup INNER JOIN menuItem ON menuItemGroup.id = menuItem.menuItemGroupId WHERE menuItem.externalId IN (");
    final int _inputSize_2 = menuItemsIds.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize_2);
    // The NOT IN part drops any group that already contains one of the given items, so an item's
    // own group is never offered as its pairing.
    _stringBuilder.append(") AND menuItemGroup.sidePairingsGroupId !=0 UNION SELECT menuItemGroup.externalId FROM menuItemGroup WHERE menuItemGroup.dontDisplayFlag = 1) ) AND menuItemGroup.externalId NOT IN ( SELECT menuItemGroup.externalId FROM menuItemGroup INNER JOIN menuItem ON menuItemGroup.id = menuItem.menuItemGroupId WHERE menuItem.externalId IN (");
    final int _inputSize_3 = menuItemsIds.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize_3);
    _stringBuilder.append(") )");
    final String _sql = _stringBuilder.toString();
    // The same array fills four IN lists, so the argument count is four times its length. With 3
    // ids, 12 placeholders are acquired.
    final int _argCount = 0 + _inputSize + _inputSize_1 + _inputSize_2 + _inputSize_3;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (int _item : menuItemsIds) {
      _statement.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    // The blocks bind 1..n, n+1..2n, 2n+1..3n and 3n+1..4n. With ids {5, 8, 9}, index 4 holds 5
    // and index 12 holds 9.
    _argIndex = 1 + _inputSize;
    for (int _item_1 : menuItemsIds) {
      _statement.bindLong(_argIndex, _item_1);
      _argIndex ++;
    }
    _argIndex = 1 + _inputSize + _inputSize;
    for (int _item_2 : menuItemsIds) {
      _statement.bindLong(_argIndex, _item_2);
      _argIndex ++;
    }
    _argIndex = 1 + _inputSize + _inputSize + _inputSize;
    for (int _item_3 : menuItemsIds) {
      _statement.bindLong(_argIndex, _item_3);
      _argIndex ++;
    }
    // Watches menuItemGroup and menuItem, the two tables the subqueries read.
    return __db.getInvalidationTracker().createLiveData(new String[]{"menuItemGroup","menuItem"}, false, new Callable<List<MenuItemGroupDb>>() {
      @Override
      public List<MenuItemGroupDb> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfMId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfMExternalId = CursorUtil.getColumnIndexOrThrow(_cursor, "externalId");
          final int _cursorIndexOfMMenuId = CursorUtil.getColumnIndexOrThrow(_cursor, "menuId");
          final int _cursorIndexOfMName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfMDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfMNameFr = CursorUtil.getColumnIndexOrThrow(_cursor, "nameFr");
          final int _cursorIndexOfMDescriptionFr = CursorUtil.getColumnIndexOrThrow(_cursor, "descriptionFr");
          final int _cursorIndexOfMDrinkPairingsGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "drinkPairingsGroupId");
          final int _cursorIndexOfMFoodPairingsGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "foodPairingsGroupId");
          final int _cursorIndexOfMSidePairingsGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "sidePairingsGroupId");
          final int _cursorIndexOfMDontDisplayFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "dontDisplayFlag");
          final int _cursorIndexOfMSequence = CursorUtil.getColumnIndexOrThrow(_cursor, "sequence");
          final int _cursorIndexOfMPriceLevelLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "priceLevelLabel");
          final List<MenuItemGroupDb> _result = new ArrayList<MenuItemGroupDb>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final MenuItemGroupDb _item_4;
            final int _tmpMExternalId;
            _tmpMExternalId = _cursor.getInt(_cursorIndexOfMExternalId);
            final int _tmpMMenuId;
            _tmpMMenuId = _cursor.getInt(_cursorIndexOfMMenuId);
            final String _tmpMName;
            _tmpMName = _cursor.getString(_cursorIndexOfMName);
            final String _tmpMDescription;
            _tmpMDescription = _cursor.getString(_cursorIndexOfMDescription);
            final String _tmpMNameFr;
            _tmpMNameFr = _cursor.getString(_cursorIndexOfMNameFr);
            final String _tmpMDescriptionFr;
            _tmpMDescriptionFr = _cursor.getString(_cursorIndexOfMDescriptionFr);
            final int _tmpMDrinkPairingsGroupId;
            _tmpMDrinkPairingsGroupId = _cursor.getInt(_cursorIndexOfMDrinkPairingsGroupId);
            final int _tmpMFoodPairingsGroupId;
            _tmpMFoodPairingsGroupId = _cursor.getInt(_cursorIndexOfMFoodPairingsGroupId);
            final int _tmpMSidePairingsGroupId;
            _tmpMSidePairingsGroupId = _cursor.getInt(_cursorIndexOfMSidePairingsGroupId);
            final boolean _tmpMDontDisplayFlag;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfMDontDisplayFlag);
            _tmpMDontDisplayFlag = _tmp != 0;
            final int _tmpMSequence;
            _tmpMSequence = _cursor.getInt(_cursorIndexOfMSequence);
            final String _tmpMPriceLevelLabel;
            _tmpMPriceLevelLabel = _cursor.getString(_cursorIndexOfMPriceLevelLabel);
            _item_4 = new MenuItemGroupDb(_tmpMExternalId,_tmpMMenuId,_tmpMName,_tmpMDescription,_tmpMNameFr,_tmpMDescriptionFr,_tmpMDrinkPairingsGroupId,_tmpMFoodPairingsGroupId,_tmpMSidePairingsGroupId,_tmpMDontDisplayFlag,_tmpMSequence,_tmpMPriceLevelLabel);
            final int _tmpMId;
            _tmpMId = _cursor.getInt(_cursorIndexOfMId);
            _item_4.setId(_tmpMId);
            _result.add(_item_4);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // LiveData of the images of the given local group ids. getMenuItemGroupDigitalAssets runs the
  // same query eagerly.
  @Override
  public LiveData<List<MenuItemGroupDigitalAssetsDb>> getMenuItemGroupsDigitalAsset(final int[] menuItemGroups) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("*");
    _stringBuilder.append(" FROM menuItemGroupDigitalAssets WHERE menuItemGroupId IN (");
    final int _inputSize = menuItemGroups.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (int _item : menuItemGroups) {
      _statement.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    return __db.getInvalidationTracker().createLiveData(new String[]{"menuItemGroupDigitalAssets"}, false, new Callable<List<MenuItemGroupDigitalAssetsDb>>() {
      @Override
      public List<MenuItemGroupDigitalAssetsDb> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfMId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfMMenuItemGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "menuItemGroupId");
          final int _cursorIndexOfMSequence = CursorUtil.getColumnIndexOrThrow(_cursor, "sequence");
          final int _cursorIndexOfMImageLink = CursorUtil.getColumnIndexOrThrow(_cursor, "imageLink");
          final int _cursorIndexOfMPriceLevelFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "priceLevelFlag");
          final List<MenuItemGroupDigitalAssetsDb> _result = new ArrayList<MenuItemGroupDigitalAssetsDb>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final MenuItemGroupDigitalAssetsDb _item_1;
            final int _tmpMId;
            _tmpMId = _cursor.getInt(_cursorIndexOfMId);
            final int _tmpMMenuItemGroupId;
            _tmpMMenuItemGroupId = _cursor.getInt(_cursorIndexOfMMenuItemGroupId);
            final int _tmpMSequence;
            _tmpMSequence = _cursor.getInt(_cursorIndexOfMSequence);
            final String _tmpMImageLink;
            _tmpMImageLink = _cursor.getString(_cursorIndexOfMImageLink);
            final boolean _tmpMPriceLevelFlag;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfMPriceLevelFlag);
            _tmpMPriceLevelFlag = _tmp != 0;
            _item_1 = new MenuItemGroupDigitalAssetsDb(_tmpMId,_tmpMMenuItemGroupId,_tmpMSequence,_tmpMImageLink,_tmpMPriceLevelFlag);
            _result.add(_item_1);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Images of the given menu items by menuItemId, updated whenever menuItemDigitalAsset changes.
  @Override
  public LiveData<List<MenuItemDigitalAssetDb>> getMenuItemDigitalAssetsById(final int... menuItemIds) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("*");
    _stringBuilder.append(" FROM menuItemDigitalAsset WHERE menuItemId IN (");
    final int _inputSize = menuItemIds.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (int _item : menuItemIds) {
      _statement.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    return __db.getInvalidationTracker().createLiveData(new String[]{"menuItemDigitalAsset"}, false, new Callable<List<MenuItemDigitalAssetDb>>() {
      @Override
      public List<MenuItemDigitalAssetDb> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfMId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfMMenuItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "menuItemId");
          final int _cursorIndexOfMSequence = CursorUtil.getColumnIndexOrThrow(_cursor, "sequence");
          final int _cursorIndexOfMImageLink = CursorUtil.getColumnIndexOrThrow(_cursor, "imageLink");
          final List<MenuItemDigitalAssetDb> _result = new ArrayList<MenuItemDigitalAssetDb>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final MenuItemDigitalAssetDb _item_1;
            final int _tmpMId;
            _tmpMId = _cursor.getInt(_cursorIndexOfMId);
            final int _tmpMMenuItemId;
            _tmpMMenuItemId = _cursor.getInt(_cursorIndexOfMMenuItemId);
            final int _tmpMSequence;
            _tmpMSequence = _cursor.getInt(_cursorIndexOfMSequence);
            final String _tmpMImageLink;
            _tmpMImageLink = _cursor.getString(_cursorIndexOfMImageLink);
            _item_1 = new MenuItemDigitalAssetDb(_tmpMId,_tmpMMenuItemId,_tmpMSequence,_tmpMImageLink);
            _result.add(_item_1);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Reads menu images eagerly. The id column is read under the name Id, as the insert adapter
  // writes it.
  @Override
  public List<MenuDigitalAssetDb> getMenusAsset(final int... menuIds) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("*");
    _stringBuilder.append(" FROM menuDigitalAsset WHERE menuId IN (");
    final int _inputSize = menuIds.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (int _item : menuIds) {
      _statement.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfMId = CursorUtil.getColumnIndexOrThrow(_cursor, "Id");
      final int _cursorIndexOfMMenuId = CursorUtil.getColumnIndexOrThrow(_cursor, "menuId");
      final int _cursorIndexOfMSequence = CursorUtil.getColumnIndexOrThrow(_cursor, "sequence");
      final int _cursorIndexOfMImageLink = CursorUtil.getColumnIndexOrThrow(_cursor, "imageLink");
      final List<MenuDigitalAssetDb> _result = new ArrayList<MenuDigitalAssetDb>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MenuDigitalAssetDb _item_1;
        final int _tmpMId;
        _tmpMId = _cursor.getInt(_cursorIndexOfMId);
        final int _tmpMMenuId;
        _tmpMMenuId = _cursor.getInt(_cursorIndexOfMMenuId);
        final int _tmpMSequence;
        _tmpMSequence = _cursor.getInt(_cursorIndexOfMSequence);
        final String _tmpMImageLink;
        _tmpMImageLink = _cursor.getString(_cursorIndexOfMImageLink);
        _item_1 = new MenuDigitalAssetDb(_tmpMId,_tmpMMenuId,_tmpMSequence,_tmpMImageLink);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Eager form of getMenuItemGroupsDigitalAsset, with the same table and filter.
  @Override
  public List<MenuItemGroupDigitalAssetsDb> getMenuItemGroupDigitalAssets(final int... menuItemGroups) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("*");
    _stringBuilder.append(" FROM menuItemGroupDigitalAssets WHERE menuItemGroupId IN (");
    final int _inputSize = menuItemGroups.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (int _item : menuItemGroups) {
      _statement.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfMId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfMMenuItemGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "menuItemGroupId");
      final int _cursorIndexOfMSequence = CursorUtil.getColumnIndexOrThrow(_cursor, "sequence");
      final int _cursorIndexOfMImageLink = CursorUtil.getColumnIndexOrThrow(_cursor, "imageLink");
      final int _cursorIndexOfMPriceLevelFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "priceLevelFlag");
      final List<MenuItemGroupDigitalAssetsDb> _result = new ArrayList<MenuItemGroupDigitalAssetsDb>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MenuItemGroupDigitalAssetsDb _item_1;
        final int _tmpMId;
        _tmpMId = _cursor.getInt(_cursorIndexOfMId);
        final int _tmpMMenuItemGroupId;
        _tmpMMenuItemGroupId = _cursor.getInt(_cursorIndexOfMMenuItemGroupId);
        final int _tmpMSequence;
        _tmpMSequence = _cursor.getInt(_cursorIndexOfMSequence);
        final String _tmpMImageLink;
        _tmpMImageLink = _cursor.getString(_cursorIndexOfMImageLink);
        final boolean _tmpMPriceLevelFlag;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfMPriceLevelFlag);
        _tmpMPriceLevelFlag = _tmp != 0;
        _item_1 = new MenuItemGroupDigitalAssetsDb(_tmpMId,_tmpMMenuItemGroupId,_tmpMSequence,_tmpMImageLink,_tmpMPriceLevelFlag);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Finds the group of an item through the item's local menuItemGroupId. If the item does not
  // exist, the result is null.
  @Override
  public MenuItemGroupDb getMenuItemGroupByMenuItemId(final int menuItemId) {
    final String _sql = "SELECT menuItemGroup.* FROM menuItemGroup INNER JOIN menuItem ON menuItemGroup.id = menuItem.menuItemGroupId WHERE menuItem.id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, menuItemId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfMId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfMExternalId = CursorUtil.getColumnIndexOrThrow(_cursor, "externalId");
      final int _cursorIndexOfMMenuId = CursorUtil.getColumnIndexOrThrow(_cursor, "menuId");
      final int _cursorIndexOfMName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfMDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfMNameFr = CursorUtil.getColumnIndexOrThrow(_cursor, "nameFr");
      final int _cursorIndexOfMDescriptionFr = CursorUtil.getColumnIndexOrThrow(_cursor, "descriptionFr");
      final int _cursorIndexOfMDrinkPairingsGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "drinkPairingsGroupId");
      final int _cursorIndexOfMFoodPairingsGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "foodPairingsGroupId");
      final int _cursorIndexOfMSidePairingsGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "sidePairingsGroupId");
      final int _cursorIndexOfMDontDisplayFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "dontDisplayFlag");
      final int _cursorIndexOfMSequence = CursorUtil.getColumnIndexOrThrow(_cursor, "sequence");
      final int _cursorIndexOfMPriceLevelLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "priceLevelLabel");
      final MenuItemGroupDb _result;
      if(_cursor.moveToFirst()) {
        final int _tmpMExternalId;
        _tmpMExternalId = _cursor.getInt(_cursorIndexOfMExternalId);
        final int _tmpMMenuId;
        _tmpMMenuId = _cursor.getInt(_cursorIndexOfMMenuId);
        final String _tmpMName;
        _tmpMName = _cursor.getString(_cursorIndexOfMName);
        final String _tmpMDescription;
        _tmpMDescription = _cursor.getString(_cursorIndexOfMDescription);
        final String _tmpMNameFr;
        _tmpMNameFr = _cursor.getString(_cursorIndexOfMNameFr);
        final String _tmpMDescriptionFr;
        _tmpMDescriptionFr = _cursor.getString(_cursorIndexOfMDescriptionFr);
        final int _tmpMDrinkPairingsGroupId;
        _tmpMDrinkPairingsGroupId = _cursor.getInt(_cursorIndexOfMDrinkPairingsGroupId);
        final int _tmpMFoodPairingsGroupId;
        _tmpMFoodPairingsGroupId = _cursor.getInt(_cursorIndexOfMFoodPairingsGroupId);
        final int _tmpMSidePairingsGroupId;
        _tmpMSidePairingsGroupId = _cursor.getInt(_cursorIndexOfMSidePairingsGroupId);
        final boolean _tmpMDontDisplayFlag;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfMDontDisplayFlag);
        _tmpMDontDisplayFlag = _tmp != 0;
        final int _tmpMSequence;
        _tmpMSequence = _cursor.getInt(_cursorIndexOfMSequence);
        final String _tmpMPriceLevelLabel;
        _tmpMPriceLevelLabel = _cursor.getString(_cursorIndexOfMPriceLevelLabel);
        _result = new MenuItemGroupDb(_tmpMExternalId,_tmpMMenuId,_tmpMName,_tmpMDescription,_tmpMNameFr,_tmpMDescriptionFr,_tmpMDrinkPairingsGroupId,_tmpMFoodPairingsGroupId,_tmpMSidePairingsGroupId,_tmpMDontDisplayFlag,_tmpMSequence,_tmpMPriceLevelLabel);
        final int _tmpMId;
        _tmpMId = _cursor.getInt(_cursorIndexOfMId);
        _result.setId(_tmpMId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // LiveData of the group with this external id. It emits null while no such group exists, and the
  // first row returned if several share the id.
  @Override
  public LiveData<MenuItemGroupDb> getMenuItemGroupByExternalId(final int menuItemGroupServerId) {
    final String _sql = "SELECT * FROM menuItemGroup WHERE externalId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, menuItemGroupServerId);
    return __db.getInvalidationTracker().createLiveData(new String[]{"menuItemGroup"}, false, new Callable<MenuItemGroupDb>() {
      @Override
      public MenuItemGroupDb call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfMId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfMExternalId = CursorUtil.getColumnIndexOrThrow(_cursor, "externalId");
          final int _cursorIndexOfMMenuId = CursorUtil.getColumnIndexOrThrow(_cursor, "menuId");
          final int _cursorIndexOfMName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfMDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfMNameFr = CursorUtil.getColumnIndexOrThrow(_cursor, "nameFr");
          final int _cursorIndexOfMDescriptionFr = CursorUtil.getColumnIndexOrThrow(_cursor, "descriptionFr");
          final int _cursorIndexOfMDrinkPairingsGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "drinkPairingsGroupId");
          final int _cursorIndexOfMFoodPairingsGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "foodPairingsGroupId");
          final int _cursorIndexOfMSidePairingsGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "sidePairingsGroupId");
          final int _cursorIndexOfMDontDisplayFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "dontDisplayFlag");
          final int _cursorIndexOfMSequence = CursorUtil.getColumnIndexOrThrow(_cursor, "sequence");
          final int _cursorIndexOfMPriceLevelLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "priceLevelLabel");
          final MenuItemGroupDb _result;
          if(_cursor.moveToFirst()) {
            final int _tmpMExternalId;
            _tmpMExternalId = _cursor.getInt(_cursorIndexOfMExternalId);
            final int _tmpMMenuId;
            _tmpMMenuId = _cursor.getInt(_cursorIndexOfMMenuId);
            final String _tmpMName;
            _tmpMName = _cursor.getString(_cursorIndexOfMName);
            final String _tmpMDescription;
            _tmpMDescription = _cursor.getString(_cursorIndexOfMDescription);
            final String _tmpMNameFr;
            _tmpMNameFr = _cursor.getString(_cursorIndexOfMNameFr);
            final String _tmpMDescriptionFr;
            _tmpMDescriptionFr = _cursor.getString(_cursorIndexOfMDescriptionFr);
            final int _tmpMDrinkPairingsGroupId;
            _tmpMDrinkPairingsGroupId = _cursor.getInt(_cursorIndexOfMDrinkPairingsGroupId);
            final int _tmpMFoodPairingsGroupId;
            _tmpMFoodPairingsGroupId = _cursor.getInt(_cursorIndexOfMFoodPairingsGroupId);
            final int _tmpMSidePairingsGroupId;
            _tmpMSidePairingsGroupId = _cursor.getInt(_cursorIndexOfMSidePairingsGroupId);
            final boolean _tmpMDontDisplayFlag;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfMDontDisplayFlag);
            _tmpMDontDisplayFlag = _tmp != 0;
            final int _tmpMSequence;
            _tmpMSequence = _cursor.getInt(_cursorIndexOfMSequence);
            final String _tmpMPriceLevelLabel;
            _tmpMPriceLevelLabel = _cursor.getString(_cursorIndexOfMPriceLevelLabel);
            _result = new MenuItemGroupDb(_tmpMExternalId,_tmpMMenuId,_tmpMName,_tmpMDescription,_tmpMNameFr,_tmpMDescriptionFr,_tmpMDrinkPairingsGroupId,_tmpMFoodPairingsGroupId,_tmpMSidePairingsGroupId,_tmpMDontDisplayFlag,_tmpMSequence,_tmpMPriceLevelLabel);
            final int _tmpMId;
            _tmpMId = _cursor.getInt(_cursorIndexOfMId);
            _result.setId(_tmpMId);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Eager lookup by external id. It returns null when no group matches.
  @Override
  public MenuItemGroupDb getMenuItemGroupByExternalGroupId(final int externalMenuItemGroupId) {
    final String _sql = "SELECT menuItemGroup.* FROM menuItemGroup WHERE menuItemGroup.externalId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, externalMenuItemGroupId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfMId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfMExternalId = CursorUtil.getColumnIndexOrThrow(_cursor, "externalId");
      final int _cursorIndexOfMMenuId = CursorUtil.getColumnIndexOrThrow(_cursor, "menuId");
      final int _cursorIndexOfMName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfMDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfMNameFr = CursorUtil.getColumnIndexOrThrow(_cursor, "nameFr");
      final int _cursorIndexOfMDescriptionFr = CursorUtil.getColumnIndexOrThrow(_cursor, "descriptionFr");
      final int _cursorIndexOfMDrinkPairingsGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "drinkPairingsGroupId");
      final int _cursorIndexOfMFoodPairingsGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "foodPairingsGroupId");
      final int _cursorIndexOfMSidePairingsGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "sidePairingsGroupId");
      final int _cursorIndexOfMDontDisplayFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "dontDisplayFlag");
      final int _cursorIndexOfMSequence = CursorUtil.getColumnIndexOrThrow(_cursor, "sequence");
      final int _cursorIndexOfMPriceLevelLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "priceLevelLabel");
      final MenuItemGroupDb _result;
      if(_cursor.moveToFirst()) {
        final int _tmpMExternalId;
        _tmpMExternalId = _cursor.getInt(_cursorIndexOfMExternalId);
        final int _tmpMMenuId;
        _tmpMMenuId = _cursor.getInt(_cursorIndexOfMMenuId);
        final String _tmpMName;
        _tmpMName = _cursor.getString(_cursorIndexOfMName);
        final String _tmpMDescription;
        _tmpMDescription = _cursor.getString(_cursorIndexOfMDescription);
        final String _tmpMNameFr;
        _tmpMNameFr = _cursor.getString(_cursorIndexOfMNameFr);
        final String _tmpMDescriptionFr;
        _tmpMDescriptionFr = _cursor.getString(_cursorIndexOfMDescriptionFr);
        final int _tmpMDrinkPairingsGroupId;
        _tmpMDrinkPairingsGroupId = _cursor.getInt(_cursorIndexOfMDrinkPairingsGroupId);
        final int _tmpMFoodPairingsGroupId;
        _tmpMFoodPairingsGroupId = _cursor.getInt(_cursorIndexOfMFoodPairingsGroupId);
        final int _tmpMSidePairingsGroupId;
        _tmpMSidePairingsGroupId = _cursor.getInt(_cursorIndexOfMSidePairingsGroupId);
        final boolean _tmpMDontDisplayFlag;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfMDontDisplayFlag);
        _tmpMDontDisplayFlag = _tmp != 0;
        final int _tmpMSequence;
        _tmpMSequence = _cursor.getInt(_cursorIndexOfMSequence);
        final String _tmpMPriceLevelLabel;
        _tmpMPriceLevelLabel = _cursor.getString(_cursorIndexOfMPriceLevelLabel);
        _result = new MenuItemGroupDb(_tmpMExternalId,_tmpMMenuId,_tmpMName,_tmpMDescription,_tmpMNameFr,_tmpMDescriptionFr,_tmpMDrinkPairingsGroupId,_tmpMFoodPairingsGroupId,_tmpMSidePairingsGroupId,_tmpMDontDisplayFlag,_tmpMSequence,_tmpMPriceLevelLabel);
        final int _tmpMId;
        _tmpMId = _cursor.getInt(_cursorIndexOfMId);
        _result.setId(_tmpMId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // LiveData of the item with this external id, or null until one exists.
  @Override
  public LiveData<MenuItemDb> getMenuItemByExternalId(final int menuItemServerId) {
    final String _sql = "SELECT * FROM menuItem WHERE externalId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, menuItemServerId);
    return __db.getInvalidationTracker().createLiveData(new String[]{"menuItem"}, false, new Callable<MenuItemDb>() {
      @Override
      public MenuItemDb call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfMExternalId = CursorUtil.getColumnIndexOrThrow(_cursor, "externalId");
          final int _cursorIndexOfMMenuItemGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "menuItemGroupId");
          final int _cursorIndexOfMSequence = CursorUtil.getColumnIndexOrThrow(_cursor, "sequence");
          final int _cursorIndexOfMName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfMDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfMNameFr = CursorUtil.getColumnIndexOrThrow(_cursor, "nameFr");
          final int _cursorIndexOfMDescriptionFr = CursorUtil.getColumnIndexOrThrow(_cursor, "descriptionFr");
          final int _cursorIndexOfMIsCustomizable = CursorUtil.getColumnIndexOrThrow(_cursor, "isCustomizable");
          final int _cursorIndexOfMYouTubeVideoId = CursorUtil.getColumnIndexOrThrow(_cursor, "youTubeVideoId");
          final int _cursorIndexOfMMaxOrderItemQuantity = CursorUtil.getColumnIndexOrThrow(_cursor, "maxOrderItemQuantity");
          final int _cursorIndexOfMPrepTimeInMinutes = CursorUtil.getColumnIndexOrThrow(_cursor, "prepTimeInMinutes");
          final int _cursorIndexOfMIsDailySpecial = CursorUtil.getColumnIndexOrThrow(_cursor, "isDailySpecial");
          final int _cursorIndexOfMExpiryDatetime = CursorUtil.getColumnIndexOrThrow(_cursor, "expiryDatetime");
          final int _cursorIndexOfMIsSeqPrepIndicator = CursorUtil.getColumnIndexOrThrow(_cursor, "isSeqPrepIndicator");
          final MenuItemDb _result;
          if(_cursor.moveToFirst()) {
            final int _tmpMExternalId;
            _tmpMExternalId = _cursor.getInt(_cursorIndexOfMExternalId);
            final int _tmpMMenuItemGroupId;
            _tmpMMenuItemGroupId = _cursor.getInt(_cursorIndexOfMMenuItemGroupId);
            final int _tmpMSequence;
            _tmpMSequence = _cursor.getInt(_cursorIndexOfMSequence);
            final String _tmpMName;
            _tmpMName = _cursor.getString(_cursorIndexOfMName);
            final String _tmpMDescription;
            _tmpMDescription = _cursor.getString(_cursorIndexOfMDescription);
            final String _tmpMNameFr;
            _tmpMNameFr = _cursor.getString(_cursorIndexOfMNameFr);
            final String _tmpMDescriptionFr;
            _tmpMDescriptionFr = _cursor.getString(_cursorIndexOfMDescriptionFr);
            final boolean _tmpMIsCustomizable;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfMIsCustomizable);
            _tmpMIsCustomizable = _tmp != 0;
            final String _tmpMYouTubeVideoId;
            _tmpMYouTubeVideoId = _cursor.getString(_cursorIndexOfMYouTubeVideoId);
            final int _tmpMMaxOrderItemQuantity;
            _tmpMMaxOrderItemQuantity = _cursor.getInt(_cursorIndexOfMMaxOrderItemQuantity);
            final Integer _tmpMPrepTimeInMinutes;
            if (_cursor.isNull(_cursorIndexOfMPrepTimeInMinutes)) {
              _tmpMPrepTimeInMinutes = null;
            } else {
              _tmpMPrepTimeInMinutes = _cursor.getInt(_cursorIndexOfMPrepTimeInMinutes);
            }
            final boolean _tmpMIsDailySpecial;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfMIsDailySpecial);
            _tmpMIsDailySpecial = _tmp_1 != 0;
            final String _tmpMExpiryDatetime;
            _tmpMExpiryDatetime = _cursor.getString(_cursorIndexOfMExpiryDatetime);
            final boolean _tmpMIsSeqPrepIndicator;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfMIsSeqPrepIndicator);
            _tmpMIsSeqPrepIndicator = _tmp_2 != 0;
            _result = new MenuItemDb(_tmpMExternalId,_tmpMMenuItemGroupId,_tmpMSequence,_tmpMName,_tmpMDescription,_tmpMNameFr,_tmpMDescriptionFr,_tmpMIsCustomizable,_tmpMYouTubeVideoId,_tmpMMaxOrderItemQuantity,_tmpMPrepTimeInMinutes,_tmpMIsDailySpecial,_tmpMExpiryDatetime,_tmpMIsSeqPrepIndicator);
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _result.setId(_tmpId);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Reads the menus whose ids are given, in no set order. Ids with no menu are silently absent
  // from the result.
  @Override
  List<MenuDb> getMenuById(final int... menuIds) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("*");
    _stringBuilder.append(" FROM menu WHERE id IN (");
    final int _inputSize = menuIds.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (int _item : menuIds) {
      _statement.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfMId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfMName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfMDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfMNameFr = CursorUtil.getColumnIndexOrThrow(_cursor, "nameFr");
      final int _cursorIndexOfMDescriptionFr = CursorUtil.getColumnIndexOrThrow(_cursor, "descriptionFr");
      final int _cursorIndexOfMTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "typeId");
      final int _cursorIndexOfMBrowseOnly = CursorUtil.getColumnIndexOrThrow(_cursor, "browseOnly");
      final int _cursorIndexOfMDoNotDisplay = CursorUtil.getColumnIndexOrThrow(_cursor, "doNotDisplay");
      final int _cursorIndexOfMModifiersMenu = CursorUtil.getColumnIndexOrThrow(_cursor, "modifiersMenu");
      final List<MenuDb> _result = new ArrayList<MenuDb>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MenuDb _item_1;
        final int _tmpMId;
        _tmpMId = _cursor.getInt(_cursorIndexOfMId);
        final String _tmpMName;
        _tmpMName = _cursor.getString(_cursorIndexOfMName);
        final String _tmpMDescription;
        _tmpMDescription = _cursor.getString(_cursorIndexOfMDescription);
        final String _tmpMNameFr;
        _tmpMNameFr = _cursor.getString(_cursorIndexOfMNameFr);
        final String _tmpMDescriptionFr;
        _tmpMDescriptionFr = _cursor.getString(_cursorIndexOfMDescriptionFr);
        final int _tmpMTypeId;
        _tmpMTypeId = _cursor.getInt(_cursorIndexOfMTypeId);
        final boolean _tmpMBrowseOnly;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfMBrowseOnly);
        _tmpMBrowseOnly = _tmp != 0;
        final boolean _tmpMDoNotDisplay;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfMDoNotDisplay);
        _tmpMDoNotDisplay = _tmp_1 != 0;
        final boolean _tmpMModifiersMenu;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfMModifiersMenu);
        _tmpMModifiersMenu = _tmp_2 != 0;
        _item_1 = new MenuDb(_tmpMId,_tmpMName,_tmpMDescription,_tmpMNameFr,_tmpMDescriptionFr,_tmpMTypeId,_tmpMBrowseOnly,_tmpMDoNotDisplay,_tmpMModifiersMenu);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Emits each group of the given menus together with its items, ordered by menuId and then
  // sequence. The item lists are filled by a second query inside the same transaction, so groups
  // and items come from one consistent state.
  @Override
  public LiveData<List<MenuItemGroupAndAllItemsDb>> getGroupsAndItems(final int... menuIds) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("*");
    _stringBuilder.append(" FROM menuItemGroup WHERE menuId IN (");
    final int _inputSize = menuIds.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") ORDER BY menuId, sequence ASC");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (int _item : menuIds) {
      _statement.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    // true makes Room run the Callable on its transaction executor. The LiveData also watches
    // menuItem, so adding an item to a group refreshes the result.
    return __db.getInvalidationTracker().createLiveData(new String[]{"menuItem","menuItemGroup"}, true, new Callable<List<MenuItemGroupAndAllItemsDb>>() {
      @Override
      public List<MenuItemGroupAndAllItemsDb> call() throws Exception {
        // The transaction is opened inside call, so the group query and the item query in the
        // helper read the same snapshot.
        __db.beginTransaction();
        try {
          // Passing true allows Room to copy a windowed cursor, which matters because this cursor
          // is read twice, once for keys and once for groups.
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfMId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfMExternalId = CursorUtil.getColumnIndexOrThrow(_cursor, "externalId");
            final int _cursorIndexOfMMenuId = CursorUtil.getColumnIndexOrThrow(_cursor, "menuId");
            final int _cursorIndexOfMName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfMDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
            final int _cursorIndexOfMNameFr = CursorUtil.getColumnIndexOrThrow(_cursor, "nameFr");
            final int _cursorIndexOfMDescriptionFr = CursorUtil.getColumnIndexOrThrow(_cursor, "descriptionFr");
            final int _cursorIndexOfMDrinkPairingsGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "drinkPairingsGroupId");
            final int _cursorIndexOfMFoodPairingsGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "foodPairingsGroupId");
            final int _cursorIndexOfMSidePairingsGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "sidePairingsGroupId");
            final int _cursorIndexOfMDontDisplayFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "dontDisplayFlag");
            final int _cursorIndexOfMSequence = CursorUtil.getColumnIndexOrThrow(_cursor, "sequence");
            final int _cursorIndexOfMPriceLevelLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "priceLevelLabel");
            // Maps each group id to a list that the helper fills. Creating an empty list for every
            // group first means a group with no items still gets an empty list.
            final HashMap<Long, ArrayList<MenuItemDb>> _collectionItems = new HashMap<Long, ArrayList<MenuItemDb>>();
            while (_cursor.moveToNext()) {
              if (!_cursor.isNull(_cursorIndexOfMId)) {
                final Long _tmpKey = _cursor.getLong(_cursorIndexOfMId);
                ArrayList<MenuItemDb> _tmpItemsCollection = _collectionItems.get(_tmpKey);
                if (_tmpItemsCollection == null) {
                  _tmpItemsCollection = new ArrayList<MenuItemDb>();
                  _collectionItems.put(_tmpKey, _tmpItemsCollection);
                }
              }
            }
            // Rewinds to before the first row so the second loop starts at row 0.
            _cursor.moveToPosition(-1);
            __fetchRelationshipmenuItemAscomLorlalinCoreFeaturesDataLocalDbMenuItemDb(_collectionItems);
            final List<MenuItemGroupAndAllItemsDb> _result = new ArrayList<MenuItemGroupAndAllItemsDb>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final MenuItemGroupAndAllItemsDb _item_1;
              final MenuItemGroupDb _tmpMMenuItemGroup;
              // The group is left null only when every column of the row is NULL. Any non-null
              // column produces a MenuItemGroupDb.
              if (! (_cursor.isNull(_cursorIndexOfMId) && _cursor.isNull(_cursorIndexOfMExternalId) && _cursor.isNull(_cursorIndexOfMMenuId) && _cursor.isNull(_cursorIndexOfMName) && _cursor.isNull(_cursorIndexOfMDescription) && _cursor.isNull(_cursorIndexOfMNameFr) && _cursor.isNull(_cursorIndexOfMDescriptionFr) && _cursor.isNull(_cursorIndexOfMDrinkPairingsGroupId) && _cursor.isNull(_cursorIndexOfMFoodPairingsGroupId) && _cursor.isNull(_cursorIndexOfMSidePairingsGroupId) && _cursor.isNull(_cursorIndexOfMDontDisplayFlag) && _cursor.isNull(_cursorIndexOfMSequence) && _cursor.isNull(_cursorIndexOfMPriceLevelLabel))) {
                final int _tmpMExternalId;
                _tmpMExternalId = _cursor.getInt(_cursorIndexOfMExternalId);
                final int _tmpMMenuId;
                _tmpMMenuId = _cursor.getInt(_cursorIndexOfMMenuId);
                final String _tmpMName;
                _tmpMName = _cursor.getString(_cursorIndexOfMName);
                final String _tmpMDescription;
                _tmpMDescription = _cursor.getString(_cursorIndexOfMDescription);
                final String _tmpMNameFr;
                _tmpMNameFr = _cursor.getString(_cursorIndexOfMNameFr);
                final String _tmpMDescriptionFr;
                _tmpMDescriptionFr = _cursor.getString(_cursorIndexOfMDescriptionFr);
                final int _tmpMDrinkPairingsGroupId;
                _tmpMDrinkPairingsGroupId = _cursor.getInt(_cursorIndexOfMDrinkPairingsGroupId);
                final int _tmpMFoodPairingsGroupId;
                _tmpMFoodPairingsGroupId = _cursor.getInt(_cursorIndexOfMFoodPairingsGroupId);
                final int _tmpMSidePairingsGroupId;
                _tmpMSidePairingsGroupId = _cursor.getInt(_cursorIndexOfMSidePairingsGroupId);
                final boolean _tmpMDontDisplayFlag;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfMDontDisplayFlag);
                _tmpMDontDisplayFlag = _tmp != 0;
                final int _tmpMSequence;
                _tmpMSequence = _cursor.getInt(_cursorIndexOfMSequence);
                final String _tmpMPriceLevelLabel;
                _tmpMPriceLevelLabel = _cursor.getString(_cursorIndexOfMPriceLevelLabel);
                _tmpMMenuItemGroup = new MenuItemGroupDb(_tmpMExternalId,_tmpMMenuId,_tmpMName,_tmpMDescription,_tmpMNameFr,_tmpMDescriptionFr,_tmpMDrinkPairingsGroupId,_tmpMFoodPairingsGroupId,_tmpMSidePairingsGroupId,_tmpMDontDisplayFlag,_tmpMSequence,_tmpMPriceLevelLabel);
                final int _tmpMId;
                _tmpMId = _cursor.getInt(_cursorIndexOfMId);
                _tmpMMenuItemGroup.setId(_tmpMId);
              }  else  {
                _tmpMMenuItemGroup = null;
              }
              // Looks up the item list by the same Long key used in the first pass. A missing key
              // gets a fresh empty list, so items is never null.
              ArrayList<MenuItemDb> _tmpItemsCollection_1 = null;
              if (!_cursor.isNull(_cursorIndexOfMId)) {
                final Long _tmpKey_1 = _cursor.getLong(_cursorIndexOfMId);
                _tmpItemsCollection_1 = _collectionItems.get(_tmpKey_1);
              }
              if (_tmpItemsCollection_1 == null) {
                _tmpItemsCollection_1 = new ArrayList<MenuItemDb>();
              }
              _item_1 = new MenuItemGroupAndAllItemsDb();
              _item_1.mMenuItemGroup = _tmpMMenuItemGroup;
              _item_1.items = _tmpItemsCollection_1;
              _result.add(_item_1);
            }
            // Marks the read transaction successful before returning, so endTransaction commits it
            // rather than rolling it back.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Despite its parameter name, this selects groups whose menuId is in the given array, with no
  // ordering.
  @Override
  public List<MenuItemGroupDb> getMenuItemGroupById(final int... menuIds) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("*");
    _stringBuilder.append(" FROM menuItemGroup WHERE menuId IN (");
    final int _inputSize = menuIds.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (int _item : menuIds) {
      _statement.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfMId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfMExternalId = CursorUtil.getColumnIndexOrThrow(_cursor, "externalId");
      final int _cursorIndexOfMMenuId = CursorUtil.getColumnIndexOrThrow(_cursor, "menuId");
      final int _cursorIndexOfMName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfMDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfMNameFr = CursorUtil.getColumnIndexOrThrow(_cursor, "nameFr");
      final int _cursorIndexOfMDescriptionFr = CursorUtil.getColumnIndexOrThrow(_cursor, "descriptionFr");
      final int _cursorIndexOfMDrinkPairingsGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "drinkPairingsGroupId");
      final int _cursorIndexOfMFoodPairingsGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "foodPairingsGroupId");
      final int _cursorIndexOfMSidePairingsGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "sidePairingsGroupId");
      final int _cursorIndexOfMDontDisplayFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "dontDisplayFlag");
      final int _cursorIndexOfMSequence = CursorUtil.getColumnIndexOrThrow(_cursor, "sequence");
      final int _cursorIndexOfMPriceLevelLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "priceLevelLabel");
      final List<MenuItemGroupDb> _result = new ArrayList<MenuItemGroupDb>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MenuItemGroupDb _item_1;
        final int _tmpMExternalId;
        _tmpMExternalId = _cursor.getInt(_cursorIndexOfMExternalId);
        final int _tmpMMenuId;
        _tmpMMenuId = _cursor.getInt(_cursorIndexOfMMenuId);
        final String _tmpMName;
        _tmpMName = _cursor.getString(_cursorIndexOfMName);
        final String _tmpMDescription;
        _tmpMDescription = _cursor.getString(_cursorIndexOfMDescription);
        final String _tmpMNameFr;
        _tmpMNameFr = _cursor.getString(_cursorIndexOfMNameFr);
        final String _tmpMDescriptionFr;
        _tmpMDescriptionFr = _cursor.getString(_cursorIndexOfMDescriptionFr);
        final int _tmpMDrinkPairingsGroupId;
        _tmpMDrinkPairingsGroupId = _cursor.getInt(_cursorIndexOfMDrinkPairingsGroupId);
        final int _tmpMFoodPairingsGroupId;
        _tmpMFoodPairingsGroupId = _cursor.getInt(_cursorIndexOfMFoodPairingsGroupId);
        final int _tmpMSidePairingsGroupId;
        _tmpMSidePairingsGroupId = _cursor.getInt(_cursorIndexOfMSidePairingsGroupId);
        final boolean _tmpMDontDisplayFlag;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfMDontDisplayFlag);
        _tmpMDontDisplayFlag = _tmp != 0;
        final int _tmpMSequence;
        _tmpMSequence = _cursor.getInt(_cursorIndexOfMSequence);
        final String _tmpMPriceLevelLabel;
        _tmpMPriceLevelLabel = _cursor.getString(_cursorIndexOfMPriceLevelLabel);
        _item_1 = new MenuItemGroupDb(_tmpMExternalId,_tmpMMenuId,_tmpMName,_tmpMDescription,_tmpMNameFr,_tmpMDescriptionFr,_tmpMDrinkPairingsGroupId,_tmpMFoodPairingsGroupId,_tmpMSidePairingsGroupId,_tmpMDontDisplayFlag,_tmpMSequence,_tmpMPriceLevelLabel);
        final int _tmpMId;
        _tmpMId = _cursor.getInt(_cursorIndexOfMId);
        _item_1.setId(_tmpMId);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Eager form of getMenuItems. Null ids bind NULL and match nothing.
  @Override
  public List<MenuItemDb> getMenuItemsById(final Long... menuItemIds) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("*");
    _stringBuilder.append(" FROM menuItem WHERE id IN (");
    final int _inputSize = menuItemIds.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (Long _item : menuItemIds) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfMExternalId = CursorUtil.getColumnIndexOrThrow(_cursor, "externalId");
      final int _cursorIndexOfMMenuItemGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "menuItemGroupId");
      final int _cursorIndexOfMSequence = CursorUtil.getColumnIndexOrThrow(_cursor, "sequence");
      final int _cursorIndexOfMName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfMDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfMNameFr = CursorUtil.getColumnIndexOrThrow(_cursor, "nameFr");
      final int _cursorIndexOfMDescriptionFr = CursorUtil.getColumnIndexOrThrow(_cursor, "descriptionFr");
      final int _cursorIndexOfMIsCustomizable = CursorUtil.getColumnIndexOrThrow(_cursor, "isCustomizable");
      final int _cursorIndexOfMYouTubeVideoId = CursorUtil.getColumnIndexOrThrow(_cursor, "youTubeVideoId");
      final int _cursorIndexOfMMaxOrderItemQuantity = CursorUtil.getColumnIndexOrThrow(_cursor, "maxOrderItemQuantity");
      final int _cursorIndexOfMPrepTimeInMinutes = CursorUtil.getColumnIndexOrThrow(_cursor, "prepTimeInMinutes");
      final int _cursorIndexOfMIsDailySpecial = CursorUtil.getColumnIndexOrThrow(_cursor, "isDailySpecial");
      final int _cursorIndexOfMExpiryDatetime = CursorUtil.getColumnIndexOrThrow(_cursor, "expiryDatetime");
      final int _cursorIndexOfMIsSeqPrepIndicator = CursorUtil.getColumnIndexOrThrow(_cursor, "isSeqPrepIndicator");
      final List<MenuItemDb> _result = new ArrayList<MenuItemDb>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MenuItemDb _item_1;
        final int _tmpMExternalId;
        _tmpMExternalId = _cursor.getInt(_cursorIndexOfMExternalId);
        final int _tmpMMenuItemGroupId;
        _tmpMMenuItemGroupId = _cursor.getInt(_cursorIndexOfMMenuItemGroupId);
        final int _tmpMSequence;
        _tmpMSequence = _cursor.getInt(_cursorIndexOfMSequence);
        final String _tmpMName;
        _tmpMName = _cursor.getString(_cursorIndexOfMName);
        final String _tmpMDescription;
        _tmpMDescription = _cursor.getString(_cursorIndexOfMDescription);
        final String _tmpMNameFr;
        _tmpMNameFr = _cursor.getString(_cursorIndexOfMNameFr);
        final String _tmpMDescriptionFr;
        _tmpMDescriptionFr = _cursor.getString(_cursorIndexOfMDescriptionFr);
        final boolean _tmpMIsCustomizable;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfMIsCustomizable);
        _tmpMIsCustomizable = _tmp != 0;
        final String _tmpMYouTubeVideoId;
        _tmpMYouTubeVideoId = _cursor.getString(_cursorIndexOfMYouTubeVideoId);
        final int _tmpMMaxOrderItemQuantity;
        _tmpMMaxOrderItemQuantity = _cursor.getInt(_cursorIndexOfMMaxOrderItemQuantity);
        final Integer _tmpMPrepTimeInMinutes;
        if (_cursor.isNull(_cursorIndexOfMPrepTimeInMinutes)) {
          _tmpMPrepTimeInMinutes = null;
        } else {
          _tmpMPrepTimeInMinutes = _cursor.getInt(_cursorIndexOfMPrepTimeInMinutes);
        }
        final boolean _tmpMIsDailySpecial;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfMIsDailySpecial);
        _tmpMIsDailySpecial = _tmp_1 != 0;
        final String _tmpMExpiryDatetime;
        _tmpMExpiryDatetime = _cursor.getString(_cursorIndexOfMExpiryDatetime);
        final boolean _tmpMIsSeqPrepIndicator;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfMIsSeqPrepIndicator);
        _tmpMIsSeqPrepIndicator = _tmp_2 != 0;
        _item_1 = new MenuItemDb(_tmpMExternalId,_tmpMMenuItemGroupId,_tmpMSequence,_tmpMName,_tmpMDescription,_tmpMNameFr,_tmpMDescriptionFr,_tmpMIsCustomizable,_tmpMYouTubeVideoId,_tmpMMaxOrderItemQuantity,_tmpMPrepTimeInMinutes,_tmpMIsDailySpecial,_tmpMExpiryDatetime,_tmpMIsSeqPrepIndicator);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item_1.setId(_tmpId);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // COUNT(*) always yields exactly one non-null row, so the emitted value is the number of items
  // in the given menus, 0 when there are none.
  @Override
  public LiveData<Integer> getMenuItemsCount(final Long... menuIds) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT COUNT(*) FROM menuItem INNER JOIN menuItemGroup ON menuItemGroup.id = menuItem.menuItemGroupId WHERE menuItemGroup.menuId IN (");
    final int _inputSize = menuIds.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (Long _item : menuIds) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    return __db.getInvalidationTracker().createLiveData(new String[]{"menuItem","menuItemGroup"}, false, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          if(_cursor.moveToFirst()) {
            final Integer _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            _result = _tmp;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Emits the ids of every precached item and refreshes whenever that table changes.
  @Override
  public LiveData<List<Integer>> getAllPreCachedMenuItemsId() {
    final String _sql = "SELECT menuItemPrecached.id FROM menuItemPrecached";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"menuItemPrecached"}, false, new Callable<List<Integer>>() {
      @Override
      public List<Integer> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<Integer> _result = new ArrayList<Integer>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Integer _item;
            if (_cursor.isNull(0)) {
              _item = null;
            } else {
              _item = _cursor.getInt(0);
            }
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Emits the decoded first-language tree for the item. It emits null when no row exists; when the
  // stored string is NULL, fromJson receives null.
  @Override
  public LiveData<ItemNode> getNode(final int menuItemId) {
    final String _sql = "SELECT menuItemPrecached.menuItemData FROM menuItemPrecached WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, menuItemId);
    return __db.getInvalidationTracker().createLiveData(new String[]{"menuItemPrecached"}, false, new Callable<ItemNode>() {
      @Override
      public ItemNode call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final ItemNode _result;
          if(_cursor.moveToFirst()) {
            final String _tmp;
            _tmp = _cursor.getString(0);
            _result = __itemNodeConverter.fromJson(_tmp);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Same as getNode, but reads the menuItemDataFr column.
  @Override
  public LiveData<ItemNode> getNodeFr(final int menuItemId) {
    final String _sql = "SELECT menuItemPrecached.menuItemDataFr FROM menuItemPrecached WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, menuItemId);
    return __db.getInvalidationTracker().createLiveData(new String[]{"menuItemPrecached"}, false, new Callable<ItemNode>() {
      @Override
      public ItemNode call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final ItemNode _result;
          if(_cursor.moveToFirst()) {
            final String _tmp;
            _tmp = _cursor.getString(0);
            _result = __itemNodeConverter.fromJson(_tmp);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Emits every stored item image link, including NULL entries and duplicates, in table order.
  @Override
  public LiveData<List<String>> getMenuItemImagesLink() {
    final String _sql = "SELECT menuItemDigitalAsset.imageLink FROM menuItemDigitalAsset";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"menuItemDigitalAsset"}, false, new Callable<List<String>>() {
      @Override
      public List<String> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<String> _result = new ArrayList<String>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final String _item;
            _item = _cursor.getString(0);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // The != '' filter drops empty strings and also NULL values, because comparing NULL gives NULL,
  // which WHERE treats as false.
  @Override
  public LiveData<List<String>> getOptionsGroupImagesLink() {
    final String _sql = "SELECT menuItemOptionGroup.digitalAsset FROM menuItemOptionGroup WHERE menuItemOptionGroup.digitalAsset != ''";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"menuItemOptionGroup"}, false, new Callable<List<String>>() {
      @Override
      public List<String> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<String> _result = new ArrayList<String>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final String _item;
            _item = _cursor.getString(0);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // UNION merges the three image sources and removes duplicate strings. Unlike
  // getOptionsGroupImagesLink, this query does not filter out empty or NULL option group assets.
  @Override
  public LiveData<List<String>> getMenuAndMenuItemGroupImagesLink() {
    final String _sql = "SELECT menuDigitalAsset.imageLink FROM menuDigitalAsset UNION SELECT menuItemGroupDigitalAssets.imageLink FROM menuItemGroupDigitalAssets UNION SELECT menuItemOptionGroup.digitalAsset FROM menuItemOptionGroup";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"menuDigitalAsset","menuItemGroupDigitalAssets","menuItemOptionGroup"}, false, new Callable<List<String>>() {
      @Override
      public List<String> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<String> _result = new ArrayList<String>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final String _item;
            _item = _cursor.getString(0);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Option-group-to-item links of the given items, ordered by sequence across all of them, not per
  // item.
  @Override
  public LiveData<List<MenuItemMembershipDb>> getMenuItemMenuItemMembershipById(final int... menuItemIds) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("menuItemMembership.*");
    _stringBuilder.append(" FROM menuItemMembership WHERE menuItemId IN (");
    final int _inputSize = menuItemIds.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") ORDER BY menuItemMembership.sequence ASC");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (int _item : menuItemIds) {
      _statement.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    return __db.getInvalidationTracker().createLiveData(new String[]{"menuItemMembership"}, false, new Callable<List<MenuItemMembershipDb>>() {
      @Override
      public List<MenuItemMembershipDb> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfMMenuItemOptionGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "menuItemOptionGroupId");
          final int _cursorIndexOfMMenuItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "menuItemId");
          final int _cursorIndexOfMSequence = CursorUtil.getColumnIndexOrThrow(_cursor, "sequence");
          final List<MenuItemMembershipDb> _result = new ArrayList<MenuItemMembershipDb>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final MenuItemMembershipDb _item_1;
            final int _tmpMMenuItemOptionGroupId;
            _tmpMMenuItemOptionGroupId = _cursor.getInt(_cursorIndexOfMMenuItemOptionGroupId);
            final int _tmpMMenuItemId;
            _tmpMMenuItemId = _cursor.getInt(_cursorIndexOfMMenuItemId);
            final int _tmpMSequence;
            _tmpMSequence = _cursor.getInt(_cursorIndexOfMSequence);
            _item_1 = new MenuItemMembershipDb(_tmpMMenuItemOptionGroupId,_tmpMMenuItemId,_tmpMSequence);
            _result.add(_item_1);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Prices of the given items. The constructor takes menuItemId second, before amount, and menuId
  // is set afterwards.
  @Override
  public LiveData<List<MenuItemPriceDb>> getMenuItemPriceById(final int... menuItemIds) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("menuItemPrice.*");
    _stringBuilder.append(" FROM menuItemPrice WHERE menuItemPrice.menuItemId IN (");
    final int _inputSize = menuItemIds.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (int _item : menuItemIds) {
      _statement.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    return __db.getInvalidationTracker().createLiveData(new String[]{"menuItemPrice"}, false, new Callable<List<MenuItemPriceDb>>() {
      @Override
      public List<MenuItemPriceDb> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfMId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfMAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "amount");
          final int _cursorIndexOfMCalCount = CursorUtil.getColumnIndexOrThrow(_cursor, "calCount");
          final int _cursorIndexOfMSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
          final int _cursorIndexOfMSizeFr = CursorUtil.getColumnIndexOrThrow(_cursor, "sizeFr");
          final int _cursorIndexOfMPoints = CursorUtil.getColumnIndexOrThrow(_cursor, "points");
          final int _cursorIndexOfMMenuItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "menuItemId");
          final int _cursorIndexOfMMenuId = CursorUtil.getColumnIndexOrThrow(_cursor, "menuId");
          final List<MenuItemPriceDb> _result = new ArrayList<MenuItemPriceDb>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final MenuItemPriceDb _item_1;
            final int _tmpMId;
            _tmpMId = _cursor.getInt(_cursorIndexOfMId);
            final double _tmpMAmount;
            _tmpMAmount = _cursor.getDouble(_cursorIndexOfMAmount);
            final Integer _tmpMCalCount;
            if (_cursor.isNull(_cursorIndexOfMCalCount)) {
              _tmpMCalCount = null;
            } else {
              _tmpMCalCount = _cursor.getInt(_cursorIndexOfMCalCount);
            }
            final String _tmpMSize;
            _tmpMSize = _cursor.getString(_cursorIndexOfMSize);
            final String _tmpMSizeFr;
            _tmpMSizeFr = _cursor.getString(_cursorIndexOfMSizeFr);
            final Integer _tmpMPoints;
            if (_cursor.isNull(_cursorIndexOfMPoints)) {
              _tmpMPoints = null;
            } else {
              _tmpMPoints = _cursor.getInt(_cursorIndexOfMPoints);
            }
            final int _tmpMMenuItemId;
            _tmpMMenuItemId = _cursor.getInt(_cursorIndexOfMMenuItemId);
            _item_1 = new MenuItemPriceDb(_tmpMId,_tmpMMenuItemId,_tmpMAmount,_tmpMCalCount,_tmpMSize,_tmpMSizeFr,_tmpMPoints);
            final int _tmpMMenuId;
            _tmpMMenuId = _cursor.getInt(_cursorIndexOfMMenuId);
            _item_1.setMenuId(_tmpMMenuId);
            _result.add(_item_1);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Price memberships ordered by sequence. The constructor takes option group, price and sequence;
  // id, menuItemId and menuId are applied with setters.
  @Override
  public LiveData<List<MenuItemPriceMembershipDb>> getMenuItemPriceMembershipById(final int... menuItemIds) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("menuItemPriceMembership.*");
    _stringBuilder.append(" FROM menuItemPriceMembership WHERE menuItemPriceMembership.menuItemId IN (");
    final int _inputSize = menuItemIds.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") ORDER BY menuItemPriceMembership.sequence ASC");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (int _item : menuItemIds) {
      _statement.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    return __db.getInvalidationTracker().createLiveData(new String[]{"menuItemPriceMembership"}, false, new Callable<List<MenuItemPriceMembershipDb>>() {
      @Override
      public List<MenuItemPriceMembershipDb> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfMId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfMSequence = CursorUtil.getColumnIndexOrThrow(_cursor, "sequence");
          final int _cursorIndexOfMMenuItemOptionGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "menuItemOptionGroupId");
          final int _cursorIndexOfMMenuItemPriceId = CursorUtil.getColumnIndexOrThrow(_cursor, "menuItemPriceId");
          final int _cursorIndexOfMMenuItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "menuItemId");
          final int _cursorIndexOfMMenuId = CursorUtil.getColumnIndexOrThrow(_cursor, "menuId");
          final List<MenuItemPriceMembershipDb> _result = new ArrayList<MenuItemPriceMembershipDb>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final MenuItemPriceMembershipDb _item_1;
            final int _tmpMSequence;
            _tmpMSequence = _cursor.getInt(_cursorIndexOfMSequence);
            final int _tmpMMenuItemOptionGroupId;
            _tmpMMenuItemOptionGroupId = _cursor.getInt(_cursorIndexOfMMenuItemOptionGroupId);
            final int _tmpMMenuItemPriceId;
            _tmpMMenuItemPriceId = _cursor.getInt(_cursorIndexOfMMenuItemPriceId);
            _item_1 = new MenuItemPriceMembershipDb(_tmpMMenuItemOptionGroupId,_tmpMMenuItemPriceId,_tmpMSequence);
            final int _tmpMId;
            _tmpMId = _cursor.getInt(_cursorIndexOfMId);
            _item_1.setId(_tmpMId);
            final int _tmpMMenuItemId;
            _tmpMMenuItemId = _cursor.getInt(_cursorIndexOfMMenuItemId);
            _item_1.setMenuItemId(_tmpMMenuItemId);
            final int _tmpMMenuId;
            _tmpMMenuId = _cursor.getInt(_cursorIndexOfMMenuId);
            _item_1.setMenuId(_tmpMMenuId);
            _result.add(_item_1);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Groups of one menu, returned only if that menu is registered for the restaurant. Binds
  // restaurantId at index 1 and menuId at index 2.
  @Override
  public List<MenuItemGroupDb> getMenuItemGroupByRestaurantId(final int restaurantId,
      final int menuId) {
    final String _sql = "SELECT menuItemGroup.* FROM menuItemGroup INNER JOIN registrationData ON menuItemGroup.menuId = registrationData.menuId WHERE registrationData.restaurantId = ? AND registrationData.menuId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, restaurantId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, menuId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfMId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfMExternalId = CursorUtil.getColumnIndexOrThrow(_cursor, "externalId");
      final int _cursorIndexOfMMenuId = CursorUtil.getColumnIndexOrThrow(_cursor, "menuId");
      final int _cursorIndexOfMName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfMDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfMNameFr = CursorUtil.getColumnIndexOrThrow(_cursor, "nameFr");
      final int _cursorIndexOfMDescriptionFr = CursorUtil.getColumnIndexOrThrow(_cursor, "descriptionFr");
      final int _cursorIndexOfMDrinkPairingsGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "drinkPairingsGroupId");
      final int _cursorIndexOfMFoodPairingsGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "foodPairingsGroupId");
      final int _cursorIndexOfMSidePairingsGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "sidePairingsGroupId");
      final int _cursorIndexOfMDontDisplayFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "dontDisplayFlag");
      final int _cursorIndexOfMSequence = CursorUtil.getColumnIndexOrThrow(_cursor, "sequence");
      final int _cursorIndexOfMPriceLevelLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "priceLevelLabel");
      final List<MenuItemGroupDb> _result = new ArrayList<MenuItemGroupDb>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MenuItemGroupDb _item;
        final int _tmpMExternalId;
        _tmpMExternalId = _cursor.getInt(_cursorIndexOfMExternalId);
        final int _tmpMMenuId;
        _tmpMMenuId = _cursor.getInt(_cursorIndexOfMMenuId);
        final String _tmpMName;
        _tmpMName = _cursor.getString(_cursorIndexOfMName);
        final String _tmpMDescription;
        _tmpMDescription = _cursor.getString(_cursorIndexOfMDescription);
        final String _tmpMNameFr;
        _tmpMNameFr = _cursor.getString(_cursorIndexOfMNameFr);
        final String _tmpMDescriptionFr;
        _tmpMDescriptionFr = _cursor.getString(_cursorIndexOfMDescriptionFr);
        final int _tmpMDrinkPairingsGroupId;
        _tmpMDrinkPairingsGroupId = _cursor.getInt(_cursorIndexOfMDrinkPairingsGroupId);
        final int _tmpMFoodPairingsGroupId;
        _tmpMFoodPairingsGroupId = _cursor.getInt(_cursorIndexOfMFoodPairingsGroupId);
        final int _tmpMSidePairingsGroupId;
        _tmpMSidePairingsGroupId = _cursor.getInt(_cursorIndexOfMSidePairingsGroupId);
        final boolean _tmpMDontDisplayFlag;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfMDontDisplayFlag);
        _tmpMDontDisplayFlag = _tmp != 0;
        final int _tmpMSequence;
        _tmpMSequence = _cursor.getInt(_cursorIndexOfMSequence);
        final String _tmpMPriceLevelLabel;
        _tmpMPriceLevelLabel = _cursor.getString(_cursorIndexOfMPriceLevelLabel);
        _item = new MenuItemGroupDb(_tmpMExternalId,_tmpMMenuId,_tmpMName,_tmpMDescription,_tmpMNameFr,_tmpMDescriptionFr,_tmpMDrinkPairingsGroupId,_tmpMFoodPairingsGroupId,_tmpMSidePairingsGroupId,_tmpMDontDisplayFlag,_tmpMSequence,_tmpMPriceLevelLabel);
        final int _tmpMId;
        _tmpMId = _cursor.getInt(_cursorIndexOfMId);
        _item.setId(_tmpMId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Groups of the given menus with dontDisplayFlag = 0, the complement of the hidden groups that
  // the pairing query adds.
  @Override
  public List<MenuItemGroupDb> getMenuItemGroupByIdWithDisplayFlagZero(final int... menuIds) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("menuItemGroup.*");
    _stringBuilder.append(" FROM menuItemGroup WHERE menuId IN (");
    final int _inputSize = menuIds.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") AND dontDisplayFlag = 0");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (int _item : menuIds) {
      _statement.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfMId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfMExternalId = CursorUtil.getColumnIndexOrThrow(_cursor, "externalId");
      final int _cursorIndexOfMMenuId = CursorUtil.getColumnIndexOrThrow(_cursor, "menuId");
      final int _cursorIndexOfMName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfMDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfMNameFr = CursorUtil.getColumnIndexOrThrow(_cursor, "nameFr");
      final int _cursorIndexOfMDescriptionFr = CursorUtil.getColumnIndexOrThrow(_cursor, "descriptionFr");
      final int _cursorIndexOfMDrinkPairingsGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "drinkPairingsGroupId");
      final int _cursorIndexOfMFoodPairingsGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "foodPairingsGroupId");
      final int _cursorIndexOfMSidePairingsGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "sidePairingsGroupId");
      final int _cursorIndexOfMDontDisplayFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "dontDisplayFlag");
      final int _cursorIndexOfMSequence = CursorUtil.getColumnIndexOrThrow(_cursor, "sequence");
      final int _cursorIndexOfMPriceLevelLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "priceLevelLabel");
      final List<MenuItemGroupDb> _result = new ArrayList<MenuItemGroupDb>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MenuItemGroupDb _item_1;
        final int _tmpMExternalId;
        _tmpMExternalId = _cursor.getInt(_cursorIndexOfMExternalId);
        final int _tmpMMenuId;
        _tmpMMenuId = _cursor.getInt(_cursorIndexOfMMenuId);
        final String _tmpMName;
        _tmpMName = _cursor.getString(_cursorIndexOfMName);
        final String _tmpMDescription;
        _tmpMDescription = _cursor.getString(_cursorIndexOfMDescription);
        final String _tmpMNameFr;
        _tmpMNameFr = _cursor.getString(_cursorIndexOfMNameFr);
        final String _tmpMDescriptionFr;
        _tmpMDescriptionFr = _cursor.getString(_cursorIndexOfMDescriptionFr);
        final int _tmpMDrinkPairingsGroupId;
        _tmpMDrinkPairingsGroupId = _cursor.getInt(_cursorIndexOfMDrinkPairingsGroupId);
        final int _tmpMFoodPairingsGroupId;
        _tmpMFoodPairingsGroupId = _cursor.getInt(_cursorIndexOfMFoodPairingsGroupId);
        final int _tmpMSidePairingsGroupId;
        _tmpMSidePairingsGroupId = _cursor.getInt(_cursorIndexOfMSidePairingsGroupId);
        final boolean _tmpMDontDisplayFlag;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfMDontDisplayFlag);
        _tmpMDontDisplayFlag = _tmp != 0;
        final int _tmpMSequence;
        _tmpMSequence = _cursor.getInt(_cursorIndexOfMSequence);
        final String _tmpMPriceLevelLabel;
        _tmpMPriceLevelLabel = _cursor.getString(_cursorIndexOfMPriceLevelLabel);
        _item_1 = new MenuItemGroupDb(_tmpMExternalId,_tmpMMenuId,_tmpMName,_tmpMDescription,_tmpMNameFr,_tmpMDescriptionFr,_tmpMDrinkPairingsGroupId,_tmpMFoodPairingsGroupId,_tmpMSidePairingsGroupId,_tmpMDontDisplayFlag,_tmpMSequence,_tmpMPriceLevelLabel);
        final int _tmpMId;
        _tmpMId = _cursor.getInt(_cursorIndexOfMId);
        _item_1.setId(_tmpMId);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Reads every menu eagerly, like getAllMenus but with an unqualified SELECT *.
  @Override
  List<MenuDb> getMenus() {
    final String _sql = "SELECT * FROM menu";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfMId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfMName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfMDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfMNameFr = CursorUtil.getColumnIndexOrThrow(_cursor, "nameFr");
      final int _cursorIndexOfMDescriptionFr = CursorUtil.getColumnIndexOrThrow(_cursor, "descriptionFr");
      final int _cursorIndexOfMTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "typeId");
      final int _cursorIndexOfMBrowseOnly = CursorUtil.getColumnIndexOrThrow(_cursor, "browseOnly");
      final int _cursorIndexOfMDoNotDisplay = CursorUtil.getColumnIndexOrThrow(_cursor, "doNotDisplay");
      final int _cursorIndexOfMModifiersMenu = CursorUtil.getColumnIndexOrThrow(_cursor, "modifiersMenu");
      final List<MenuDb> _result = new ArrayList<MenuDb>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MenuDb _item;
        final int _tmpMId;
        _tmpMId = _cursor.getInt(_cursorIndexOfMId);
        final String _tmpMName;
        _tmpMName = _cursor.getString(_cursorIndexOfMName);
        final String _tmpMDescription;
        _tmpMDescription = _cursor.getString(_cursorIndexOfMDescription);
        final String _tmpMNameFr;
        _tmpMNameFr = _cursor.getString(_cursorIndexOfMNameFr);
        final String _tmpMDescriptionFr;
        _tmpMDescriptionFr = _cursor.getString(_cursorIndexOfMDescriptionFr);
        final int _tmpMTypeId;
        _tmpMTypeId = _cursor.getInt(_cursorIndexOfMTypeId);
        final boolean _tmpMBrowseOnly;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfMBrowseOnly);
        _tmpMBrowseOnly = _tmp != 0;
        final boolean _tmpMDoNotDisplay;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfMDoNotDisplay);
        _tmpMDoNotDisplay = _tmp_1 != 0;
        final boolean _tmpMModifiersMenu;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfMModifiersMenu);
        _tmpMModifiersMenu = _tmp_2 != 0;
        _item = new MenuDb(_tmpMId,_tmpMName,_tmpMDescription,_tmpMNameFr,_tmpMDescriptionFr,_tmpMTypeId,_tmpMBrowseOnly,_tmpMDoNotDisplay,_tmpMModifiersMenu);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Menus registered for a restaurant. A menu appears once for each registration row that matches.
  @Override
  public List<MenuDb> getMenusByRestaurant(final int restaurantId) {
    final String _sql = "SELECT menu.* FROM menu INNER JOIN registrationData on registrationData.menuId = menu.id where registrationData.restaurantId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, restaurantId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfMId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfMName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfMDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfMNameFr = CursorUtil.getColumnIndexOrThrow(_cursor, "nameFr");
      final int _cursorIndexOfMDescriptionFr = CursorUtil.getColumnIndexOrThrow(_cursor, "descriptionFr");
      final int _cursorIndexOfMTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "typeId");
      final int _cursorIndexOfMBrowseOnly = CursorUtil.getColumnIndexOrThrow(_cursor, "browseOnly");
      final int _cursorIndexOfMDoNotDisplay = CursorUtil.getColumnIndexOrThrow(_cursor, "doNotDisplay");
      final int _cursorIndexOfMModifiersMenu = CursorUtil.getColumnIndexOrThrow(_cursor, "modifiersMenu");
      final List<MenuDb> _result = new ArrayList<MenuDb>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MenuDb _item;
        final int _tmpMId;
        _tmpMId = _cursor.getInt(_cursorIndexOfMId);
        final String _tmpMName;
        _tmpMName = _cursor.getString(_cursorIndexOfMName);
        final String _tmpMDescription;
        _tmpMDescription = _cursor.getString(_cursorIndexOfMDescription);
        final String _tmpMNameFr;
        _tmpMNameFr = _cursor.getString(_cursorIndexOfMNameFr);
        final String _tmpMDescriptionFr;
        _tmpMDescriptionFr = _cursor.getString(_cursorIndexOfMDescriptionFr);
        final int _tmpMTypeId;
        _tmpMTypeId = _cursor.getInt(_cursorIndexOfMTypeId);
        final boolean _tmpMBrowseOnly;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfMBrowseOnly);
        _tmpMBrowseOnly = _tmp != 0;
        final boolean _tmpMDoNotDisplay;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfMDoNotDisplay);
        _tmpMDoNotDisplay = _tmp_1 != 0;
        final boolean _tmpMModifiersMenu;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfMModifiersMenu);
        _tmpMModifiersMenu = _tmp_2 != 0;
        _item = new MenuDb(_tmpMId,_tmpMName,_tmpMDescription,_tmpMNameFr,_tmpMDescriptionFr,_tmpMTypeId,_tmpMBrowseOnly,_tmpMDoNotDisplay,_tmpMModifiersMenu);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // The deliveryType values are matched against menu.typeId, starting at bind index 2 after the
  // restaurant id. Menus with doNotDisplay set are excluded. For restaurant 3 and types {1, 2},
  // the binds are 3, 1, 2.
  @Override
  public List<MenuDb> getMenusByRestaurantId(final int restaurantId, final int... deliveryType) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("menu.*");
    _stringBuilder.append(" FROM menu INNER JOIN registrationData on registrationData.menuId = menu.id where registrationData.restaurantId = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND menu.typeId IN (");
    final int _inputSize = deliveryType.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") AND menu.doNotDisplay = 0");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 1 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, restaurantId);
    _argIndex = 2;
    for (int _item : deliveryType) {
      _statement.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfMId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfMName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfMDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfMNameFr = CursorUtil.getColumnIndexOrThrow(_cursor, "nameFr");
      final int _cursorIndexOfMDescriptionFr = CursorUtil.getColumnIndexOrThrow(_cursor, "descriptionFr");
      final int _cursorIndexOfMTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "typeId");
      final int _cursorIndexOfMBrowseOnly = CursorUtil.getColumnIndexOrThrow(_cursor, "browseOnly");
      final int _cursorIndexOfMDoNotDisplay = CursorUtil.getColumnIndexOrThrow(_cursor, "doNotDisplay");
      final int _cursorIndexOfMModifiersMenu = CursorUtil.getColumnIndexOrThrow(_cursor, "modifiersMenu");
      final List<MenuDb> _result = new ArrayList<MenuDb>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MenuDb _item_1;
        final int _tmpMId;
        _tmpMId = _cursor.getInt(_cursorIndexOfMId);
        final String _tmpMName;
        _tmpMName = _cursor.getString(_cursorIndexOfMName);
        final String _tmpMDescription;
        _tmpMDescription = _cursor.getString(_cursorIndexOfMDescription);
        final String _tmpMNameFr;
        _tmpMNameFr = _cursor.getString(_cursorIndexOfMNameFr);
        final String _tmpMDescriptionFr;
        _tmpMDescriptionFr = _cursor.getString(_cursorIndexOfMDescriptionFr);
        final int _tmpMTypeId;
        _tmpMTypeId = _cursor.getInt(_cursorIndexOfMTypeId);
        final boolean _tmpMBrowseOnly;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfMBrowseOnly);
        _tmpMBrowseOnly = _tmp != 0;
        final boolean _tmpMDoNotDisplay;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfMDoNotDisplay);
        _tmpMDoNotDisplay = _tmp_1 != 0;
        final boolean _tmpMModifiersMenu;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfMModifiersMenu);
        _tmpMModifiersMenu = _tmp_2 != 0;
        _item_1 = new MenuDb(_tmpMId,_tmpMName,_tmpMDescription,_tmpMNameFr,_tmpMDescriptionFr,_tmpMTypeId,_tmpMBrowseOnly,_tmpMDoNotDisplay,_tmpMModifiersMenu);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Emits the ids of the given menus that have at least one item. A menu with no items has no
  // joined rows, so it forms no group and is simply absent.
  @Override
  public LiveData<List<Integer>> getMenuIdCountMenuItemsAboveZero(final Long... menuIds) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT menuId FROM menuItem INNER JOIN menuItemGroup ON menuItemGroup.id = menuItem.menuItemGroupId WHERE menuItemGroup.menuId IN (");
    final int _inputSize = menuIds.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") GROUP BY menuId HAVING count(*)>0");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (Long _item : menuIds) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    return __db.getInvalidationTracker().createLiveData(new String[]{"menuItem","menuItemGroup"}, false, new Callable<List<Integer>>() {
      @Override
      public List<Integer> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<Integer> _result = new ArrayList<Integer>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Integer _item_1;
            if (_cursor.isNull(0)) {
              _item_1 = null;
            } else {
              _item_1 = _cursor.getInt(0);
            }
            _result.add(_item_1);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Pairs each item id with every menu whose groups list it through category membership. The array
  // is sized from getCount, so each row lands at its own index and the array has no null slots.
  @Override
  public LiveData<MenuItemMenu[]> getMenusByMenuItemId(final int... menuItemIds) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT menuItemMenuCategoryMembership.MenuItemId, menu.id AS menuId FROM menu INNER JOIN menuItemGroup ON menu.id = menuItemGroup.menuId INNER JOIN menuItemMenuCategoryMembership ON menuItemMenuCategoryMembership.menuItemGroupExternalId = menuItemGroup.externalId WHERE menuItemMenuCategoryMembership.MenuItemId IN (");
    final int _inputSize = menuItemIds.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") ORDER BY menuItemMenuCategoryMembership.MenuItemId ASC ");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (int _item : menuItemIds) {
      _statement.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    return __db.getInvalidationTracker().createLiveData(new String[]{"menu","menuItemGroup","menuItemMenuCategoryMembership"}, false, new Callable<MenuItemMenu[]>() {
      @Override
      public MenuItemMenu[] call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfMenuItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "menuItemId");
          final int _cursorIndexOfMenuId = CursorUtil.getColumnIndexOrThrow(_cursor, "menuId");
          // The array length equals the row count, and _index advances once per row, so the writes
          // never go past the end.
          final MenuItemMenu[] _result = new MenuItemMenu[_cursor.getCount()];
          int _index = 0;
          while(_cursor.moveToNext()) {
            final MenuItemMenu _item_1;
            _item_1 = new MenuItemMenu();
            _item_1.menuItemId = _cursor.getInt(_cursorIndexOfMenuItemId);
            _item_1.menuId = _cursor.getInt(_cursorIndexOfMenuId);
            _result[_index] = _item_1;
            _index ++;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Reads every availability schedule eagerly. parentRestaurantId maps to the restaurant field and
  // day to the day-of-week field.
  @Override
  public List<AvailabilityScheduleDb> getAllMenusSchedules() {
    final String _sql = "SELECT * FROM availabilitySchedule";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfMExternalId = CursorUtil.getColumnIndexOrThrow(_cursor, "externalId");
      final int _cursorIndexOfMRestaurantId = CursorUtil.getColumnIndexOrThrow(_cursor, "parentRestaurantId");
      final int _cursorIndexOfMParentMenuId = CursorUtil.getColumnIndexOrThrow(_cursor, "parentMenuId");
      final int _cursorIndexOfMStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
      final int _cursorIndexOfMEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
      final int _cursorIndexOfMDayOfWeek = CursorUtil.getColumnIndexOrThrow(_cursor, "day");
      final List<AvailabilityScheduleDb> _result = new ArrayList<AvailabilityScheduleDb>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AvailabilityScheduleDb _item;
        final int _tmpMExternalId;
        _tmpMExternalId = _cursor.getInt(_cursorIndexOfMExternalId);
        final int _tmpMRestaurantId;
        _tmpMRestaurantId = _cursor.getInt(_cursorIndexOfMRestaurantId);
        final int _tmpMParentMenuId;
        _tmpMParentMenuId = _cursor.getInt(_cursorIndexOfMParentMenuId);
        final String _tmpMStartTime;
        _tmpMStartTime = _cursor.getString(_cursorIndexOfMStartTime);
        final String _tmpMEndTime;
        _tmpMEndTime = _cursor.getString(_cursorIndexOfMEndTime);
        final String _tmpMDayOfWeek;
        _tmpMDayOfWeek = _cursor.getString(_cursorIndexOfMDayOfWeek);
        _item = new AvailabilityScheduleDb(_tmpMExternalId,_tmpMRestaurantId,_tmpMParentMenuId,_tmpMStartTime,_tmpMEndTime,_tmpMDayOfWeek);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Schedules of one restaurant across all of its menus.
  @Override
  public List<AvailabilityScheduleDb> getMenusSchedulesByRestaurantId(final int restaurantId) {
    final String _sql = "SELECT * FROM availabilitySchedule WHERE parentRestaurantId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, restaurantId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfMExternalId = CursorUtil.getColumnIndexOrThrow(_cursor, "externalId");
      final int _cursorIndexOfMRestaurantId = CursorUtil.getColumnIndexOrThrow(_cursor, "parentRestaurantId");
      final int _cursorIndexOfMParentMenuId = CursorUtil.getColumnIndexOrThrow(_cursor, "parentMenuId");
      final int _cursorIndexOfMStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
      final int _cursorIndexOfMEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
      final int _cursorIndexOfMDayOfWeek = CursorUtil.getColumnIndexOrThrow(_cursor, "day");
      final List<AvailabilityScheduleDb> _result = new ArrayList<AvailabilityScheduleDb>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AvailabilityScheduleDb _item;
        final int _tmpMExternalId;
        _tmpMExternalId = _cursor.getInt(_cursorIndexOfMExternalId);
        final int _tmpMRestaurantId;
        _tmpMRestaurantId = _cursor.getInt(_cursorIndexOfMRestaurantId);
        final int _tmpMParentMenuId;
        _tmpMParentMenuId = _cursor.getInt(_cursorIndexOfMParentMenuId);
        final String _tmpMStartTime;
        _tmpMStartTime = _cursor.getString(_cursorIndexOfMStartTime);
        final String _tmpMEndTime;
        _tmpMEndTime = _cursor.getString(_cursorIndexOfMEndTime);
        final String _tmpMDayOfWeek;
        _tmpMDayOfWeek = _cursor.getString(_cursorIndexOfMDayOfWeek);
        _item = new AvailabilityScheduleDb(_tmpMExternalId,_tmpMRestaurantId,_tmpMParentMenuId,_tmpMStartTime,_tmpMEndTime,_tmpMDayOfWeek);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Emits the menu ids of registrations whose fullCached flag is 0. The same menu id appears once
  // for each registration row that matches.
  @Override
  public LiveData<List<Integer>> getNotFullCachedMenus() {
    final String _sql = "SELECT registrationData.menuId FROM registrationData WHERE registrationData.fullcached = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"registrationData"}, false, new Callable<List<Integer>>() {
      @Override
      public List<Integer> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<Integer> _result = new ArrayList<Integer>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Integer _item;
            if (_cursor.isNull(0)) {
              _item = null;
            } else {
              _item = _cursor.getInt(0);
            }
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Deletes the images of items in the given menus, found through menuItem and menuItemGroup. The
  // statement is compiled on each call because the number of placeholders changes with the array
  // length. Run it before items or groups of those menus are deleted.
  @Override
  void deleteMenuItemDigitalAssets(final int... menuIds) {
    __db.assertNotSuspendingTransaction();
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM menuItemDigitalAsset WHERE menuItemId IN (SELECT menuItem.id FROM menuItem INNER JOIN menuItemGroup ON menuItemGroup.id=menuItem.menuItemGroupId WHERE menuItemGroup.menuId IN (");
    final int _inputSize = menuIds.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append("))");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (int _item : menuIds) {
      _stmt.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Removes badges of items in the given menus. It depends on the item and group rows still being
  // present.
  @Override
  void deleteBadges(final int... menuIds) {
    __db.assertNotSuspendingTransaction();
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM badge WHERE menuItemId IN (SELECT menuItem.id FROM menuItem INNER JOIN menuItemGroup ON menuItemGroup.id=menuItem.menuItemGroupId WHERE menuItemGroup.menuId IN (");
    final int _inputSize = menuIds.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append("))");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (int _item : menuIds) {
      _stmt.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes items whose group belongs to one of the given menus. Every item-scoped delete for
  // those menus must run before this one, because they find their rows through these items.
  @Override
  void deleteMenuItem(final int... menuIds) {
    __db.assertNotSuspendingTransaction();
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM menuItem WHERE menuItemGroupId IN (SELECT id FROM menuItemGroup WHERE menuId IN (");
    final int _inputSize = menuIds.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append("))");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (int _item : menuIds) {
      _stmt.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Removes allergy facts of items in the given menus, found through menuItem and menuItemGroup.
  @Override
  void deleteAllergyFacts(final int... menuIds) {
    __db.assertNotSuspendingTransaction();
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM allergyFact WHERE menuItemId IN (SELECT menuItem.id FROM menuItem INNER JOIN menuItemGroup ON menuItemGroup.id=menuItem.menuItemGroupId WHERE menuItemGroup.menuId IN (");
    final int _inputSize = menuIds.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append("))");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (int _item : menuIds) {
      _stmt.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Removes ingredients of items in the given menus; the items must still exist when this runs.
  @Override
  void deleteIngredients(final int... menuIds) {
    __db.assertNotSuspendingTransaction();
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM ingredient WHERE menuItemId IN (SELECT menuItem.id FROM menuItem INNER JOIN menuItemGroup ON menuItemGroup.id=menuItem.menuItemGroupId WHERE menuItemGroup.menuId IN (");
    final int _inputSize = menuIds.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append("))");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (int _item : menuIds) {
      _stmt.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Removes prices of items in the given menus, matched through the items rather than through the
  // price's own menuId column.
  @Override
  void deleteMenuItemPrices(final int... menuIds) {
    __db.assertNotSuspendingTransaction();
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM menuItemPrice WHERE menuItemId IN (SELECT menuItem.id FROM menuItem INNER JOIN menuItemGroup ON menuItemGroup.id=menuItem.menuItemGroupId WHERE menuItemGroup.menuId IN (");
    final int _inputSize = menuIds.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append("))");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (int _item : menuIds) {
      _stmt.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Removes price memberships of items in the given menus, found through the item and group join.
  @Override
  void deleteMenuItemPriceMembership(final int... menuIds) {
    __db.assertNotSuspendingTransaction();
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM menuItemPriceMembership WHERE menuItemId IN (SELECT menuItem.id FROM menuItem INNER JOIN menuItemGroup ON menuItemGroup.id=menuItem.menuItemGroupId WHERE menuItemGroup.menuId IN (");
    final int _inputSize = menuIds.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append("))");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (int _item : menuIds) {
      _stmt.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Removes nutrition facts of items in the given menus, found through the item and group join.
  @Override
  void deleteNutritionFacts(final int... menuIds) {
    __db.assertNotSuspendingTransaction();
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM nutritionFact WHERE menuItemId IN (SELECT menuItem.id FROM menuItem INNER JOIN menuItemGroup ON menuItemGroup.id=menuItem.menuItemGroupId WHERE menuItemGroup.menuId IN (");
    final int _inputSize = menuIds.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append("))");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (int _item : menuIds) {
      _stmt.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Removes option-group-to-item links of items in the given menus, found through the item and
  // group join.
  @Override
  void deleteMenuItemMembership(final int... menuIds) {
    __db.assertNotSuspendingTransaction();
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM menuItemMembership WHERE menuItemId IN (SELECT menuItem.id FROM menuItem INNER JOIN menuItemGroup ON menuItemGroup.id=menuItem.menuItemGroupId WHERE menuItemGroup.menuId IN (");
    final int _inputSize = menuIds.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append("))");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (int _item : menuIds) {
      _stmt.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Removes category links of items in the given menus, matched by menuItemId through the item and
  // group join.
  @Override
  void deleteMenuItemMenuCategoryMembership(final int... menuIds) {
    __db.assertNotSuspendingTransaction();
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM menuItemMenuCategoryMembership WHERE menuItemId IN (SELECT menuItem.id FROM menuItem INNER JOIN menuItemGroup ON menuItemGroup.id=menuItem.menuItemGroupId WHERE menuItemGroup.menuId IN (");
    final int _inputSize = menuIds.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append("))");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (int _item : menuIds) {
      _stmt.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Removes group-to-option links by their own menuId column. No join is involved, so the order of
  // this call relative to the others does not matter.
  @Override
  void deleteOptionGroupOptionMembership(final int... menuIds) {
    __db.assertNotSuspendingTransaction();
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM optionGroupOptionMembership WHERE menuId IN (");
    final int _inputSize = menuIds.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (int _item : menuIds) {
      _stmt.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Removes option-to-group links by their own menuId column.
  @Override
  void deleteOptionOptionGroupMembership(final int... menuIds) {
    __db.assertNotSuspendingTransaction();
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM optionOptionGroupMembership WHERE menuId IN (");
    final int _inputSize = menuIds.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (int _item : menuIds) {
      _stmt.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Removes option groups by their own menuId column.
  @Override
  void deleteMenuItemOptionGroup(final int... menuIds) {
    __db.assertNotSuspendingTransaction();
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM menuItemOptionGroup WHERE menuId IN (");
    final int _inputSize = menuIds.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (int _item : menuIds) {
      _stmt.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Removes options by their own menuId column.
  @Override
  void deleteMenuItemOption(final int... menuIds) {
    __db.assertNotSuspendingTransaction();
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM menuItemOption WHERE menuId IN (");
    final int _inputSize = menuIds.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (int _item : menuIds) {
      _stmt.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Fills the lists in the map with the items whose menuItemGroupId equals a key. It appends to
  // the lists it is given and does not replace them. It runs inside the caller's transaction and
  // opens none of its own.
  private void __fetchRelationshipmenuItemAscomLorlalinCoreFeaturesDataLocalDbMenuItemDb(final HashMap<Long, ArrayList<MenuItemDb>> _map) {
    final Set<Long> __mapKeySet = _map.keySet();
    // An empty key set would produce an empty IN list, so the helper returns at once.
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // check if the size is too big, if so divide;
    if(_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      // Each batch holds at most MAX_BIND_PARAMETER_CNT keys and is fetched by a recursive call.
      // The lists are shared with the outer map, so the results land in the caller's lists.
      HashMap<Long, ArrayList<MenuItemDb>> _tmpInnerMap = new HashMap<Long, ArrayList<MenuItemDb>>(androidx.room.RoomDatabase.MAX_BIND_PARAMETER_CNT);
      int _tmpIndex = 0;
      for(Long _mapKey : __mapKeySet) {
        _tmpInnerMap.put(_mapKey, _map.get(_mapKey));
        _tmpIndex++;
        // With 2100 keys and a limit of 999, the batches are 999, 999 and 102 keys; the last batch
        // is flushed after the loop.
        if(_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshipmenuItemAscomLorlalinCoreFeaturesDataLocalDbMenuItemDb(_tmpInnerMap);
          _tmpInnerMap = new HashMap<Long, ArrayList<MenuItemDb>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
          _tmpIndex = 0;
        }
      }
      if(_tmpIndex > 0) {
        __fetchRelationshipmenuItemAscomLorlalinCoreFeaturesDataLocalDbMenuItemDb(_tmpInnerMap);
      }
      return;
    }
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Columns are named explicitly so that the indexes looked up below match the MenuItemDb
    // fields.
    _stringBuilder.append("SELECT `id`,`externalId`,`menuItemGroupId`,`sequence`,`name`,`description`,`nameFr`,`descriptionFr`,`isCustomizable`,`youTubeVideoId`,`maxOrderItemQuantity`,`prepTimeInMinutes`,`isDailySpecial`,`expiryDatetime`,`isSeqPrepIndicator` FROM `menuItem` WHERE `menuItemGroupId` IN (");
    final int _inputSize = __mapKeySet.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (Long _item : __mapKeySet) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // getColumnIndex returns -1 instead of throwing. If the key column is absent, no item can be
      // matched to a group, so the helper returns with the lists unchanged.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "menuItemGroupId");
      if (_itemKeyIndex == -1) {
        return;
      }
      // Any missing column falls back to 0, false or null in the branches below, instead of
      // failing.
      final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
      final int _cursorIndexOfMExternalId = CursorUtil.getColumnIndex(_cursor, "externalId");
      final int _cursorIndexOfMMenuItemGroupId = CursorUtil.getColumnIndex(_cursor, "menuItemGroupId");
      final int _cursorIndexOfMSequence = CursorUtil.getColumnIndex(_cursor, "sequence");
      final int _cursorIndexOfMName = CursorUtil.getColumnIndex(_cursor, "name");
      final int _cursorIndexOfMDescription = CursorUtil.getColumnIndex(_cursor, "description");
      final int _cursorIndexOfMNameFr = CursorUtil.getColumnIndex(_cursor, "nameFr");
      final int _cursorIndexOfMDescriptionFr = CursorUtil.getColumnIndex(_cursor, "descriptionFr");
      final int _cursorIndexOfMIsCustomizable = CursorUtil.getColumnIndex(_cursor, "isCustomizable");
      final int _cursorIndexOfMYouTubeVideoId = CursorUtil.getColumnIndex(_cursor, "youTubeVideoId");
      final int _cursorIndexOfMMaxOrderItemQuantity = CursorUtil.getColumnIndex(_cursor, "maxOrderItemQuantity");
      final int _cursorIndexOfMPrepTimeInMinutes = CursorUtil.getColumnIndex(_cursor, "prepTimeInMinutes");
      final int _cursorIndexOfMIsDailySpecial = CursorUtil.getColumnIndex(_cursor, "isDailySpecial");
      final int _cursorIndexOfMExpiryDatetime = CursorUtil.getColumnIndex(_cursor, "expiryDatetime");
      final int _cursorIndexOfMIsSeqPrepIndicator = CursorUtil.getColumnIndex(_cursor, "isSeqPrepIndicator");
      while(_cursor.moveToNext()) {
        if (!_cursor.isNull(_itemKeyIndex)) {
          final Long _tmpKey = _cursor.getLong(_itemKeyIndex);
          ArrayList<MenuItemDb> _tmpRelation = _map.get(_tmpKey);
          // Rows whose group key is not in the map are skipped, which only happens when the SQL
          // and the map disagree.
          if (_tmpRelation != null) {
            final MenuItemDb _item_1;
            final int _tmpMExternalId;
            if (_cursorIndexOfMExternalId == -1) {
              _tmpMExternalId = 0;
            } else {
              _tmpMExternalId = _cursor.getInt(_cursorIndexOfMExternalId);
            }
            final int _tmpMMenuItemGroupId;
            if (_cursorIndexOfMMenuItemGroupId == -1) {
              _tmpMMenuItemGroupId = 0;
            } else {
              _tmpMMenuItemGroupId = _cursor.getInt(_cursorIndexOfMMenuItemGroupId);
            }
            final int _tmpMSequence;
            if (_cursorIndexOfMSequence == -1) {
              _tmpMSequence = 0;
            } else {
              _tmpMSequence = _cursor.getInt(_cursorIndexOfMSequence);
            }
            final String _tmpMName;
            if (_cursorIndexOfMName == -1) {
              _tmpMName = null;
            } else {
              _tmpMName = _cursor.getString(_cursorIndexOfMName);
            }
            final String _tmpMDescription;
            if (_cursorIndexOfMDescription == -1) {
              _tmpMDescription = null;
            } else {
              _tmpMDescription = _cursor.getString(_cursorIndexOfMDescription);
            }
            final String _tmpMNameFr;
            if (_cursorIndexOfMNameFr == -1) {
              _tmpMNameFr = null;
            } else {
              _tmpMNameFr = _cursor.getString(_cursorIndexOfMNameFr);
            }
            final String _tmpMDescriptionFr;
            if (_cursorIndexOfMDescriptionFr == -1) {
              _tmpMDescriptionFr = null;
            } else {
              _tmpMDescriptionFr = _cursor.getString(_cursorIndexOfMDescriptionFr);
            }
            final boolean _tmpMIsCustomizable;
            if (_cursorIndexOfMIsCustomizable == -1) {
              _tmpMIsCustomizable = false;
            } else {
              final int _tmp;
              _tmp = _cursor.getInt(_cursorIndexOfMIsCustomizable);
              _tmpMIsCustomizable = _tmp != 0;
            }
            final String _tmpMYouTubeVideoId;
            if (_cursorIndexOfMYouTubeVideoId == -1) {
              _tmpMYouTubeVideoId = null;
            } else {
              _tmpMYouTubeVideoId = _cursor.getString(_cursorIndexOfMYouTubeVideoId);
            }
            final int _tmpMMaxOrderItemQuantity;
            if (_cursorIndexOfMMaxOrderItemQuantity == -1) {
              _tmpMMaxOrderItemQuantity = 0;
            } else {
              _tmpMMaxOrderItemQuantity = _cursor.getInt(_cursorIndexOfMMaxOrderItemQuantity);
            }
            final Integer _tmpMPrepTimeInMinutes;
            if (_cursorIndexOfMPrepTimeInMinutes == -1) {
              _tmpMPrepTimeInMinutes = null;
            } else {
              if (_cursor.isNull(_cursorIndexOfMPrepTimeInMinutes)) {
                _tmpMPrepTimeInMinutes = null;
              } else {
                _tmpMPrepTimeInMinutes = _cursor.getInt(_cursorIndexOfMPrepTimeInMinutes);
              }
            }
            final boolean _tmpMIsDailySpecial;
            if (_cursorIndexOfMIsDailySpecial == -1) {
              _tmpMIsDailySpecial = false;
            } else {
              final int _tmp_1;
              _tmp_1 = _cursor.getInt(_cursorIndexOfMIsDailySpecial);
              _tmpMIsDailySpecial = _tmp_1 != 0;
            }
            final String _tmpMExpiryDatetime;
            if (_cursorIndexOfMExpiryDatetime == -1) {
              _tmpMExpiryDatetime = null;
            } else {
              _tmpMExpiryDatetime = _cursor.getString(_cursorIndexOfMExpiryDatetime);
            }
            final boolean _tmpMIsSeqPrepIndicator;
            if (_cursorIndexOfMIsSeqPrepIndicator == -1) {
              _tmpMIsSeqPrepIndicator = false;
            } else {
              final int _tmp_2;
              _tmp_2 = _cursor.getInt(_cursorIndexOfMIsSeqPrepIndicator);
              _tmpMIsSeqPrepIndicator = _tmp_2 != 0;
            }
            _item_1 = new MenuItemDb(_tmpMExternalId,_tmpMMenuItemGroupId,_tmpMSequence,_tmpMName,_tmpMDescription,_tmpMNameFr,_tmpMDescriptionFr,_tmpMIsCustomizable,_tmpMYouTubeVideoId,_tmpMMaxOrderItemQuantity,_tmpMPrepTimeInMinutes,_tmpMIsDailySpecial,_tmpMExpiryDatetime,_tmpMIsSeqPrepIndicator);
            // The id is applied only when the column exists; otherwise the item keeps whatever id
            // its constructor gives it.
            if (_cursorIndexOfId != -1) {
              final int _tmpId;
              _tmpId = _cursor.getInt(_cursorIndexOfId);
              _item_1.setId(_tmpId);
            }
            _tmpRelation.add(_item_1);
          }
        }
      }
    } finally {
      _cursor.close();
    }
  }
}

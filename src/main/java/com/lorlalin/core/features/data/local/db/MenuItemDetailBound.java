/*
 * Builds one fully populated MenuItemNew as LiveData from MenuDao queries run one after another.
 * The constructor observes the menu items for an id. When they arrive, getAdditionalData reads
 * assets, badges, prices, allergy facts, nutrition facts, ingredients, item memberships, price
 * memberships and menu links in that fixed order, each starting only after the previous one
 * emitted. Every source is observed once and then removed from the shared MediatorLiveData result.
 * buildMenuItem merges the lists through the mapper, and setValue publishes the first item, which
 * callers read through asLiveData.
 */
package com.lorlalin.core.features.data.local.db;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import com.lorlalin.core.core.api.model.MenuItemNew;
import com.lorlalin.core.features.data.Objects;
import com.lorlalin.core.features.data.local.MenuDao;
import com.lorlalin.core.features.data.mappers.MenuItemMapper;
import com.lorlalin.core.utils.AppExecutors;

import java.util.List;

public class MenuItemDetailBound {
    /**
     * Single output shared by every step: each query's LiveData is attached here as a source and
     * detached after its first value.
     */
    private final MediatorLiveData<MenuItemNew> result = new MediatorLiveData<>();
    private final MenuDao menuDao;
    private final MenuItemMapper mapper;
    private final AppExecutors appExecutors;

    /**
     * Must run on the main thread because MediatorLiveData.addSource and setValue require it. A
     * null MenuItemId makes longValue throw NullPointerException before any query starts.
     */
    @MainThread
    public MenuItemDetailBound(final AppExecutors appExecutors, MenuDao menuDao, MenuItemMapper mapper,
                               @NonNull final Integer MenuItemId) {
        this.appExecutors = appExecutors;
        this.menuDao = menuDao;
        this.mapper = mapper;

        // The Integer id is widened to long for the DAO. Like every source added to result, this
        // query is observed only while result itself has an active observer.
        final LiveData<List<MenuItemDb>> menuItems = menuDao.getMenuItems(MenuItemId.longValue());

        result.addSource(menuItems, new Observer<List<MenuItemDb>>() {
            @Override
            public void onChanged(@Nullable final List<MenuItemDb> menuItemDbs) {
                appExecutors.mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        // Detached first so that a later change to the menu item rows, which would
                        // emit again, cannot start a second chain of queries alongside this one.
                        result.removeSource(menuItems);
                        // A null list or no rows publishes null. setValue always passes null
                        // through, so observers are notified even if the value was already null.
                        if (menuItemDbs == null || menuItemDbs.size() == 0) {
                            setValue(null);
                        } else {
                            // Related tables are keyed by each row's generated id, not its
                            // externalId: rows with ids 5 and 9 give {5, 9}, and every later query
                            // uses this same array.
                            int[] menuItemIds = getMenuIds(menuItemDbs);
                            getAdditionalData(menuItemDbs, menuItemIds);
                        }
                    }
                });
            }
        });
    }

    private void getAdditionalData(final List<MenuItemDb> menuItemDbs, final int[] menuItemIds) {
        // Mapped once up front. The nested observers capture this list and each query result so
        // the innermost one can combine them all.
        final List<MenuItemNew> menuItems = mapper.toMenuItems(menuItemDbs);
		// Each nested step repeats one pattern: detach the source that just emitted, ask MenuDao
		// for the next table with the same id array, and attach that. Because each query starts
		// inside the previous observer, the reads run strictly in sequence. If a source never
		// emits, result is never set.
		final LiveData<List<MenuItemDigitalAssetDb>> digitalAssets =
                menuDao.getMenuItemDigitalAssetsById(menuItemIds);
        result.addSource(digitalAssets,
                new Observer<List<MenuItemDigitalAssetDb>>() {
					@Override
					public void onChanged(@Nullable final List<MenuItemDigitalAssetDb> menuItemDigitalAssets) {
						result.removeSource(digitalAssets);
                        final LiveData<List<BadgeDb>> badges =
                                menuDao.getMenuItemsBadgesById(menuItemIds);
                        result.addSource(badges, new Observer<List<BadgeDb>>() {
							@Override
							public void onChanged(@Nullable final List<BadgeDb> menuItemBadges) {
								result.removeSource(badges);
                                final LiveData<List<MenuItemPriceDb>> prices =
                                        menuDao.getMenuItemPriceById(menuItemIds);
                                result.addSource(prices, new Observer<List<MenuItemPriceDb>>() {
									@Override
									public void onChanged(@Nullable final List<MenuItemPriceDb> menuItemPrices) {
										result.removeSource(prices);
                                        final LiveData<List<AllergyFactDb>> allergyFacts =
                                                menuDao.getMenuItemAllergyFactById(menuItemIds);
                                        result.addSource(allergyFacts, new Observer<List<AllergyFactDb>>() {
											@Override
											public void onChanged(@Nullable final List<AllergyFactDb> allergyFactDbs) {
												result.removeSource(allergyFacts);
                                                final LiveData<List<NutritionFactDb>> nutritionFacts =
                                                        menuDao.getMenuItemNutritionFactById(menuItemIds);
                                                result.addSource(nutritionFacts,
                                                        new Observer<List<NutritionFactDb>>() {
													@Override
													public void onChanged(@Nullable final List<NutritionFactDb> nutritionFactDbs) {
														result.removeSource(nutritionFacts);
                                                        final LiveData<List<IngredientDb>> ingredients =
                                                                menuDao.getMenuItemIngredientById(menuItemIds);
                                                        result.addSource(ingredients,
                                                                new Observer<List<IngredientDb>>() {
															@Override
															public void onChanged(@Nullable final List<IngredientDb> ingredientDbs) {
																result.removeSource(ingredients);
                                                                final LiveData<List<MenuItemMembershipDb>> menuItemsMembership =
                                                                        menuDao.getMenuItemMenuItemMembershipById(menuItemIds);
                                                                result.addSource(menuItemsMembership,
                                                                        new Observer<List<MenuItemMembershipDb>>() {
																	@Override
																	public void onChanged(@Nullable final List<MenuItemMembershipDb> menuItemMembershipDbs) {
																		result.removeSource(menuItemsMembership);
                                                                        final LiveData<List<MenuItemPriceMembershipDb>> priceMembership =
                                                                                menuDao.getMenuItemPriceMembershipById(menuItemIds);
                                                                        result.addSource(priceMembership,
                                                                                new Observer<List<MenuItemPriceMembershipDb>>() {
																			@Override
																			public void onChanged(@Nullable final List<MenuItemPriceMembershipDb> menuItemPriceMembershipDbs) {
																				result.removeSource(priceMembership);
                                                                                // Menu links come back as an array rather than a
                                                                                // list and are the last piece collected.
                                                                                final LiveData<MenuItemMenu[]> menusIdSource = menuDao.getMenusByMenuItemId(menuItemIds);
                                                                                result.addSource(menusIdSource, new Observer<MenuItemMenu[]>() {
																					@Override
																					public void onChanged(@Nullable MenuItemMenu[] menuItemMenus) {
																						result.removeSource(menusIdSource);

                                                                                        // Every collected list is passed in as received, so
                                                                                        // any of them may be null if its query emitted null.
                                                                                        List<MenuItemNew> builtMenuItem = buildMenuItem(menuItemPriceMembershipDbs, menuItems, menuItemDigitalAssets, menuItemBadges, allergyFactDbs, nutritionFactDbs, ingredientDbs, menuItemMembershipDbs, menuItemPrices, menuItemMenus);
                                                                                        // Only the first element of the built list is
                                                                                        // published.
                                                                                        setValue(builtMenuItem.get(0));
                                                                                    }
                                                                                });
                                                                            }
                                                                        });
                                                                    }
                                                                });
                                                            }
                                                        });
                                                    }
                                                });
                                            }
                                        });
                                    }
                                });
                            }
                        });
                    }
                });
    }

    /**
     * Chains the mapper's add steps; each takes the previous step's list and its return value
     * feeds the next: assets, badges, allergy facts, nutrition facts, ingredients, item
     * memberships, prices, price memberships, then menu ids. This order differs from the order the
     * queries ran in. All data is already loaded by now, so only dependencies inside the mapper
     * between steps could make the order matter.
     */
    private List<MenuItemNew> buildMenuItem(@Nullable List<MenuItemPriceMembershipDb> menuItemPriceMembershipDbs, List<MenuItemNew> menuItems, @Nullable List<MenuItemDigitalAssetDb> menuItemDigitalAssets, @Nullable List<BadgeDb> menuItemBadges, @Nullable List<AllergyFactDb> allergyFactDbs, @Nullable List<NutritionFactDb> nutritionFactDbs, @Nullable List<IngredientDb> ingredientDbs, @Nullable List<MenuItemMembershipDb> menuItemMembershipDbs, @Nullable List<MenuItemPriceDb> menuItemPriceDbs, MenuItemMenu[] menuItemMenus) {
        List<MenuItemNew> menuItemsWithImage = mapper.addDigitalAssets(menuItems, menuItemDigitalAssets);
        List<MenuItemNew> menuItemsWithBadges = mapper.addBadges(menuItemsWithImage, menuItemBadges);
        List<MenuItemNew> menuItemsWithAllergyFacts = mapper.addAllergyFacts(menuItemsWithBadges, allergyFactDbs);
        List<MenuItemNew> menuItemsWithNutritionFacts = mapper.addNutritionFacts(menuItemsWithAllergyFacts, nutritionFactDbs);
        List<MenuItemNew> menuItemsWithIngredient = mapper.addIngredients(menuItemsWithNutritionFacts, ingredientDbs);
        List<MenuItemNew> menuItemsWithMenuItemMembership = mapper.addMenuItemMembership(menuItemsWithIngredient, menuItemMembershipDbs);
        List<MenuItemNew> menuItemsWithPrices = mapper.addPrices(menuItemsWithMenuItemMembership, menuItemPriceDbs);
        List<MenuItemNew> menuItemsWithPriceMembership = mapper.addPriceMembership(menuItemsWithPrices, menuItemPriceMembershipDbs);
        return mapper.addMenusId(menuItemsWithPriceMembership, menuItemMenus);
    }

    @MainThread
    private void setValue(MenuItemNew newValue) {
        if (newValue == null || !Objects.equals(result.getValue(), newValue)) {
            result.setValue(newValue);
        }
    }

    /**
     * Copies each row's generated id, in list order, into an array sized to the list.
     */
    private int[] getMenuIds(List<MenuItemDb> menuItems) {
        int[] ids = new int[menuItems.size()];
        for (int i = 0; i < menuItems.size(); i++) {
            ids[i] = menuItems.get(i).getId();
        }
        return ids;
    }

    /**
     * Exposed as plain LiveData, whose setValue is not public, so callers can observe but not
     * publish values.
     */
    public LiveData<MenuItemNew> asLiveData() {
        return result;
    }
}

/*
 * Maps enum constants to JSON key strings, returned by getName for IResourceField. FeatureInfo
 * builds its keys with toString(), which gives the constant's own name rather than the stored
 * string. The two differ only for ID ("Id") and DeliveryAddress ("DeliveryAddresses"); every other
 * constant stores its own name.
 */
package com.lorlalin.core.core.api.model;

public enum Field implements IResourceField {
    ID("Id"),
    Name("Name"),
    Address("Address"),
    AllergyFacts("AllergyFacts"),
    AboutMesssage("AboutMesssage"),
    DigitalAssets("DigitalAssets"),
    Assets("Assets"),
    MenuItemGroups("MenuItemGroups"),
    Prices("Prices"),
    Badges("Badges"),
    Category("Category"),
    Menu("Menu"),
    Menus("Menus"),
    Description("Description"),
    Specials("Specials"),
    RestaurantSettings("RestaurantSettings"),
    GeoCoordinate("GeoCoordinate"),
    Distance("Distance"),
    Rating("Rating"),
    RestaurantCurrentEvents("RestaurantCurrentEvents"),
    TestAttribute("TestAttribute"),
    CompanyBrand("CompanyBrand"),
    ClosedFlag("ClosedFlag"),
    Preferences("Preferences"),
    DeliveryType("DeliveryType"),
    Options("Options"),
    CustomerDeliveryAddress("CustomerDeliveryAddress"),
    OrderMenuItems("OrderMenuItems"),
    Restaurant("Restaurant"),
    Table("Table"),
    TableChecks("TableChecks"),
    AvailabilitySchedules("AvailabilitySchedules"),
    BrowseOnly("BrowseOnly"),
    IsCustomizable("IsCustomizable"),
    YouTubeVideoId("YouTubeVideoId"),
    FoursquareVenueId("FoursquareVenueId"),
    Timezone("Timezone"),
    Pairings("Pairings"),
    FoodPairings("FoodPairings"),
    Discount("Discount"),
    Discounts("Discounts"),
    MaxOrderItemQuantity("MaxOrderItemQuantity"),
    OrderTypes("OrderTypes"),
    PrepTimeInMinutes("PrepTimeInMinutes"),
    IsDailySpecial("IsDailySpecial"),
    /**
     * The key is plural while the constant is singular. getName gives "DeliveryAddresses", but
     * toString gives "DeliveryAddress".
     */
    DeliveryAddress("DeliveryAddresses"),
    GiftProgram("GiftProgram"),
    LastUpdatedDatetime("LastUpdatedDatetime"),
    LoyaltyProgram("LoyaltyProgram"),
    NewsText("NewsText"),
    NewsExpiryDatetime("NewsExpiryDatetime"),
    ExternalId("ExternalId"),
    FavoriteFlag("FavoriteFlag"),
    HasRewards("HasRewards"),
    Rewards("Rewards"),
    ServiceCharges("ServiceCharges"),
    Promos("Promos"),
    Holidays("Holidays"),
    PrepCoefficients("PrepCoefficients"),
    DeliveryPoints("DeliveryPoints"),
    CustomerSeatings("CustomerSeatings"),
    EffectiveDatetime("EffectiveDatetime"),
    OrderStatus("OrderStatus"),
    OrderType("OrderType"),
    POSOrderId("POSOrderId"),

    ;

    /**
     * Holds the JSON key, set once by the constructor. It is separate from the constant's name()
     * value.
     */
    private String name;

    Field(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

}

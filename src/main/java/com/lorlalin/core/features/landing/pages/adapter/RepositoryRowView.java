package com.lorlalin.core.features.landing.pages.adapter;

import com.lorlalin.core.core.api.model.DigitalAsset;

public interface RepositoryRowView {

    // Sets the title row for this view
    void setTitle(String title);

    // Sets the address row for this view
    void setAddress(String address, boolean hasDistance, boolean showKm);

    // Sets the News row for this view
    void setNews(String news);

    /**
     * true shows the coming-soon text and false the closed text; setShowComingOrClosed controls
     * visibility.
     */
    void setTextComingOrClosed(boolean comingSoon);

    void setShowComingOrClosed(boolean show);

    void setShowFavourite(boolean show);

    void setFavouriteEnable(boolean enabled);

    // Sets the picture row for this view
    void setPicture(DigitalAsset digitalAsset);

    void setCompanyBrandLogo(String url);
}

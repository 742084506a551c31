/*
 * Lets a fragment get a NavigationController from its host activity.
 */
package com.lorlalin.core.features.menu;

import com.lorlalin.core.features.menu.navigation.NavigationController;

public interface FragmentInteraction {
    NavigationController obtainNavigationController();
}

/*
 * Declares the view callbacks for stepping between item pages and reporting a closed message.
 */
package com.lorlalin.core.features.options;

public interface MenuItemOptionsContract {

    interface View {

        void showPreviousItem();
        void showNextItem();
        void showMessageClosed();

    }

    interface Presenter {

    }

}

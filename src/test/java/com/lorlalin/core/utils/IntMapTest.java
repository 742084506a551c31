package com.lorlalin.core.utils;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import com.lorlalin.core.core.api.model.DeliveryType;
import com.lorlalin.core.core.api.model.MenuEntry;
import com.lorlalin.core.core.api.model.MenuItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class IntMapTest {

    @Test
    public void menuIdsByTypeSurviveTheParcel() {
        MenuItem item = new MenuItem();
        item.setMenuEntry(new MenuEntry(5, DeliveryType.PickUp, null, null, false));
        item.setMenuEntry(new MenuEntry(6, DeliveryType.PickUp, null, null, false));
        item.setMenuEntry(new MenuEntry(9, DeliveryType.Delivery, null, null, false));

        Parcel parcel = Parcel.obtain();
        item.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        MenuItem copy = MenuItem.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals(new HashSet<>(Arrays.asList(5, 6)), copy.getMenuIds(1));
        assertEquals(new HashSet<>(Arrays.asList(9)), copy.getMenuIds(2));
        assertEquals(0, copy.getMenuIds(3).size());
    }
}

/*
 * Lets order models report status and pickup time as plain strings.
 */
package com.lorlalin.core.core.api.model;

public interface OrderStatusAble {
    String getOrderStatus();
    String getPickUpTime();
}

/*
 * Extends the JSON model with copying into, or creating, an SDK info object.
 */
package com.zenbelio.plugin.model;

import java.io.Serializable;

import org.json.JSONException;

abstract class AbstractZenbelioModel<I extends Serializable> extends AbstractJsonModel {

    public abstract void copyTo( I info ) throws JSONException;

    public abstract I newInfo();
}

/*
 * Holds MIME type strings for loading resources; ResourceRequest implements this interface so
 * subclasses use them unqualified, and RestApiRequest labels form-encoded bodies with the last
 * one.
 */
package com.ellaza.asyncrequest.requests.resource;

/**
 * Types for loading data from resources
 */

public interface ResourceTypes {
    String TYPE_TEXT_PLAIN = "text/plain";
    String TYPE_TEXT_JSON = "text/json";
    String TYPE_TEXT_XML = "text/xml";
    String TYPE_TEXT_HTML = "text/html";
    String TYPE_TEXT_JAVASCRIPT = "text/javascript";
    String TYPE_TEXT_CSS = "text/css";
    String TYPE_TEXT_CSV = "text/csv";

    String TYPE_APPLICATION_JAVASCRIPT = "application/javascript";
    String TYPE_APPLICATION_X_WWW_FORM_URLENCODED = "application/x-www-form-urlencoded";
}

/*
 * Maps each HTTP request header to the name sent on the wire. getName returns that string, for
 * example "Accept-Charset", whereas the enum's own name() returns "AcceptCharset".
 */
package com.lorlalin.core.core.app;

@SuppressWarnings("unused")
public enum Headers {

    AcceptCharset("Accept-Charset"),
    AcceptLanguage("Accept-Language"),
    RestolinkxVERSION("Restolinkx-VERSION"),
    AppName("app.name"),
    AppVersion("app.version"),
    DeviceModel("device.model"),
    DeviceType("device.type"),
    DeviceId("device.id"),
    Authorization("Authorization"),
    AppLanguage("app.language");

    private String mName;

    Headers(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }
}

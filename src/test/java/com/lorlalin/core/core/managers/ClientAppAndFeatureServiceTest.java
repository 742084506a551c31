package com.lorlalin.core.core.managers;

import com.ellaza.asyncrequest.AsyncResult;
import com.ellaza.asyncrequest.Response;
import com.lorlalin.core.core.api.model.AppSetting;
import com.lorlalin.core.core.api.model.Customer;
import com.lorlalin.core.core.api.model.FeatureInfo;
import com.lorlalin.core.core.api.model.LogInfo;
import com.lorlalin.core.core.api.model.PriceInfo;
import com.lorlalin.core.core.app.Settings;
import com.lorlalin.core.core.app.TacitApp;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static com.lorlalin.core.core.managers.ManagerCalls.result;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ClientAppAndFeatureServiceTest {
    private TacitApp app;

    @Before
    public void setUp() {
        app = ManagerCalls.startApp();
    }

    @Test
    public void startUpAppliesClientAppSettings() {
        Settings settings = app.getSettings();
        assertEquals("Moneris", settings.getPaymentProcessor());
        assertTrue(settings.isCreditCardEnabled());
        assertFalse(settings.isGooglePayEnabled());
        assertTrue(settings.isAllowCustomerOrderCancel());
        assertEquals(50f, settings.getPreAuthGuestAmount(), 0.001);
        assertEquals("https://example.com/privacy", settings.getPrivacyPolicyUrl());
        assertEquals("support@example.com", settings.getSupportEmailClientAppLevel());

        AppSetting[] fetched = result(l -> app.getClientAppServiceManager().getAppSettings(l));
        List<String> names = new ArrayList<>();
        for (AppSetting s : fetched) names.add(s.getName());
        assertTrue(names.toString(), names.contains("CCPaymentProcessor") && names.contains("MinVersion.Android"));
    }

    @Test
    public void ownerAddsSpecialThatTheListShowsThenExpiresIt() throws Exception {
        FeatureServiceManager features = app.getFeatureManager();
        PriceInfo price = new PriceInfo(new JSONObject().put("Size", ""));
        price.setPrice(14.5f);
        assertNotNull(ManagerCalls.<FeatureInfo>errorCode(l -> features.createFeature(4, "Guest special", "", price, null, null, null, l)));

        Customer owner = result(l -> app.getCustomerManager().loginCustomer("ext-sam-002", l));
        assertFalse(owner.isGuest());
        FeatureInfo created = result(l -> features.createFeature(4, "Harvest Bowl", "Friday only", price, null, null, null, l));
        assertEquals("Active", created.getStatus());
        assertEquals(14.5f, created.getPriceInfo().getPrice(), 0.001);
        assertTrue(created.getExpiryDate().after(created.getEffectiveDate()));

        ArrayList<FeatureInfo> listed = result(l -> features.getFeatures(4, l));
        FeatureInfo found = null;
        for (FeatureInfo f : listed) if (f.getId() == created.getId()) found = f;
        assertEquals("Harvest Bowl", found.getName());
        assertEquals("Friday only", found.getDescription());
        FeatureInfo expired = result(l -> features.expireFeature(4, (int) created.getId(), l));
        assertEquals("Expired", expired.getStatus());
    }

    @Test
    public void logEntryIsAccepted() {
        AsyncResult<LogInfo> posted = app.getLogManager().postLog("Manager test", "details of the entry");
        Response<LogInfo> response = ManagerCalls.call(posted::addListener);
        assertTrue(String.valueOf(response.getError()), response.hasResult());
    }
}

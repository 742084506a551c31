/*
 * String keys for client app settings, plus the fixed values two kinds of setting can take:
 * payment program names and card payment processor names. Each group of constants is followed by
 * an empty annotation type with source retention, so the compiler drops it and nothing at runtime
 * can read it. These annotations list no allowed values, so any String passes where they are
 * applied.
 */
package com.lorlalin.core.core.api.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ClientAppSettingName
{
	public static final String SETTING_APP_ID = "appId";
	public static final String SETTING_SITE_ID = "siteId";

	public static final String SETTING_CLIENT_APP_PAYMENT_PROGRAM = "ClientAppPaymentProgram";
	public static final String SETTING_CC_PAYMENT_PROCESSOR = "CCPaymentProcessor";

	// Payment methods
	public static final String SETTING_PAYMENT_METHOD_CREDIT_CARD = "PaymentMethod.CreditCard";
	public static final String SETTING_PAYMENT_METHOD_PAYPAL = "PaymentMethod.PayPal";

	/**
	 * Dotted keys with the SignupEmail prefix and a .Url suffix, unlike the flat keys above.
	 */
	public static final String SETTING_PRIVACY_POLICY = "SignupEmail.PrivacyPolicy.Url";
	public static final String SETTING_TERMS_AND_CONDITIONS = "SignupEmail.TermsAndConditions.Url";

	@Retention(RetentionPolicy.SOURCE)
	public @interface SettingName
	{
	}

	public static final String PAYMENT_PROGRAM_GIFT = "Gift";
	public static final String PAYMENT_PROGRAM_LOYALTY = "Loyalty";
	public static final String PAYMENT_PROGRAM_LOYALTY_AND_GIFT = "LoyaltyAndGift";

	@Retention(RetentionPolicy.SOURCE)
	public @interface PaymentProgramName
	{
	}

	public static final String PAYMENT_PROCESSOR_BLUE_FIN = "BlueFin";
	public static final String PAYMENT_PROCESSOR_BEANSTREAM = "BeanStream";
	public static final String PAYMENT_PROCESSOR_CHASE = "Chase";
	public static final String PAYMENT_PROCESSOR_FREEDOM_PAY = "FreedomPay";
	public static final String PAYMENT_PROCESSOR_PAYEEZY = "Payeezy";
	public static final String PAYMENT_PROCESSOR_MONERIS = "Moneris";

	@Retention(RetentionPolicy.SOURCE)
	public @interface PaymentProcessorName
	{
	}
}

/*
 * Shows a payment page in a WebView and lets the page's JavaScript report a successful payment
 * back to the app. onCreate accepts cookies, enables JavaScript and storage, registers the
 * WebAppInterface bridge as NativeApp, and then loads the URL from a string resource with the
 * customer and device headers from getHeaders. The only path that sets RESULT_OK is the bridge's
 * onSuccess, which also flags that the customer has a card in the vault before finishing.
 */
package com.lorlalin.core.features.payment.freedompay

import android.app.Activity
import android.os.Bundle
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import com.lorlalin.core.R
import com.lorlalin.core.old.activities.BaseActivity
import com.lorlalin.core.utils.Utils

class FreedomPayActivity : BaseActivity() {
    companion object {
        private const val JAVA_SCRIPT_BINDING_OBJECT = "NativeApp"
    }

    /**
     * Lazy, so it must not be read before setContentView in onCreate, or findViewById returns null
     * and the cast throws.
     */
    private val webView by lazy { findViewById<android.view.View>(R.id.payment_webview) as WebView }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_freedom_pay)

        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(false)
            setHomeButtonEnabled(true)
        }

        CookieManager.getInstance().setAcceptCookie(true)

        webView.settings.apply {
            javaScriptEnabled = true
            javaScriptCanOpenWindowsAutomatically = true
            domStorageEnabled = true
            loadWithOverviewMode = true
            setAppCacheEnabled(true)
        }

        val headers = getHeaders()
        val paymentPageUrl = getString(R.string.mgn_freedom_pay_url)

        // Registered before loadUrl so scripts on the loaded page can call NativeApp.onSuccess().
        webView.addJavascriptInterface(WebAppInterface(), JAVA_SCRIPT_BINDING_OBJECT)
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        webView.webViewClient = WebViewClient()
        webView.webChromeClient = WebChromeClient()

        webView.loadUrl(paymentPageUrl, headers)
    }

    /**
     * These headers go only with the initial loadUrl request; later navigations inside the page do
     * not carry them.
     */
    private fun getHeaders(): Map<String, String> {
        val headers = HashMap<String, String>()
        headers["web-tkn"] = customerManager.customer.token
        headers["web-lang"] = Utils.getDeviceLanguage()
        headers["web-app-key"] = getString(R.string.mgn_client_app_key)
        headers["web-site-name"] = getString(R.string.app_name)
        headers["web-device-id"] = Utils.getDeviceID(this)
        return headers
    }

    inner class WebAppInterface {
        /**
         * Runs when page script calls NativeApp.onSuccess(), on the WebView's JavaScript thread
         * rather than the main thread.
         */
        @JavascriptInterface
        fun onSuccess() {
            customerManager.customer.setHasCardInVaultFlag(true)
            // The result is set before finish so the caller receives RESULT_OK.
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    override fun getTrackableName(): String {
        return FreedomPayActivity::class.java.simpleName
    }
}

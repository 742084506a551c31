// Stand-in for a kiosk's PIN pad (a card payment device, not to be had here): shows the amount and the check it was
// handed under the kiosk app's extra names, and answers as an unpaid device: RESULT_CANCELED, the table order unchanged.
package stubs.pinpad;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.widget.TextView;

import com.lorlalin.core.core.api.model.TableOrder;
import com.lorlalin.core.core.app.TacitApp;

import java.util.Locale;

public class PinPadActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TacitApp app = TacitApp.getInstance(this);
        double amount = getIntent().getDoubleExtra(app.getKioskPaymentDeviceTableOrderToPay(), 0);
        TableOrder check = getIntent().getParcelableExtra(app.getKioskPaymentDeviceTableOrderTableOrder());
        TextView shown = new TextView(this);
        shown.setText(String.format(Locale.US, "PIN pad: $%.2f for check %s. Declined.", amount, check == null ? "-" : check.getId()));
        setContentView(shown);
        setResult(RESULT_CANCELED, new Intent().putExtra(app.getKioskPaymentDeviceTableOrderTableOrder(), (Parcelable) check));
        finish();
    }
}

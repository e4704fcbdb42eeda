/*
 * Stand-in for card payment, a billing service that is not rebuilt here: it takes no payment and
 * answers unpaid (RESULT_CANCELED) when it is left.
 */
package ge.smartwash.smartwash.ui.activities;

import android.os.Bundle;
import android.view.View;

import ge.smartwash.smartwash.ui.helpers.CustomTextView;
import ge.smartwash.smartwash.ui.helpers.UIUtils;

public class PaymentActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CustomTextView text = new CustomTextView(this, null);
        text.setText("ბარათით გადახდა მიუწვდომელია");
        setContentView(text);
        UIUtils.showActionBar(this, getSupportActionBar(), "გადახდა", true);
    }

    @Override
    void initProperties() {
    }

    @Override
    void setListeners() {
    }

    @Override
    public void goBack(View v) {
        onBackPressed();
    }
}

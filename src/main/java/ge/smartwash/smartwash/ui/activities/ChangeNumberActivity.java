/*
 * Runs a two-stage wizard that changes the user's phone number: first the new number is typed,
 * then a code that must match one returned by the server. goNext and goBack move selectionStage
 * between ADD_PHONE_NUMBER and CONFIRM_PHONE_NUMBER and reshape the single input field for each
 * stage, and setPoints marks the current stage in the row of dots. Replies arrive in
 * onRequestCompleted: code 101 stores the expected code and the user record, and code 122 saves
 * the new number under "UserMob" and closes the screen with RESULT_OK. Any reply carrying a
 * "message" is shown as a red alert.
 */
package ge.smartwash.smartwash.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tapadoo.alerter.Alerter;

import ge.smartwash.smartwash.R;
import ge.smartwash.smartwash.core.enums.WizzardStageEnum;
import ge.smartwash.smartwash.core.errors.LMDErrorObj;
import ge.smartwash.smartwash.core.http.HTTPWorker;
import ge.smartwash.smartwash.core.http.HttpManager;
import ge.smartwash.smartwash.core.http.LMDHttpRequestListener;
import ge.smartwash.smartwash.core.http.LMDReqObj;
import ge.smartwash.smartwash.core.utils.Utils;
import ge.smartwash.smartwash.ui.helpers.CustomTextView;
import ge.smartwash.smartwash.ui.helpers.UIUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class ChangeNumberActivity extends BaseActivity implements LMDHttpRequestListener {

    private EditText etInput;
    private CustomTextView txtInputHeader;
    private Button btnNext;
    private ImageView btnBack;
    private ImageView btnRefresh;
    private LinearLayout layoutPoints;

    /**
     * Filled when leaving the first stage; sent to changeNumber and saved under "UserMob" once
     * code 122 arrives.
     */
    private String phoneNumber;
    /**
     * Set from the code-101 reply and null until then.
     */
    private String code;
    private String categoryId;
    private String carNumber;

    /**
     * Current wizard stage; its getValue() picks which dot setPoints highlights.
     */
    private WizzardStageEnum selectionStage = WizzardStageEnum.ADD_PHONE_NUMBER;

    HTTPWorker httpWorker = new HTTPWorker(this);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_number);
        UIUtils.showActionBar(this, getSupportActionBar(), getString(R.string.change_number), true);
        initAll();
    }

    @Override
    void initProperties() {
        layoutPoints = (LinearLayout) findViewById(R.id.layout_points);
        btnBack = (ImageView) findViewById(R.id.btn_main_page_back);
        btnNext = (Button) findViewById(R.id.btn_main_page_next);
        btnRefresh = (ImageView) findViewById(R.id.btn_wizzard_refresh);
        etInput = (EditText) findViewById(R.id.et_register_input);
        txtInputHeader = (CustomTextView) findViewById(R.id.wizzard_input_header);
    }

    @Override
    void setListeners() {
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input is ignored, so no stage advances without text; setPoints runs after
                // goNext so the dots follow the new stage.
                if (!etInput.getText().toString().isEmpty()) {
                    goNext();
                    setPoints();
                }
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
                // Calls the private no-argument goBack, which steps the wizard back, not the
                // goBack(View) override that leaves the screen.
                setPoints();
            }
        });

        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    public void goBack(View v) {
        onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Check which request we're responding to
        if (requestCode ==122) {
            // Make sure the request was successful
            if (resultCode == RESULT_OK) {
                // pos defaults to 0 when the extra is missing and is checked against the cached
                // category count before it is used as an index.
                int pos = data.getIntExtra("pos", 0);
                if(pos < HttpManager.getInstance().getCategories().size()) {
                    categoryId = HttpManager.getInstance().getCategories().get(pos).get("id").toString();
                    etInput.setText(HttpManager.getInstance().getCategories().get(pos).get("title").toString());
                }
            }
        }
    }

    private void goBack () {
        // The phone stage has no earlier stage; from the confirm stage this restores the phone
        // header, numeric keyboard and hint and hides the back button again.
        switch (selectionStage) {
            case ADD_PHONE_NUMBER:
                break;
            case CONFIRM_PHONE_NUMBER:
                selectionStage = WizzardStageEnum.ADD_PHONE_NUMBER;
                etInput.setText("");
                btnBack.setVisibility(View.GONE);
                txtInputHeader.setText(getString(R.string.phone_number));
                etInput.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                etInput.setHint("XXX XX XX XX");
                break;
            default:
                break;
        }
    }

    private void goNext () {
        switch (selectionStage) {
            case ADD_PHONE_NUMBER:
                btnBack.setVisibility(View.VISIBLE);
                selectionStage = WizzardStageEnum.CONFIRM_PHONE_NUMBER;
                // The typed number is kept and shown as the header before the field is cleared for
                // the code; the request passes the saved "UserMob" value (empty if unset) and the
                // new number.
                phoneNumber = etInput.getText().toString();
                etInput.setText("");
                txtInputHeader.setText(phoneNumber);
                btnRefresh.setVisibility(View.VISIBLE);
                httpWorker.getCode(Utils.getValue("UserMob", ""), phoneNumber, true);
                etInput.setHint("XXXXX");
                break;
            case CONFIRM_PHONE_NUMBER:
                // The typed text is compared with equals, so while code is still null nothing
                // matches and the wrong-code alert is shown.
                if(etInput.getText().toString().equals(code)) {

                    // The change request is sent only when the cached user has a "mobileUser"
                    // entry; otherwise nothing happens and no progress bar appears.
                    if (HttpManager.getInstance().getUser().get("mobileUser") != null) {
                        UIUtils.showProgressBar(this, false);
                        httpWorker.changeNumber(Utils.getValue("UserMob", ""), phoneNumber);
                    }

                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Alerter.create(ChangeNumberActivity.this)
                                    .setBackgroundColorInt(Color.RED)
                                    .setTitle("კოდი არასწორია")
                                    .show();
                        }
                    });
                }
            // The confirm case has no break and falls through here, which does nothing.
            default:
                break;
        }
    }

    private void startMain () {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        // finish() removes this screen from the back stack so Back from MainActivity does not
        // return to it.
        finish();
    }

    private void setPoints () {
        for (int i = 0; i < layoutPoints.getChildCount(); i++) {
            ImageView points = (ImageView) layoutPoints.getChildAt(i);
            // The dot whose index equals the stage's getValue() gets the selected image and every
            // other dot gets the plain one, so an old highlight is cleared.
            if(i == selectionStage.getValue()) {
                points.setImageResource(R.drawable.point_selected_black);
            } else {
                points.setImageResource(R.drawable.point_black);
            }
        }
    }


    @Override
    public void onRequestCompleted(Object object) {
        LMDReqObj data = (LMDReqObj) object;
        String result = new String(data.getReceivedData());
        HashMap<String, Object> postResult = (HashMap<String, Object>) Utils.getJSONObj(result, HashMap.class);

        switch (data.reqCode) {
            case 101:
                // The first element of the "results" array is read as a map; its "code" becomes
                // the expected code and the whole element replaces the cached user.
                code = ((HashMap) ((ArrayList) postResult.get("results")).get(0)).get("code").toString();
                HttpManager.getInstance().setUser((HashMap) ((ArrayList) postResult.get("results")).get(0));
                break;
            case 122:
                // Saves the new number, hides the progress bar shown by goNext and returns
                // RESULT_OK to the caller; the case then falls through to default.
                Utils.savePreference("UserMob", phoneNumber);
                UIUtils.hideProgressBar();
                setResult(Activity.RESULT_OK);
                finish();
            default:
                break;
        }

        // This check runs for every reply code, so a server message is shown even after success;
        // the alert is posted to the UI thread.
        if (postResult.get("message") != null) {
            final String msg = postResult.get("message").toString();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Alerter.create(ChangeNumberActivity.this)
                            .setBackgroundColorInt(Color.RED)
                            .setTitle(msg)
                            .show();
                }
            });
        }
    }

    @Override
    public void onFail(Object object, LMDErrorObj error) {
        // Only the progress bar is hidden; stage and input stay as they were, so the user can try
        // again.
        UIUtils.hideProgressBar();
    }
}

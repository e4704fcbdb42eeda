/*
 * Runs a first-launch registration wizard that takes the user through four stages: phone number,
 * SMS code confirmation, car number and car category. The current stage is held in selectionStage.
 * goNext and goBack switch on it to move forward or back and to reconfigure the single input
 * field, and setPoints highlights the matching progress dot. Server responses arrive in
 * onRequestCompleted and are routed by reqCode: they cache categories, store the expected SMS code
 * and user, trigger saveCar, or finish the wizard. A persisted counter limits how many SMS code
 * requests can be sent.
 */
package ge.smartwash.smartwash.ui.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import java.util.List;

/**
 * Receives every HTTPWorker response through LMDHttpRequestListener, so network results and button
 * clicks both drive the same stage machine.
 */
public class LaunchActivity extends BaseActivity implements LMDHttpRequestListener {

    private EditText etInput;
    private CustomTextView txtInputHeader;
    private ImageView btnBack, btnRefresh;
    private Button btnNext;
    private LinearLayout layoutPoints;
    /**
     * Every launch starts at the phone number stage; the stage is not restored from preferences.
     */
    private WizzardStageEnum selectionStage = WizzardStageEnum.ADD_PHONE_NUMBER;
    private HTTPWorker httpWorker;
    /**
     * code is filled from the reqCode 101 response and compared with the user's input; categoryId
     * comes from the SelectActivity result and is later sent with saveCar.
     */
    private String code, phoneNumber, carNumber, categoryId;
    // number of SMS code requests since a code was last confirmed, persisted under "IsBlocked"
    private int count = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch);
        // The default of true means a fresh install shows the wizard; the wizard is skipped only
        // once "launchWizzard" has been saved as false.
        if (!Utils.getValue("launchWizzard", true)) {
            startMain();
        } else if (!Utils.getValue("agreed", false)) {
            startTermsAndCond();
        }
        // Restoring the counter means the SMS limit also applies across app restarts, not just
        // within this screen.
        count = Utils.getValue("IsBlocked", 0);
        initAll();
        // The worker is created after initAll, but the listeners only use it on a click, by which
        // point it exists.
        httpWorker = new HTTPWorker(this);
        // Categories are fetched up front, so the category list is ready when the user reaches the
        // last stage.
        httpWorker.getCategories();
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
                if (!etInput.getText().toString().isEmpty()) {
                    // Only the phone number step sends an SMS, so only it is held to the limit.
                    if (count < 5 || selectionStage != WizzardStageEnum.ADD_PHONE_NUMBER) {
                        goNext();
                        setPoints();

                        // goNext has already incremented count on the phone stage. For example, if
                        // count is 4, the check passes, goNext raises it to 5 and 5 is saved, so
                        // the next press on the phone stage is refused.
                        Utils.savePreference("IsBlocked", count);
                    } else {
                        Utils.savePreference("IsBlocked", true);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Alerter.create(LaunchActivity.this)
                                        .setBackgroundColorInt(Color.RED)
                                        .setTitle("თქვენ გადააჭარბეთ SMS ების გაგზავნის ლიმიტს. გთხოვთ, თავიდან ჩატვირთოთ აპლიცაია").show();
                            }
                        });
                    }
                }
            }
        });
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
                setPoints();
            }
        });

        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resending a code uses the same limit of 5 and the same counter as the phone
                // stage, so resends and first sends share one budget.
                if (count < 5) {
                    httpWorker.getCode(phoneNumber, "", false);
                    count++;

                    Utils.savePreference("IsBlocked", count);
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Alerter.create(LaunchActivity.this)
                                    .setBackgroundColorInt(Color.RED)
                                    .setTitle("თქვენ გადააჭარბეთ SMS ების გაგზავნის ლიმიტს. გთხოვთ, თავიდან ჩატვირთოთ აპლიცაია").show();
                        }
                    });

                }


            }
        });

        etInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In the category stage the field acts as a button that opens a picker (type 3);
                // its choice comes back through onActivityResult under request code 122.
                if (selectionStage == WizzardStageEnum.ADD_CATEGORY) {
                    Intent intent = new Intent(LaunchActivity.this, SelectActivity.class);
                    intent.putExtra("type", 3);
                    startActivityForResult(intent, 122);
                }
            }
        });
        etInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the Done action is consumed (true) and hides the keyboard; other actions
                // return false and get default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(etInput.getWindowToken(), 0);
                    handled = true;
                }
                return handled;
            }
        });
    }

    /**
     * Left empty; the back arrow calls the private no-argument goBack instead.
     */
    @Override
    public void goBack(View v) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 122 && resultCode == RESULT_OK) {
            int pos = data.getIntExtra("pos", 0);
            // The returned index is bounds-checked against the cached category list, because the
            // list may be shorter than the picker expects or not loaded yet.
            if (pos < HttpManager.getInstance().getCategories().size()) {
                categoryId = HttpManager.getInstance().getCategories().get(pos).get("id").toString();
                etInput.setText(HttpManager.getInstance().getCategories().get(pos).get("title").toString());
            }
        }
        // Request 11 is the terms screen, so leaving it without RESULT_OK closes the wizard and
        // the user cannot register without agreeing.
        if (requestCode == 11 && resultCode != RESULT_OK) {
            finish();
        }
    }

    private void goBack() {
        // There is no case for ADD_PHONE_NUMBER, so back does nothing on the first stage, where
        // the back arrow is hidden anyway.
        switch (selectionStage) {
            case CONFIRM_PHONE_NUMBER:
                selectionStage = WizzardStageEnum.ADD_PHONE_NUMBER;
                etInput.setText("");
                btnBack.setVisibility(View.GONE);
                txtInputHeader.setText(getString(R.string.phone_number));
                etInput.setHint("XXX XX XX XX");
                btnRefresh.setVisibility(View.GONE);
                etInput.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                break;
            case ADD_CAR_NUMBER:
                selectionStage = WizzardStageEnum.CONFIRM_PHONE_NUMBER;
                // Going back to confirmation puts the phone number back in the header, matching
                // what goNext showed there.
                txtInputHeader.setText(phoneNumber);
                etInput.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                etInput.setText("");
                etInput.setHint("XXXXX");
                break;
            case ADD_CATEGORY:
                selectionStage = WizzardStageEnum.ADD_CAR_NUMBER;
                etInput.setText("");
                txtInputHeader.setText(getString(R.string.add_car));
                etInput.setHint("XX XXX XX");
                // Re-shows the cursor that goNext hid when it entered the category stage.
                etInput.setCursorVisible(true);
                break;
        }
    }

    private void goNext() {
        switch (selectionStage) {
            case ADD_PHONE_NUMBER:
                btnBack.setVisibility(View.VISIBLE);
                selectionStage = WizzardStageEnum.CONFIRM_PHONE_NUMBER;
                // The phone number is captured before the field is cleared, and it is reused for
                // resends, saveUser and the saved "UserMob" preference.
                phoneNumber = etInput.getText().toString();
                etInput.setText("");
                txtInputHeader.setText(phoneNumber);
                btnRefresh.setVisibility(View.VISIBLE);
                httpWorker.getCode(phoneNumber, "", false);
                etInput.setHint("XXXXX");
                count++;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Alerter.create(LaunchActivity.this)
                                .setBackgroundColorInt(ContextCompat.getColor(LaunchActivity.this, R.color.green))
                                .setTitle("თქვენს ნომერზე გამოიგზავნა SMS შეტყობინება").show();
                    }
                });


                break;
            case CONFIRM_PHONE_NUMBER:

                // code stays null until the reqCode 101 response arrives, so a submission made
                // before then never matches and shows the wrong-code alert.
                if (etInput.getText().toString().equals(code)) {
                    // A correct code resets the SMS counter; it is persisted on the next save in
                    // the Next handler.
                    count = 0;
                    // If the response that carried the code also identified an existing mobile
                    // user, the wizard is marked done and the main screen opens.
                    if (HttpManager.getInstance().getUser().get("mobileUser") != null) {
                        startMain();
                        Utils.savePreference("UserMob", phoneNumber);
                        Utils.savePreference("launchWizzard", false);
                    }
                    selectionStage = WizzardStageEnum.ADD_CAR_NUMBER;
                    txtInputHeader.setText(getString(R.string.add_car));
                    etInput.setText("");
                    etInput.setHint("XX XXX XX");
                    etInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
                    btnRefresh.setVisibility(View.GONE);
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Alerter.create(LaunchActivity.this)
                                    .setBackgroundColorInt(Color.RED)
                                    .setTitle("კოდი არასწორია").show();
                        }
                    });

                }
                break;
            case ADD_CAR_NUMBER:
                selectionStage = WizzardStageEnum.ADD_CATEGORY;
                carNumber = etInput.getText().toString();
                etInput.setText("");
                txtInputHeader.setText(carNumber);
                etInput.setHint("დაამატე კატეგორია");
                // The keyboard and cursor are hidden because the category is picked from a list,
                // not typed.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(etInput.getWindowToken(), 0);
                etInput.setCursorVisible(false);
                break;
            case ADD_CATEGORY:
                // Final step: the registration chain continues in onRequestCompleted. A response
                // with an "id" triggers saveCar, and reqCode 102 marks the wizard done.
                httpWorker.saveUser(null, phoneNumber);
                break;
        }
    }

    private void startMain() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        // Finishing removes the wizard from the back stack, so back from the main screen does not
        // return here.
        finish();
    }

    private void startTermsAndCond() {
        Intent intent = new Intent(this, TermsAndCondActivity.class);
        startActivityForResult(intent, 11);
    }

    private void setPoints() {
        for (int i = 0; i < layoutPoints.getChildCount(); i++) {
            ImageView points = (ImageView) layoutPoints.getChildAt(i);
            // Each child is assumed to be an ImageView, and the dot at the stage's numeric value
            // is highlighted. For example, if getValue() returns 1, only the second dot is
            // selected. Callers run this after goNext or goBack so the new stage is shown.
            if (i == selectionStage.getValue())
                points.setImageResource(R.drawable.point_selected);
            else
                points.setImageResource(R.drawable.point);
        }

    }

    @Override
    public void onRequestCompleted(Object object) {
        LMDReqObj data = (LMDReqObj) object;
        // The raw bytes are decoded with the platform default charset and parsed into a generic
        // map; the cases below cast its fields by shape.
        String result = new String(data.getReceivedData());
        HashMap<String, Object> postResult = (HashMap<String, Object>) Utils.getJSONObj(result, HashMap.class);
        switch (data.reqCode) {
            case 100:
                HttpManager.getInstance().setCategories((List<HashMap<String, Object>>) postResult.get("results"));
                break;
            case 101:
                // Takes the first entry of "results" as both the SMS code and the current user, so
                // an empty list here would throw.
                code = ((HashMap<String, Object>) ((ArrayList) postResult.get("results")).get(0)).get("code").toString();
                HttpManager.getInstance().setUser(((ArrayList<HashMap<String, Object>>) postResult.get("results")).get(0));
                break;
            case 102:
                Utils.savePreference("launchWizzard", false);
                Utils.savePreference("UserMob", phoneNumber);
                startMain();
                break;
            case 103:
                Object userId = postResult.get("id");
                // saveCar is sent only when the response includes a user id, linking the car
                // number and the chosen category to that user.
                if (userId != null)
                    httpWorker.saveCar(carNumber, categoryId, userId);
                break;
        }
        // Any response carrying a "message" field is shown as a red alert, whatever its reqCode
        // and even after a successful case above.
        if (postResult.get("message") != null) {
            final String msg = postResult.get("message").toString();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Alerter.create(LaunchActivity.this)
                            .setBackgroundColorInt(Color.RED)
                            .setTitle(msg).show();
                }
            });

        }
    }

    @Override
    public void onFail(Object object, LMDErrorObj error) {
        // Failures only hide the progress bar; no message is shown and the stage is left
        // unchanged, so the user can press Next again.
        UIUtils.hideProgressBar();
    }
}

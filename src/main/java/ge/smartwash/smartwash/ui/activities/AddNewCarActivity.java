package ge.smartwash.smartwash.ui.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.tapadoo.alerter.Alerter;

import ge.smartwash.smartwash.R;
import ge.smartwash.smartwash.core.errors.LMDErrorObj;
import ge.smartwash.smartwash.core.http.HTTPWorker;
import ge.smartwash.smartwash.core.http.HttpManager;
import ge.smartwash.smartwash.core.http.LMDHttpRequestListener;
import ge.smartwash.smartwash.core.http.LMDReqObj;
import ge.smartwash.smartwash.core.utils.Constants.JSONConstants;
import ge.smartwash.smartwash.core.utils.Utils;
import ge.smartwash.smartwash.ui.helpers.CustomTextView;
import ge.smartwash.smartwash.ui.helpers.UIUtils;

import java.util.HashMap;
import java.util.List;

/**
 * Screen for adding a car. The user types a name, picks a category in SelectActivity, and submits
 * both with the current user's id through HTTPWorker. Responses arrive in onRequestCompleted keyed
 * by reqCode: after code 102 the car list is requested, and when code 110 arrives the list is
 * cached in HttpManager and the screen closes. Any response carrying a message field shows that
 * text in a red alert.
 */
public class AddNewCarActivity extends BaseActivity implements LMDHttpRequestListener {
    /**
     * Created as a field initializer so this activity is the listener for every request it sends.
     */
    HTTPWorker httpWorker = new HTTPWorker(this);

    EditText txtCarName;
    CustomTextView txtCategory;
    Button addCar;
    /**
     * Filled only from the SelectActivity result; it stays null until a category has been chosen.
     */
    private String categoryId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_car);
        UIUtils.showActionBar(this,getSupportActionBar(), getString(R.string.add_car),true);

        initAll();
    }

    @Override
    void initProperties() {
        txtCarName = (EditText) findViewById(R.id.et_add_car_name);
        txtCategory = (CustomTextView) findViewById(R.id.txt_add_car_category);
        addCar = (Button) findViewById(R.id.btn_add_car_add);
    }

    @Override
    void setListeners() {
        txtCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddNewCarActivity.this, SelectActivity.class);
                intent.putExtra("type", 3);
                // Request code 122 is matched again in onActivityResult to recognise this result.
                startActivityForResult(intent, 122);
            }
        });
        addCar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The save is sent only when both fields show text and a user id is known. The
                // category check reads the displayed title, which onActivityResult sets together
                // with categoryId.
                if (!txtCarName.getText().toString().isEmpty() && !txtCategory.getText().toString().isEmpty() && HttpManager.getInstance().getUser().get("id") != null) {
                    httpWorker.saveCar(txtCarName.getText().toString(), categoryId, HttpManager.getInstance().getUser().get("id"));
                    UIUtils.showProgressBar(AddNewCarActivity.this, false);
                }
            }
        });
    }

    @Override
    public void goBack(View v) {
        onBackPressed();
    }

    @Override
    public void onRequestCompleted(Object object) {
        // This should get data in JSON format
        LMDReqObj data = (LMDReqObj) object;
        // Both response codes go through the same decode and map parse before the switch.
        String result = new String(data.getReceivedData());
        final HashMap<String, Object> postResult = (HashMap<String, Object>) Utils.getJSONObj(result, HashMap.class);

        // Codes other than 102 and 110 skip the switch and only reach the message check below.
        switch (data.reqCode) {
            // car saved, reload the car list
            case 102:
               httpWorker.getMyCars();
                break;
            // car list loaded
            case 110:
                HttpManager.getInstance().setMyCars((List) postResult.get(JSONConstants.JSON_RESULT));
                UIUtils.hideProgressBar();
                finish();
                break;
        }

        // The message check runs for every code. Alerter builds views, so it is posted with
        // runOnUiThread.
        if (postResult.get("message") != null) {
            final String msg = postResult.get("message").toString();

            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Alerter.create(AddNewCarActivity.this)
                            .setBackgroundColorInt(Color.RED)
                            .setTitle(msg)
                            .show();
                }
            });
        }
    }

    @Override
    public void onFail(Object object, LMDErrorObj error) {
        UIUtils.hideProgressBar();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //get the category pos back and set it
        if (requestCode == 122 && resultCode == RESULT_OK) {
            // pos defaults to 0 when missing and is compared with the cached category list size,
            // so an out-of-range index changes nothing. The chosen map supplies both the id and
            // the shown title.
            int pos = data.getIntExtra("pos", 0);
            if (pos < HttpManager.getInstance().getCategories().size()) {
                categoryId = HttpManager.getInstance().getCategories().get(pos).get("id").toString();
                txtCategory.setText(HttpManager.getInstance().getCategories().get(pos).get("title").toString());
            }

        }
    }
}

package ge.smartwash.smartwash.ui.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import ge.smartwash.smartwash.R;

/**
 * Base for the app's screens. Subclasses bind views in initProperties and attach handlers in
 * setListeners; initAll runs the two in that order after setContentView. Back navigation plays a
 * slide-out animation.
 */
public abstract class BaseActivity extends AppCompatActivity {

    abstract void initProperties();

    abstract void setListeners();

    void initAll() {
        // Views must be bound before listeners can be set on them.
        initProperties();
        setListeners();
    }

    public abstract void goBack(View v);

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow that UIUtils.showActionBar shows.
        goBack(null);
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.none, R.anim.left_to_right_out);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}

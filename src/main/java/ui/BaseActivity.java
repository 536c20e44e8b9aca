package ui;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import define.SharedPreference;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * The activity every screen extends: fonts set by CalligraphyConfig apply to its views, and the
 * shared preferences are ready before its onCreate.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        SharedPreference.init(newBase);
        super.attachBaseContext(new CalligraphyContextWrapper(newBase));
    }
}

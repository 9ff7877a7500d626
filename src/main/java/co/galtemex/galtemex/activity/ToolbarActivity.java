/*
 * Base activity that installs the layout's toolbar as the action bar, with the launcher icon and
 * an up button.
 */
package co.galtemex.galtemex.activity;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import co.galtemex.galtemex.base.R;

abstract public class ToolbarActivity extends AppCompatActivity {

    protected Toolbar toolbar;

    /**
     * Call after setContentView with a layout that contains R.id.toolbar; otherwise findViewById
     * returns null and setNavigationIcon throws.
     */
    void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.mipmap.ic_launcher);
        setSupportActionBar(toolbar);
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
    }
}

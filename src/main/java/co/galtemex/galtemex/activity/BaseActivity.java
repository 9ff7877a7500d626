package co.galtemex.galtemex.activity;

import android.view.MenuItem;

/**
 * Screens opened on top of another one: Up goes back to it.
 */
abstract public class BaseActivity extends ToolbarActivity {

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The toolbar's Up arrow arrives as android.R.id.home; finishing returns to the screen
        // beneath.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

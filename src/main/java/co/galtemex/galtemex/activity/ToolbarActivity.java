package co.galtemex.galtemex.activity;

import android.support.v7.app.c;
import android.support.v7.widget.Toolbar;

import co.galtemex.galtemex.base.R;

abstract public class ToolbarActivity extends c {

    protected Toolbar toolbar;

    void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Must run after setContentView, since the toolbar is looked up from the inflated layout.
        toolbar.setNavigationIcon(R.mipmap.ic_launcher);
        a(toolbar);
        android.support.v7.app.a_2 actionBar = f();
        if (actionBar != null) {
            // Enables the Up affordance that subclasses handle as android.R.id.home.
            actionBar.b(true);
            actionBar.a(true);
        }
    }
}

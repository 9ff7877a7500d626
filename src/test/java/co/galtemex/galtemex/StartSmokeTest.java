package co.galtemex.galtemex;

import android.widget.TextView;

import co.galtemex.galtemex.activity.MainActivity;
import co.galtemex.galtemex.base.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class StartSmokeTest extends AppTestBase {
    @Test
    public void mainActivityStarts() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        assertEquals(" 0 / 40", ((TextView) activity.findViewById(R.id.progress)).getText().toString());
    }
}

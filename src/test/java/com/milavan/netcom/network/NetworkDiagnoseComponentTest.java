/*
 * Builds the network error panel inside a bare Activity under a plain Application, so the app's
 * own Application class is not created. It checks the first guidance text, the hidden diagnose
 * button, the error code line and the left action button's label and click.
 */
package com.milavan.netcom.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.milavan.station.netcom.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The network error panel: guidance texts, the error code and the reload action. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetworkDiagnoseComponentTest {

    @Test
    public void panelShowsTheGuidanceTheCodeAndRunsTheReloadAction() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NetworkDiagnoseComponent panel = new NetworkDiagnoseComponent(activity);
        activity.setContentView(panel);
        TextView title1 = panel.findViewById(R.id.tv_network_for_station_title_1);
        // The resource holds markup, so the expected text is its Html.fromHtml rendering; it must
        // not be empty, or the comparison would prove nothing.
        String guidance = Html.fromHtml(activity.getString(R.string.network_for_station_title1)).toString();
        assertFalse(guidance.isEmpty());
        assertEquals(guidance, title1.getText().toString());
        assertEquals(View.GONE, panel.findViewById(R.id.btn_diagnose).getVisibility());

        TextView code = panel.findViewById(R.id.tv_network_for_station_error_code);
        panel.setErrorCode("ERR_CONNECTION_REFUSED");
        assertEquals(View.VISIBLE, code.getVisibility());
        assertEquals("ERR_CONNECTION_REFUSED", code.getText().toString());
        // Clearing the first title before passing an empty code shows that setErrorCode("") puts
        // the guidance text back as well as hiding the code line.
        title1.setText("");
        panel.setErrorCode("");
        assertEquals(View.GONE, code.getVisibility());
        assertEquals(guidance, title1.getText().toString());

        // A one-element array lets the lambda record the click, since a lambda cannot assign a
        // local variable.
        boolean[] reloaded = new boolean[1];
        panel.setLeftAction("重试", v -> reloaded[0] = true);
        TextView reload = panel.findViewById(R.id.btn_reload);
        assertEquals("重试", reload.getText().toString());
        reload.performClick();
        assertTrue(reloaded[0]);
    }
}

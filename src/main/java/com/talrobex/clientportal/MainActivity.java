/*
 * Opens a web portal as a Trusted Web Activity and then closes itself. onCreate binds to a fixed
 * browser package, and the connection callback warms the browser up, creates a session and
 * launches the portal with near-black bars. If binding fails, no session is returned, the launch
 * throws, or the service disconnects before launch, control goes to openFallback. The shared
 * launched flag stops a second path from opening the portal again, and onDestroy unbinds only when
 * binding succeeded.
 */
package com.talrobex.clientportal;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.browser.customtabs.CustomTabColorSchemeParams;
import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.CustomTabsServiceConnection;
import androidx.browser.customtabs.CustomTabsSession;
import androidx.browser.trusted.TrustedWebActivityIntentBuilder;

public final class MainActivity extends Activity {
    private static final Uri PORTAL = Uri.parse("https://client-portal.example/?mjc_android_app=1&vcode=5");
    /**
     * Near-black RGB(10, 10, 10), used for both the toolbar and the navigation bar.
     */
    private static final int BLACK = Color.rgb(10, 10, 10);

    private CustomTabsServiceConnection connection;
    private boolean bound;
    private boolean launched;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        connection = new CustomTabsServiceConnection() {
            @Override public void onCustomTabsServiceConnected(ComponentName name, CustomTabsClient client) {
                // The callback can arrive after a fallback already ran or while the activity is
                // closing, so it does nothing then.
                if (launched || isFinishing()) return;
                try {
                    client.warmup(0L);
                    CustomTabsSession session = client.newSession(null);
                    // Without a session no Trusted Web Activity can be built, so the Custom Tab
                    // path is used.
                    if (session == null) { openFallback(); return; }
                    CustomTabColorSchemeParams colors = new CustomTabColorSchemeParams.Builder()
                            .setToolbarColor(BLACK)
                            .setNavigationBarColor(BLACK)
                            .build();
                    TrustedWebActivityIntentBuilder builder = new TrustedWebActivityIntentBuilder(PORTAL)
                            .setDefaultColorSchemeParams(colors);
                    // Set before launching so that openFallback, if a disconnect calls it
                    // afterwards, returns without opening the portal twice.
                    launched = true;
                    builder.build(session).launchTrustedWebActivity(MainActivity.this);
                    finish();
                } catch (Exception e) {
                    // Cleared so the guard at the top of openFallback lets it run.
                    launched = false;
                    openFallback();
                }
            }
            @Override public void onServiceDisconnected(ComponentName name) {
                if (!launched && !isFinishing()) openFallback();
            }
        };
        try {
            // bound records whether onDestroy must call unbindService.
            bound = CustomTabsClient.bindCustomTabsService(this, "com.android.chrome", connection);
            if (!bound) openFallback();
        } catch (Exception e) {
            openFallback();
        }
    }

    // Opens the portal in a Custom Tab, or a plain browser if that fails.
    private void openFallback() {
        // A second call, from any path, returns here without opening anything.
        if (launched) return;
        launched = true;
        try {
            CustomTabsIntent ct = new CustomTabsIntent.Builder().setShowTitle(false).setShareState(CustomTabsIntent.SHARE_STATE_OFF).build();
            ct.launchUrl(this, PORTAL);
        } catch (Exception e) {
            try { startActivity(new Intent(Intent.ACTION_VIEW, PORTAL)); }
            catch (Exception ex) { Toast.makeText(this, "Unable to open portal. Check Chrome and internet connection.", Toast.LENGTH_LONG).show(); }
        }
        finish();
    }

    @Override protected void onDestroy() {
        if (bound) {
            // unbindService throws IllegalArgumentException when the connection is not registered,
            // which is ignored.
            try { unbindService(connection); } catch (IllegalArgumentException ignored) {}
        }
        super.onDestroy();
    }
}

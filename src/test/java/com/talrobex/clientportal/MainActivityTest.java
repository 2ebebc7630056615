/*
 * Robolectric tests start MainActivity from its launcher intent and check the intents it starts.
 * Each launch first registers a binder for Chrome's service, and that binder decides whether a
 * session is obtained. The tests then read the started intents from the shadow queue. They expect
 * a Chrome-targeted intent, a custom tab intent with no package as the fallback, or a toast.
 */
package com.talrobex.clientportal;

import static androidx.browser.customtabs.CustomTabsIntent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.*;
import android.content.pm.*;
import android.graphics.drawable.*;
import android.os.*;
import androidx.browser.customtabs.CustomTabsService;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String PORTAL = "https://client-portal.example/?mjc_android_app=1&vcode=5";
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowApplication shadowApp = shadowOf(app);

    private ActivityController<MainActivity> launch(IBinder chrome) {
        // Any bind to this component returns the given binder.
        shadowApp.setComponentNameAndServiceForBindService(new ComponentName("com.android.chrome", "S"), chrome);
        Intent fromLauncher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() runs create through resume, so any intent started at launch is already queued on
        // return.
        return Robolectric.buildActivity(MainActivity.class, fromLauncher).setup();
    }

    private void assertCustomTabOpened(MainActivity activity) {
        Intent tab = shadowApp.getNextStartedActivity();
        assertEquals(PORTAL, tab.getDataString());
        // No package lets any browser resolve it, unlike the Chrome-targeted intent.
        assertNull(tab.getPackage());
        assertEquals(NO_TITLE, tab.getIntExtra(EXTRA_TITLE_VISIBILITY_STATE, -1));
        assertEquals(SHARE_STATE_OFF, tab.getIntExtra(EXTRA_SHARE_STATE, -1));
        // Exactly one start is allowed; a second queued intent would mean both paths fired.
        assertNull(shadowApp.getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }

    @Test public void opensPortalAsTrustedWebActivity() {
        MainActivity activity = launch(new ChromeService()).get();
        Intent twa = shadowApp.getNextStartedActivity();
        assertEquals(PORTAL, twa.getDataString());
        assertEquals("com.android.chrome", twa.getPackage());
        // A default of 0 makes a missing extra fail, since the expected colour is nonzero.
        assertEquals(0xFF0A0A0A, twa.getIntExtra(EXTRA_TOOLBAR_COLOR, 0));
        assertEquals(0xFF0A0A0A, twa.getIntExtra(EXTRA_NAVIGATION_BAR_COLOR, 0));
        assertTrue(activity.isFinishing());
    }

    @Test public void fallsBackToCustomTabWhenServiceCannotBeBound() {
        // bindService then reports failure even though a binder is registered.
        shadowApp.declareActionUnbindable(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION);
        assertCustomTabOpened(launch(new ChromeService()).get());
    }

    @Test public void fallsBackToCustomTabWhenServiceGivesNoSession() {
        // A plain Binder does not answer the service's transactions, so no session is created.
        assertCustomTabOpened(launch(new Binder()).get());
    }

    @Test public void showsToastWhenNothingOpensPortal() {
        // With checking on, starting an intent that no activity resolves throws, which leads to
        // the toast.
        shadowApp.checkActivities(true);
        assertTrue(launch(new ChromeService()).get().isFinishing());
        assertEquals("Unable to open portal. Check Chrome and internet connection.", ShadowToast.getTextOfLatestToast());
    }

    @Test public void unbindsServiceOnDestroy() {
        launch(new ChromeService()).destroy();
        assertEquals(1, shadowApp.getUnboundServiceConnections().size());
        // The second destroy passes only if the IllegalArgumentException from unbinding does not
        // propagate.
        shadowApp.setUnbindServiceShouldThrowIllegalArgument(true);
        launch(new ChromeService()).destroy();
    }

    @Test public void launcherEntryUsesAppResources() throws Exception {
        PackageManager pm = app.getPackageManager();
        ComponentName main = pm.getLaunchIntentForPackage(app.getPackageName()).getComponent();
        assertEquals(MainActivity.class.getName(), main.getClassName());
        ActivityInfo info = pm.getActivityInfo(main, 0);
        assertEquals(app.getString(R.string.app_name), info.loadLabel(pm).toString());
        assertEquals(R.mipmap.ic_launcher, info.getIconResource());
        assertEquals(R.style.AppTheme, info.getThemeResource());
        // The cast fails unless the launcher mipmap is an adaptive icon with a plain colour
        // background.
        AdaptiveIconDrawable icon = (AdaptiveIconDrawable) app.getDrawable(R.mipmap.ic_launcher);
        assertEquals(app.getColor(R.color.icon_background), ((ColorDrawable) icon.getBackground()).getColor());
    }
}

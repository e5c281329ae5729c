/*
 * Robolectric tests that check the app's packaged resources and manifest against the running
 * Android runtime. The fields take the application context, its resources and package name, and
 * every test reads them. One test walks both generated R classes and checks each id against the
 * name it resolves to. Others parse attributes for the LoadingImageView styleable, match the
 * config strings to fixed patterns, and start the launcher activity to check its window and the
 * play-services metadata.
 */
package com.valdanix.army.prison.ship.simulator;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.view.Window;
import android.view.WindowManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    Context context = RuntimeEnvironment.getApplication();
    Resources res = context.getResources();
    String pkg = context.getPackageName();

    @Test
    public void everyIdNamesItsResource() throws Exception {
        for (Class<?> r : new Class<?>[] {R.class, com.valdanix.army.prison.ship.simulator.resources.R.class}) {
            for (Class<?> type : r.getClasses()) {
                for (var f : type.getFields()) {
                    // Skips the non-int fields, such as the int[] styleable arrays, which name no
                    // single resource.
                    if (f.getType() != int.class) continue;
                    String name = type.getSimpleName() + "/" + f.getName();
                    int id = f.getInt(null);
                    // Every styleable index is taken to start with "LoadingImageView_"; the
                    // substring cuts that prefix off, so the attr name is what remains.
                    if (name.startsWith("styleable/")) { // an index into the array, at the attr it names
                        name = "attr/" + f.getName().substring("LoadingImageView_".length());
                        id = ((int[]) type.getField("LoadingImageView").get(null))[id];
                    }
                    // Checks that the name resolved at runtime is the package, a colon and the
                    // name built above.
                    assertEquals(pkg + ":" + name, res.getResourceName(id));
                }
            }
        }
    }

    @Test
    public void loadingImageViewReadsItsAttributes() {
        var a = context.obtainStyledAttributes(Robolectric.buildAttributeSet()
                .addAttribute(R.attr.imageAspectRatioAdjust, "adjust_height")
                .addAttribute(R.attr.imageAspectRatio, "1.5").build(), R.styleable.LoadingImageView);
        // The test expects the enum value adjust_height to come back as 2.
        assertEquals(2, a.getInt(R.styleable.LoadingImageView_imageAspectRatioAdjust, 0));
        assertEquals(1.5f, a.getFloat(R.styleable.LoadingImageView_imageAspectRatio, 0), 0);
        // circleCrop is not in the attribute set, so the default false is returned.
        assertFalse(a.getBoolean(R.styleable.LoadingImageView_circleCrop, false));
    }

    @Test
    public void configTakesEachKeysForm() {
        String key = "AIza[\\w-]{35}";
        String[] forms = {"\\d+-\\w+\\.apps\\.googleusercontent\\.com", "http://localhost\\S*", "\\d+", key,
                "1:\\d+:android:\\w+", key, "\\S+\\.appspot\\.com"};
        // Adding i to the first id takes string ids to be consecutive in this order, so at i = 3
        // the fourth string must match the key pattern.
        for (int i = 0; i < forms.length; i++) { // ids default_web_client_id to google_storage_bucket
            assertTrue(res.getString(R.string.default_web_client_id + i).matches(forms[i]));
        }
    }

    @Test
    public void launcherStartsFullScreenPlayer() throws Exception {
        PackageManager pm = context.getPackageManager();
        String name = pm.getLaunchIntentForPackage(pkg).getComponent().getClassName();
        // setup() drives the activity through create, start and resume, so the window flags are in
        // place.
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class)).setup().get();
        Window window = activity.getWindow();
        boolean fullScreen = (window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
        System.out.println("Launched " + name + ": title \"" + activity.getTitle() + "\", full screen " + fullScreen);
        assertEquals(res.getString(R.string.app_name), activity.getTitle());
        assertTrue(fullScreen && window.hasFeature(Window.FEATURE_NO_TITLE));
        // The manifest meta-data value must equal the integer resource.
        assertEquals(res.getInteger(R.integer.google_play_services_version), pm.getApplicationInfo(pkg,
                PackageManager.GET_META_DATA).metaData.getInt("com.google.android.gms.version"));
    }
}

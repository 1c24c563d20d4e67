/*
 * Base for the Robolectric tests. Before each test it builds and sets up MainGameActivity from the
 * manifest launch intent. It then registers a callback that appends every message to Unity as
 * "key=value" to toUnity. Subclasses may relaunch with launch(intent) and call listen again.
 */
package com.bralanor;

import android.app.Application;
import android.content.Intent;

import com.bralanor.nativefeatures.utils.EngineCallBackSystem;
import com.bralanor.nativefeatures.utils.NativeData;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** Launches the game from the manifest's launch intent and records what is sent to Unity. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
    protected Application app;
    protected ActivityController<MainGameActivity> controller;
    protected MainGameActivity activity;
    protected final List<String> toUnity = new ArrayList<>();

    @Before
    public void launchGame() {
        app = RuntimeEnvironment.getApplication();
        // NativeData holds this statically across tests in one process, so it is reset before
        // every launch.
        NativeData.setLaunchURL("");
        launch(launchIntent());
        listen();
        // Cleared after listen, so each test starts without the messages that registration itself
        // sends.
        toUnity.clear();
    }

    protected Intent launchIntent() {
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    protected void launch(Intent intent) {
        controller = Robolectric.buildActivity(MainGameActivity.class, intent).setup();
        activity = controller.get();
    }

    protected void listen() {
        EngineCallBackSystem.getInstance().setEngineCallback((key, val) -> toUnity.add(key + "=" + val));
    }
}

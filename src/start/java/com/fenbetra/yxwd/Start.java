/*
 * Runs the app's own start-up on Robolectric after starting a local SDK server. main runs the
 * launch test through JUnit, prints any failure traces and exits with 0 or 1. launch follows the
 * chain of started activities, then the queued services, and lets the main looper run for a second
 * after each step.
 */
package com.fenbetra.yxwd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import example.sdkhost.SdkServer;

/**
 * The start: Robolectric is the device. It launches the launcher activity, follows the activity it
 * starts, starts the service the app asks for and reports what runs. The SDK server stand-in
 * answers on this machine (mvn test-compile exec:exec).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    public static void main(String[] args) {
        // Started first, so the server is answering before the app makes its first request.
        SdkServer.start();
        // Runs Start's tests in this process; the RunWith annotation makes JUnit use the
        // Robolectric runner.
        Result result = new JUnitCore().run(Start.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        // PushService's polling thread would keep the JVM alive.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = launch(launch);
        System.out.println("started: " + activity.getClass().getName());
        Intent next;
        // Loops until the newest activity has started nothing more, launching each started
        // activity in turn.
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            activity = launch(next);
            System.out.println("started: " + activity.getClass().getName());
        }
        Intent service;
        // Services are started only after the activity chain ends. Each one is resolved from its
        // intent through the package manager, created, and given startCommand with flags 0 and
        // start id 1.
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            // resolveService returns null when the manifest declares no matching service, and the
            // run then ends with an exception.
            String name = app.getPackageManager().resolveService(service, 0).serviceInfo.name;
            Robolectric.buildService(Class.forName(name).asSubclass(Service.class), service)
                    .create().startCommand(0, 1);
            System.out.println("service started: " + name);
        }
        // One more second on the main looper lets work posted by the services run before the final
        // state is printed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        System.out.println("running: " + activity.getClass().getName()
                + (activity.isFinishing() ? " (finishing)" : " (resumed)"));
    }

    /** Creates, starts and resumes the activity the intent names, then lets its looper run a second. */
    private static Activity launch(Intent intent) throws ClassNotFoundException {
        // An explicit intent names its class; an implicit one is resolved against the manifest.
        String name = intent.getComponent() != null ? intent.getComponent().getClassName()
                : RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        ActivityController<? extends Activity> controller =
                Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup();
        // Idling a second runs messages posted during start-up, including those delayed by up to a
        // second, before the caller looks for the next activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return controller.get();
    }
}

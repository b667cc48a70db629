/*
 * Starts a Node stub server once for the whole class and routes HTTP through it as a proxy. It
 * then drives the activity and the fragment the same way. Each waits for the first task to open,
 * lets two seconds pass and clicks the second task. It checks the new title and the first row's
 * recorded duration.
 */
package com.cloud.zhikao;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.ListView;

import com.cloud.zhikao.fragment.CourseDetailBuyFragment;

import java.util.Scanner;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CourseDetailBuyTest {

    private static Process server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ProcessBuilder("node", "stubs/api-server.js", "0").start();
        // Port 0 lets the stub pick a free port; its first output line, e.g. "listening on 41234",
        // gives that port.
        String port = new Scanner(server.getInputStream()).nextLine().replace("listening on ", "");
        // Plain-http requests through the default proxy selector now go to the stub.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
    }

    @AfterClass
    public static void stopServer() {
        server.destroy();
    }

    /**
     * About one second in 25 ms steps, idling the main looper each time so answers posted from io
     * threads are delivered.
     */
    private static void settle() throws Exception {
        for (int i = 0; i < 40; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void choosingTaskRecordsTime(Activity activity, ListView list, String course) throws Exception {
        settle();
        assertEquals(course + " 1", activity.getTitle());
        // Advances Robolectric's clock by 2000 ms, so the screen measures exactly 2 seconds for
        // task 1.
        SystemClock.sleep(2000);
        // Position 1 is the second task, so its detail is requested and the first task's time is
        // sent.
        list.performItemClick(null, 1, 0);
        settle();
        assertEquals(course + " 2", activity.getTitle());
        // Row 0 shows the reloaded task 1 through toString: name, two spaces, then the 2 seconds.
        assertEquals(course + " 1  2s", list.getItemAtPosition(0).toString());
    }

    @Test
    public void activityRecordsStudyTime() throws Exception {
        Intent intent = new Intent().putExtra("courseId", 1);
        CourseDetailBuyActivity activity = Robolectric.buildActivity(CourseDetailBuyActivity.class, intent).setup().get();
        choosingTaskRecordsTime(activity, activity.getListView(), "Reading");
    }

    @Test
    public void fragmentRecordsStudyTime() throws Exception {
        Bundle arguments = new Bundle();
        arguments.putInt("courseId", 2);
        // create and start are enough for onCreate to load the catalog; the title checked is the
        // host activity's.
        CourseDetailBuyFragment fragment = Robolectric.buildFragment(CourseDetailBuyFragment.class, arguments).create().start().get();
        choosingTaskRecordsTime(fragment.getActivity(), fragment.getListView(), "Writing");
    }
}

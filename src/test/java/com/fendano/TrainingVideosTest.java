/*
 * Drives the training content from LogikMenuActivity down through its subject and topic menus to
 * VideoPdfActivity, checking each screen's header, its topic labels and the titles of the listed
 * items. The item lists come from a web call, so openTopic runs the main looper until either the
 * no-record text or an adapter appears. The tests then check what each item opens: a video as a
 * VIEW intent on its URL, a PDF copied to storage and handed over through a content URI, a CSV
 * through DownloadService, and an image in a dialog. Viewer apps are registered per test through
 * the shadow package manager, and the last test runs without viewers and then without a network to
 * check the failure messages.
 */
package com.fendano;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fendano.common.Constant;
import com.fendano.filedownload.DownloadService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The training videos, behind the subscription check: LogikMenuActivity > topics > VideoPdfActivity against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TrainingVideosTest {

    /**
     * Folder holding the files the web service serves, relative to the working directory;
     * downloaded copies are compared byte for byte with these.
     */
    private static final File FILES = new File("stubs/webservice/files");
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestApp.resetDatabase();
        // nanoTime makes the stored email differ between runs.
        TestApp.storeUser(1101, "videos-" + System.nanoTime() + "@example.com");
        // Clears the process-wide FileProvider and broadcast state left by an earlier test's
        // application before any download runs.
        TestApp.resetHost();
    }

    /** A viewer app on the device for VIEW intents of this type and scheme. */
    private void installViewer(String type, String scheme) {
        // Component names differ per type and scheme pair; "application/pdf" with "content", for
        // example, gives org.viewer.contentapplicationpdf.
        ComponentName viewer = new ComponentName("org.viewer", "org.viewer." + scheme + type.replaceAll("\\W", ""));
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(viewer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        // The DEFAULT category is needed for implicit startActivity intents to resolve to this
        // component.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            filter.addDataType(type);
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new AssertionError(e);
        }
        filter.addDataScheme(scheme);
        // Without this filter the component would exist but match no intent.
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(viewer, filter);
    }

    private Activity fromLogikMenu(int tile) throws Exception {
        Activity logik = TestApp.open(LogikMenuActivity.class);
        TestApp.click(logik, tile);
        return TestApp.openNext(logik);
    }

    private static String header(Activity activity) {
        return ((TextView) activity.findViewById(R.id.header)).getText().toString();
    }

    private static List<String> labels(Activity menu, int column) {
        LinearLayout linear = menu.findViewById(column);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < linear.getChildCount(); i++) {
            // Every child of the column is read as a TextView; column is linear1 or, in landscape,
            // linear2.
            labels.add(((TextView) linear.getChildAt(i)).getText().toString());
        }
        return labels;
    }

    /** Taps the topic on TeamMenuNewActivity and opens its content list once the service answered. */
    private static Activity openTopic(Activity menu, String topic) throws Exception {
        ((LinearLayout) menu.findViewById(R.id.linear1)).getChildAt(labels(menu, R.id.linear1).indexOf(topic)).performClick();
        Activity videos = TestApp.openNext(menu);
        assertEquals(topic, header(videos));
        // Either outcome ends the wait; if neither appears within TestApp.waitFor's limit, the
        // test fails.
        TestApp.waitFor(() -> videos.findViewById(R.id.tv_norecord).getVisibility() == View.VISIBLE
                || ((RecyclerView) videos.findViewById(R.id.recycler_view)).getAdapter() != null);
        return videos;
    }

    private static List<String> titles(Activity videos) {
        RecyclerView grid = videos.findViewById(R.id.recycler_view);
        List<String> titles = new ArrayList<>();
        // Reads only the rows the RecyclerView has laid out as children.
        for (int i = 0; i < grid.getChildCount(); i++) {
            titles.add(((TextView) grid.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }

    private static void tap(Activity videos, String title) {
        RecyclerView grid = videos.findViewById(R.id.recycler_view);
        // The click goes to the row's imv_video_pdf view, which is what opens the item.
        grid.getChildAt(titles(videos).indexOf(title)).findViewById(R.id.imv_video_pdf).performClick();
    }

    /** The bytes of the file behind a viewer's FileProvider address (roots of res/xml/file_paths). */
    private byte[] read(Intent viewer) throws Exception {
        List<String> path = viewer.getData().getPathSegments();
        // The first segment names the root from file_paths: "external" maps to external storage
        // and any other name to the app's external files folder; the second segment is the file
        // name, so external/guide.pdf reads guide.pdf under external storage.
        File dir = path.get(0).equals("external") ? Environment.getExternalStorageDirectory() : app.getExternalFilesDir(null);
        return Files.readAllBytes(new File(dir, path.get(1)).toPath());
    }

    private static boolean progressShowing(Activity videos) {
        // pDialog is the activity's progress dialog, shown while a file is fetched.
        return ((VideoPdfActivity) videos).pDialog.isShowing();
    }

    @Test
    public void shearingStrongWoolPatternOpensTheVideoInAPlayerAndThePdfInAViewer() throws Exception {
        // Both viewers are registered so that neither the player nor the PDF step ends in its
        // not-found toast.
        installViewer("video/*", "http");
        installViewer("application/pdf", "content");
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        Activity sub = fromLogikMenu(R.id.iv_logik_shearer);
        assertEquals("Shearing", header(sub));
        TestApp.click(sub, R.id.Img_Strong_Wool);
        Activity menu = TestApp.openNext(sub);
        assertEquals("Strong Wool  Shearing", header(menu));
        assertEquals(Arrays.asList("Pattern", "Belly", "Transition", "1st Backleg", "Neck & Drop", "Longblow",
                "Last side", "Tips n Tricks", "Speedshearing"), labels(menu, R.id.linear1));
        Activity videos = openTopic(menu, "Pattern");
        assertEquals(Arrays.asList("Pattern - strong wool", "Pattern notes"), titles(videos));

        tap(videos, "Pattern - strong wool");
        Intent player = shadowOf(videos).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, player.getAction());
        // The player receives the server address of the file: the service base URL with
        // "Service1.svc/" replaced by "files/pattern.mp4".
        assertEquals(Constant.SERVICE_BASE_URL.replace("Service1.svc/", "files/pattern.mp4"), player.getDataString());
        assertEquals("video/mp4", player.getType());

        tap(videos, "Pattern notes");
        // Progress shows while the PDF is fetched; the viewer starts only after the copy is
        // written, and progress is hidden by then.
        assertTrue(progressShowing(videos));
        TestApp.waitFor(() -> shadowOf(videos).peekNextStartedActivity() != null);
        Intent pdf = shadowOf(videos).getNextStartedActivity();
        assertEquals("application/pdf", pdf.getType());
        assertEquals("content", pdf.getScheme());
        // The bytes behind the content URI must equal guide.pdf in FILES.
        assertArrayEquals(Files.readAllBytes(new File(FILES, "guide.pdf").toPath()), read(pdf));
        assertFalse(progressShowing(videos));
    }

    @Test
    public void gearSharpeningOpensTheCsvThroughDownloadServiceAndTheImageInADialog() throws Exception {
        Activity menu = fromLogikMenu(R.id.iv_logik_gear);
        assertEquals("Gear", header(menu));
        assertEquals(Arrays.asList("Sharpening", "Pendulums", "Cutters", "Combs", "Handpieces"), labels(menu, R.id.linear1));
        Activity videos = openTopic(menu, "Sharpening");
        assertEquals(Arrays.asList("Grinding chart", "Sharpening guide", "Comb on the grinder"), titles(videos));

        tap(videos, "Grinding chart");
        assertTrue(progressShowing(videos));
        // Robolectric records the started service without running it, so its intent is taken from
        // the application.
        Intent download = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
        // the screen also hands the service intent to startActivity (caught when nothing takes it)
        assertEquals(download.getComponent(), shadowOf(videos).getNextStartedActivity().getComponent());
        // One create followed by one start command runs the download, with startId 1.
        Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1);
        // The service starts the viewer on the application, so the intent is read there rather
        // than on the screen.
        TestApp.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent csv = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, csv.getAction());
        assertEquals("text/csv", csv.getType());
        assertArrayEquals(Files.readAllBytes(new File(FILES, "grinding.csv").toPath()), read(csv));
        assertFalse(progressShowing(videos));

        tap(videos, "Comb on the grinder");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        ImageView image = dialog.findViewById(R.id.iv_dialog);
        // The image loads in the background, so the test waits until the dialog's ImageView has a
        // drawable.
        TestApp.waitFor(() -> image.getDrawable() != null);
        // The close button dismisses the dialog.
        dialog.findViewById(R.id.iv_close).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void bodycareStretchingListsItsPdfAndTopicsWithoutContentShowNoRecord() throws Exception {
        Activity menu = fromLogikMenu(R.id.iv_logik_bodycare);
        assertEquals("Bodycare", header(menu));
        assertEquals(Arrays.asList("Stretching routine"), titles(openTopic(menu, "Stretching")));

        Activity empty = openTopic(menu, "General Information");
        assertEquals(View.VISIBLE, empty.findViewById(R.id.tv_norecord).getVisibility());
        // A topic with no items shows the no-record text and hides the list.
        assertEquals(View.GONE, empty.findViewById(R.id.recycler_view).getVisibility());

        Activity extras = fromLogikMenu(R.id.iv_logik_extras);
        assertEquals("Extras", header(extras));
        // The Lambs topic under Extras is empty as well.
        assertEquals(View.VISIBLE, openTopic(extras, "Lambs").findViewById(R.id.tv_norecord).getVisibility());
    }

    private PopupWindow openPopup(Activity activity) {
        // The popup button must be visible on each Logik screen this is used on.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_team_menu).getVisibility());
        TestApp.click(activity, R.id.iv_team_menu);
        // The shadow application keeps the latest popup window shown.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup;
    }

    @Test
    public void logikPopupMenuRoutesLikeTheTilesAndFineWoolSendsItsCategory() throws Exception {
        Activity gear = fromLogikMenu(R.id.iv_logik_gear);
        // The popup's shearer item finishes the current screen and opens Shearing, just as the
        // tile does.
        openPopup(gear).getContentView().findViewById(R.id.ll_logik_shearer).performClick();
        assertTrue(gear.isFinishing());
        Activity sub = TestApp.openNext(gear);
        assertEquals("Shearing", header(sub));

        TestApp.click(sub, R.id.Img_Fine_Wool);
        Activity fine = TestApp.openNext(sub);
        assertEquals("Fine Wool  Shearing", header(fine));
        // Fine wool's Pattern lists a different item from strong wool's, so the subject screen
        // passes its category on to the topic list.
        assertEquals(Arrays.asList("Pattern - fine wool"), titles(openTopic(fine, "Pattern")));

        openPopup(sub).getContentView().findViewById(R.id.ll_logik_bodycare).performClick();
        Activity bodycare = TestApp.openNext(sub);
        assertEquals("Bodycare", header(bodycare));
        // Portrait keeps all topics in the first column.
        assertEquals(Arrays.asList("General Information", "Stretching", "Work Outs"), labels(bodycare, R.id.linear1));
        openPopup(bodycare).getContentView().findViewById(R.id.ll_logik_extras).performClick();
        assertEquals("Extras", header(TestApp.openNext(bodycare)));
    }

    @Test
    @Config(qualifiers = "large-land")
    public void landscapeSpreadsTheTopicsOverTwoColumns() throws Exception {
        Activity menu = fromLogikMenu(R.id.iv_logik_gear);
        // In large landscape the topics alternate between columns: indexes 0, 2 and 4 go left and
        // 1 and 3 go right, while portrait puts all five in linear1.
        assertEquals(Arrays.asList("Sharpening", "Cutters", "Handpieces"), labels(menu, R.id.linear1));
        assertEquals(Arrays.asList("Pendulums", "Combs"), labels(menu, R.id.linear2));
        ((LinearLayout) menu.findViewById(R.id.linear1)).getChildAt(1).performClick();
        Intent topic = shadowOf(menu).getNextStartedActivity();
        // The topic intent carries its header name, SubID and mainIDType as string extras.
        assertEquals("Cutters", topic.getStringExtra("headerName"));
        assertEquals("21", topic.getStringExtra("SubID"));
        assertEquals("2", topic.getStringExtra("mainIDType"));
    }

    @Test
    public void withoutPlayerPermissionOrNetworkNothingOpens() throws Exception {
        // This test registers no viewer and grants no permission.
        Activity sub = fromLogikMenu(R.id.iv_logik_shearer);
        TestApp.click(sub, R.id.Img_Strong_Wool);
        Activity videos = openTopic(TestApp.openNext(sub), "Pattern");

        tap(videos, "Pattern - strong wool");
        // No activity resolves the video VIEW intent, so only a toast appears.
        assertEquals("Video player not found", TestApp.toast());
        // storage permissions, never granted on this Android version, hold back no PDF
        tap(videos, "Pattern notes");
        TestApp.waitFor(() -> "Pdf viewer application not found".equals(TestApp.toast()));
        // Opening the PDF asks for no permission.
        assertNull(shadowOf(videos).getLastRequestedPermission());
        assertFalse(progressShowing(videos));

        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE);
        // With no active network the app is treated as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Activity menu = fromLogikMenu(R.id.iv_logik_bodycare);
        ((LinearLayout) menu.findViewById(R.id.linear1)).getChildAt(1).performClick();
        Activity offline = TestApp.openNext(menu);
        // No fetch runs, so the list gets no adapter and a dialog asks the user to check the
        // connection.
        assertNull(((RecyclerView) offline.findViewById(R.id.recycler_view)).getAdapter());
        assertEquals("Please check internet connection", TestApp.dialogMessage());
    }
}

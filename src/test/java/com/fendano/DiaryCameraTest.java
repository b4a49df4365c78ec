/*
 * Robolectric tests for the personal diary, photo, video and information screens of user 31. Each
 * test resets the database and host and stores the user. Most screens are reached by clicking
 * through the menus. List screens keep an ActivityController so they can be paused and resumed, as
 * when coming back from an add screen. Diary tests check validation order, calendar day marks and
 * row edits. Camera tests feed picker and camera answers back through receiveResult and check the
 * saved files and rows. The information test checks the PDF handed to a viewer through
 * FileProvider.
 */
package com.fendano;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.fendano.model.Personal_Photo;
import com.fendano.model.Personal_Video;
import com.fendano.db.DatabaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;

import static com.fendano.TestApp.click;
import static com.fendano.TestApp.dialogMessage;
import static com.fendano.TestApp.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DiaryCameraTest {

    /**
     * Read when the test instance is created; dates and the date picker's upper limit are built
     * from it.
     */
    private final int year = Calendar.getInstance().get(Calendar.YEAR);

    @Before
    public void setUp() {
        TestApp.resetDatabase();
        // Every row in this class is saved under user id 31 and queried with it.
        TestApp.storeUser(31, "diary.camera@example.com");
        TestApp.resetHost();
    }

    /** The personal menu, reached from the start's home screen as a user reaches it. */
    private Activity personalMenu() throws Exception {
        // Each openNext follows the activity that the preceding click started: home, then tally
        // book, then the personal menu.
        Activity home = TestApp.open(HomeNewActivity.class);
        click(home, R.id.iv_tally_wool_book);
        Activity tallyHome = TestApp.openNext(home);
        click(tallyHome, R.id.iv_personal);
        return TestApp.openNext(tallyHome);
    }

    /** Opens the screen the activity started, keeping its controller to resume it later. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> ActivityController<T> start(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started", next);
        // The class comes from the started intent's component, so T is whatever screen was
        // started; a wrong T fails only where the result is used.
        Class<T> type = (Class<T>) Class.forName(next.getComponent().getClassName());
        // setup runs create, start and resume, so the screen is in the state a user would see.
        return Robolectric.buildActivity(type, next).setup();
    }

    private static void backTo(ActivityController<?> screen) {
        // Pause then resume mimics coming back from a finished child screen, so the list reloads
        // on resume; idle then runs whatever that posted.
        screen.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    // ---- diary -------------------------------------------------------------------------------

    private static void pickDate(FragmentActivity screen, int y, int m, int d) {
        click(screen, R.id.et_date);
        TestApp.pickDate(y, m, d);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** The background the calendar gives the day cell of the shown month, or 0 for none. */
    private static int dayBackground(Activity diary, int day) {
        // Each cell's view is built fresh from the adapter, and its first child is the day button.
        GridView grid = diary.findViewById(R.id.gridCalender);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // the calendar renumbers each cell's button with its position
            Button cell = (Button) ((ViewGroup) grid.getAdapter().getView(i, null, grid)).getChildAt(0);
            // Matches by text, so the first cell whose text equals the day is the one returned.
            if (cell.getText().toString().equals(String.valueOf(day))) {
                // getCreatedFromResId gives the drawable's resource id, which can be compared with
                // R.drawable values.
                return cell.getBackground() == null ? 0 : shadowOf(cell.getBackground()).getCreatedFromResId();
            }
        }
        throw new AssertionError("no cell for day " + day);
    }

    @Test
    public void diaryAddsEditsAndDeletesEntriesShownInCalendarAndRows() throws Exception {
        Activity menu = personalMenu();
        click(menu, R.id.iv_diary);
        ActivityController<PersonalDiaryActivity> diaryScreen = start(menu);
        PersonalDiaryActivity diary = diaryScreen.get();
        LinearLayout rows = diary.findViewById(R.id.ll_rows);
        assertEquals(0, rows.getChildCount());
        int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        // Day 10, or 11 when today is the 10th, so the chosen day is never today.
        int day = today == 10 ? 11 : 10;
        int month = Calendar.getInstance().get(Calendar.MONTH);

        // first entry, this month; the title left empty once, the date once
        click(diary, R.id.iv_right);
        AddDiaryActivity add = (AddDiaryActivity) TestApp.openNext(diary);
        type(add, R.id.et_title, "Crutching at Glenroy");
        // The title is filled but there is no date yet: the date is checked first.
        click(add, R.id.iv_save);
        assertEquals("Please select event date", dialogMessage());
        // A title of blanks counts as empty once the date is set.
        type(add, R.id.et_title, "  ");
        pickDate(add, year, month, day);
        // The field shows dd/MM/yyyy with a one-based month, e.g. day 10 with month index 2 gives
        // 10/03/ and the year.
        assertEquals(String.format("%02d/%02d/%d", day, month + 1, year), text(add.findViewById(R.id.et_date)));
        click(add, R.id.iv_save);
        assertEquals("Please enter title", dialogMessage());
        type(add, R.id.et_title, "Crutching at Glenroy");
        type(add, R.id.et_desc, "800 ewes");
        click(add, R.id.iv_save);
        assertTrue(add.isFinishing());

        // second entry, last December
        backTo(diaryScreen);
        click(diary, R.id.iv_right);
        add = (AddDiaryActivity) TestApp.openNext(diary);
        // Month index 11 is December, because the picker counts months from zero.
        pickDate(add, year - 1, 11, 25);
        type(add, R.id.et_title, "Shed clean");
        click(add, R.id.iv_save);
        assertTrue(add.isFinishing());

        backTo(diaryScreen);
        // Row 0 is the first entry; row 1 is the one from last December.
        assertEquals(2, rows.getChildCount());
        assertEquals("Crutching at Glenroy", text(rows.getChildAt(0).findViewById(R.id.tv_title)));
        assertEquals("800 ewes", text(rows.getChildAt(0).findViewById(R.id.tv_desc)));
        assertEquals("25 Dec " + (year - 1), text(rows.getChildAt(1).findViewById(R.id.tv_date)));
        // The entry's day in the shown month carries the orangebox mark.
        assertEquals(R.drawable.orangebox, dayBackground(diary, day));
        // back through the months to last December, marked on the 25th
        for (int i = 0; i <= month; i++) {
            diary.findViewById(R.id.btnPrev).performClick();
        }
        assertEquals("December " + (year - 1), text(diary.findViewById(R.id.txtMonth)));
        assertEquals(R.drawable.orangebox, dayBackground(diary, 25));
        // A day with no entry has no background.
        assertEquals(0, dayBackground(diary, 24));

        // edit the second: the form shows it, the row changes, no row is added
        rows.getChildAt(1).performClick();
        add = (AddDiaryActivity) TestApp.openNext(diary);
        assertEquals("25/12/" + (year - 1), text(add.findViewById(R.id.et_date)));
        assertEquals("Shed clean", text(add.findViewById(R.id.et_title)));
        type(add, R.id.et_title, "Shed clean and sweep");
        click(add, R.id.iv_save);
        backTo(diaryScreen);
        // Still two rows: saving an opened entry updates it in place.
        assertEquals(2, rows.getChildCount());
        assertEquals("Shed clean and sweep", text(rows.getChildAt(1).findViewById(R.id.tv_title)));

        // delete the first: its row and its calendar mark go
        rows.getChildAt(0).findViewById(R.id.iv_delete).performClick();
        assertEquals(1, rows.getChildCount());
        assertEquals("Shed clean and sweep", text(rows.getChildAt(0).findViewById(R.id.tv_title)));
        assertEquals(0, dayBackground(diary, day));
        // The database agrees: one diary row is left for user 31.
        assertEquals(1, DatabaseHelper.getInstance(diary).getAllDiary(31).size());
    }

    @Test
    public void diaryDatePickerHoldsBackLaterYears() throws Exception {
        AddDiaryActivity add = TestApp.open(AddDiaryActivity.class);
        // A date two years ahead is held back to this year, keeping day and month: index 5 with
        // day 6 shows 06/06.
        pickDate(add, year + 2, 5, 6);
        assertEquals("06/06/" + year, text(add.findViewById(R.id.et_date)));
    }

    // ---- camera ------------------------------------------------------------------------------

    private static File image(String name, int width, int height, Bitmap.CompressFormat format) throws Exception {
        // A solid-colour bitmap of the given size, written in the given format at quality 90.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF336699);
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, 90, out);
        }
        return file;
    }

    /** Taps add, then the chooser's item, and returns the picker intent it started. */
    private static Intent choose(PhotoAddActivity add, int item) {
        click(add, R.id.btn_add);
        // Chooser item 0 is the gallery and item 1 the camera, as the tests' action checks show.
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(chooser).clickOnItem(item);
        shadowOf(Looper.getMainLooper()).idle();
        // The picker is started for a result, so the test can hand its answer back with
        // receiveResult.
        return shadowOf(add).getNextStartedActivityForResult().intent;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void photosAreAddedFromGalleryAndCameraViewedAndDeleted() throws Exception {
        // Registers FileProvider so that content Uris for the test's files resolve.
        Robolectric.setupContentProvider(FileProvider.class);
        // a device's storage: mounted, its public folders in it
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Maps the public directories into external storage, where the camera's output Uri points.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // Granted up front, so btn_add opens the chooser instead of asking for permissions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity menu = personalMenu();
        click(menu, R.id.iv_camera);
        Activity camera = TestApp.openNext(menu);
        click(camera, R.id.iv_photo);
        ActivityController<PhotoListActivity> listScreen = start(camera);
        PhotoListActivity list = listScreen.get();
        GridView grid = list.findViewById(R.id.gv_photo);
        assertEquals(0, grid.getAdapter().getCount());

        // from the gallery (JPEG only), handed over as a provider's content Uri:
        // a 2000x1000 image comes back compressed to 1280 px
        click(list, R.id.iv_right);
        PhotoAddActivity add = (PhotoAddActivity) TestApp.openNext(list);
        click(add, R.id.btn_save);
        // Saving with no picture is the first refusal.
        assertEquals("Please select an image", dialogMessage());
        Intent pick = choose(add, 0);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.getAction());
        File picked = image("woolshed.jpg", 2000, 1000, Bitmap.CompressFormat.JPEG);
        // The picked file is handed over as a content Uri, the way a document picker returns it.
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(
                FileProvider.getUriForFile(add, "com.fendano.fileprovider", picked)));
        ImageView preview = add.findViewById(R.id.iv_photo);
        // Picasso hands its results over after a delay on the clock
        TestApp.waitFor(() -> {
            // Each round advances the clock 100 ms, which lets Picasso's delayed delivery arrive.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return preview.getDrawable() != null;
        });
        click(add, R.id.btn_save);
        // Once there is an image, the missing name is the next refusal.
        assertEquals("Please enter image name", dialogMessage());
        type(add, R.id.et_name, "Woolshed");
        click(add, R.id.btn_save);
        assertTrue(add.isFinishing());

        // from the camera: it writes the photo where the app asked
        backTo(listScreen);
        click(list, R.id.iv_right);
        add = (PhotoAddActivity) TestApp.openNext(list);
        Intent capture = choose(add, 1);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The camera intent must carry an output Uri for the full-size photo.
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertNotNull(output);
        // the camera writes through the provider's "external" root (res/xml/file_paths.xml)
        assertTrue(output.getPath().startsWith("/external/"));
        // 10 is the length of "/external/", so the rest of the path is the place below external
        // storage where the test puts the shot.
        File shot = new File(Environment.getExternalStorageDirectory(), output.getPath().substring(10));
        assertTrue(image("shot.jpg", 640, 480, Bitmap.CompressFormat.JPEG).renameTo(shot));
        // A null result intent: the app has to read the photo from its output file.
        shadowOf(add).receiveResult(capture, Activity.RESULT_OK, null);
        type(add, R.id.et_name, "Pen 4");
        click(add, R.id.btn_save);
        assertTrue(add.isFinishing());

        backTo(listScreen);
        List<Personal_Photo> photos = DatabaseHelper.getInstance(list).getAllPhoto(31);
        assertEquals(2, photos.size());
        // The saved photo is a copy in the cache directory, not the picked file itself.
        assertTrue(photos.get(0).photo_path.startsWith(list.getCacheDir().getPath()));
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(photos.get(0).photo_path, size);
        // Scaling 2000x1000 so that the longer side is 1280 keeps the ratio: 1000*1280/2000 = 640.
        assertEquals(1280, size.outWidth);
        assertEquals(640, size.outHeight);
        assertEquals(2, grid.getAdapter().getCount());
        // Grid position 1 is the second photo added, the camera shot.
        assertEquals("Pen 4", text(grid.getAdapter().getView(1, null, grid).findViewById(R.id.tv_name)));

        // a tap shows the photo in the dialog
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_photo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ImageView shown = ShadowDialog.getLatestDialog().findViewById(R.id.iv_dialog);
        // The dialog shows the compressed copy, 1280 pixels wide.
        assertEquals(1280, ((android.graphics.drawable.BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
        ShadowDialog.getLatestDialog().dismiss();

        // a tick, then a visit to the add screen: the grid comes back unticked, and so does delete
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.cb_photo).performClick();
        click(list, R.id.iv_right);
        TestApp.openNext(list);
        backTo(listScreen);

        // delete: none ticked, then the first ticked
        click(list, R.id.btn_delete);
        // Nothing is ticked, so the delete is refused and both photos stay.
        assertEquals("Please select image", dialogMessage());
        assertEquals(2, grid.getAdapter().getCount());
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.cb_photo).performClick();
        click(list, R.id.btn_delete);
        // Only the ticked first photo is deleted; the camera photo remains.
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("Pen 4", DatabaseHelper.getInstance(list).getAllPhoto(31).get(0).name);

    }

    @Test
    public void photoAddAsksPermissionsRejectsUnreadablePicksKeepsCameraThumbnailAndShowsPersonalMenu() throws Exception {
        PhotoAddActivity add = TestApp.open(PhotoAddActivity.class);
        click(add, R.id.btn_add);
        // Without permissions, the tap requests three of them and opens no chooser.
        assertEquals(3, shadowOf(add).getLastRequestedPermission().requestedPermissions.length);
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent pick = choose(add, 0);
        File gone = new File(add.getFilesDir(), "gone.jpg");
        // A file Uri to a file that does not exist cannot be read, so a toast asks for another
        // image.
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(gone)));
        assertEquals("Problem to get image, please choose another image", TestApp.toast());
        // a camera that hands back neither a photo nor a thumbnail
        shadowOf(add).receiveResult(choose(add, 1), Activity.RESULT_OK, null);
        // The camera answer with no photo and no data adds a second toast.
        assertEquals(2, ShadowToast.shownToastCount());
        type(add, R.id.et_name, "Gone");
        click(add, R.id.btn_save);
        // Neither failed pick left an image, so the save is refused although a name is typed.
        assertEquals("Please select an image", dialogMessage());

        // the menu icon opens the personal menu, as on the photo list
        click(add, R.id.iv_team_menu);
        // The menu opens as a popup window, whose content must hold the diary entry.
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertNotNull(menu.findViewById(R.id.ll_personal_diary));

        // no storage for a full-size photo: the camera's thumbnail is kept, compressed
        Intent capture = choose(add, 1);
        // No output Uri this time, because this test sets up no mounted storage; the camera
        // returns only its thumbnail, in "data".
        assertEquals(null, capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        Bitmap thumbnail = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        shadowOf(add).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("data", thumbnail));
        click(add, R.id.btn_save);
        Personal_Photo saved = DatabaseHelper.getInstance(add).getAllPhoto(31).get(0);
        assertEquals("Gone", saved.name);
        // The thumbnail is saved as a JPEG file in the cache directory.
        assertTrue(saved.photo_path.startsWith(add.getCacheDir().getPath()) && saved.photo_path.endsWith(".jpg"));
    }

    @Test
    public void videosTileListsTheUsersVideosAndDeletesTickedOnes() throws Exception {
        DatabaseHelper db = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
        for (String name : new String[]{"Blade change", "Catching pen"}) {
            Personal_Video video = new Personal_Video();
            video.name = name;
            video.user_id = 31;
            // No file exists at these paths, yet the tile lists the rows anyway.
            video.video_path = "/sdcard/Movies/" + name + ".mp4";
            db.insertRow(video);
        }
        Activity menu = personalMenu();
        click(menu, R.id.iv_camera);
        Activity camera = TestApp.openNext(menu);
        click(camera, R.id.iv_video);
        Activity videos = TestApp.openNext(camera);
        GridView grid = videos.findViewById(R.id.gv_photo);
        assertEquals(2, grid.getAdapter().getCount());
        click(videos, R.id.btn_delete);
        // Deleting with nothing ticked is refused.
        assertEquals("Please select video", dialogMessage());
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.cb_photo).performClick();
        click(videos, R.id.btn_delete);
        assertEquals(1, grid.getAdapter().getCount());
        // The first video is gone, and the remaining one moves to position 0.
        assertEquals("Catching pen", text(grid.getAdapter().getView(0, null, grid).findViewById(R.id.tv_name)));
    }

    // ---- information -------------------------------------------------------------------------

    @Test
    public void informationOpensBothPdfsInAViewer() throws Exception {
        // Needed so that the viewer's content Uri can be queried further down.
        Robolectric.setupContentProvider(FileProvider.class);
        Activity menu = personalMenu();
        click(menu, R.id.ivf_info);
        Activity info = TestApp.openNext(menu);
        // The asset names as they are stored, the second with a space in it.
        String[] pdfs = {"health_safety_in_shearing.pdf", "australian_rates of_Pay.pdf"};
        int[] buttons = {R.id.iv_bale_desc, R.id.iv_pastoral};
        for (int i = 0; i < 2; i++) {
            click(info, buttons[i]);
            Intent view = shadowOf(info).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals("application/pdf", view.getType());
            // The viewer is given read permission on the content Uri.
            assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
            // the copy the viewer is given holds the asset, under its own name
            byte[] expected;
            try (InputStream in = info.getAssets().open(pdfs[i])) {
                expected = in.readAllBytes();
            }
            // The cache copy must match the asset byte for byte.
            assertArrayEquals(expected, Files.readAllBytes(new File(info.getCacheDir(), pdfs[i]).toPath()));
            // Querying the provider with the viewer's Uri gives the display name and size that the
            // viewer sees.
            try (Cursor file = info.getContentResolver().query(view.getData(), null, null, null, null)) {
                assertTrue(file.moveToFirst());
                assertEquals(pdfs[i], file.getString(file.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
                assertEquals(expected.length, file.getLong(file.getColumnIndex(OpenableColumns.SIZE)));
            }
        }
    }
}

/*
 * Drives the library tab of the main screen under Robolectric, with a StubServer started before
 * and stopped after every test. Each test seeds recordings through the static record helper and
 * opens the library. It then acts on a row's buttons or on a dialog and lets the looper run. It
 * checks the result three ways: the list on screen, the records in RecordRepository, and the files
 * on disk. The import test also installs PhoneMediaStore, so that the picker reads the videos the
 * test adds.
 */
package com.galsavan.superrecord.library;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.StartApp;
import com.galsavan.superrecord.activity.EditPreViewActivity;
import com.galsavan.superrecord.activity.ImportVideoActivity;
import com.galsavan.superrecord.activity.LoginActivity;
import com.galsavan.superrecord.activity.MainNewActivity;
import com.galsavan.superrecord.activity.PublishActivity;
import com.galsavan.superrecord.activity.VideoActivity;
import com.galsavan.superrecord.bean.RecordVideoModel;
import com.galsavan.superrecord.data.RecordRepository;
import com.galsavan.superrecord.dialog.PermissionDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

import stubserver.StubServer;

import static com.galsavan.superrecord.library.MediaScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The video library tab lists the stored recordings; rename, delete, edit, publish and import. */
@RunWith(RobolectricTestRunner.class)
public class VideoLibraryTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // The server has to exist before startApp receives it, and services are connected only
        // after the app is started.
        server = StubServer.start(0);
        startApp(server);
        StartApp.connectServices();
    }

    @After
    public void tearDown() {
        stopApp(server);
    }

    /**
     * Reads the title of the row laid out at the given adapter position. findViewByPosition
     * returns null for a row that is not laid out, so callers lay the list out first or read rows
     * already on screen.
     */
    private static String rowTitle(RecyclerView list, int position) {
        return ((TextView) list.getLayoutManager().findViewByPosition(position).findViewById(R.id.item_title)).getText().toString();
    }

    @Test
    public void libraryListsRecordsNewestFirstAndRenameRenamesFileAndRecord() throws Exception {
        // The older record is seeded first, so a list kept in insertion order would fail the
        // newest-first checks at positions 0 and 1.
        RecordVideoModel older = record("older", 12_000, "2024-01-01 10:00:00");
        record("newer", 40_000, "2024-02-01 10:00:00");
        MainNewActivity main = openLibrary();
        RecyclerView list = main.findViewById(R.id.rv_recView);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("newer", rowTitle(list, 0));
        assertEquals("older", rowTitle(list, 1));

        // Row 1 is the older record. Its rename dialog is found as the fragment tagged rename, and
        // the name field starts filled with the current title.
        tapRow(list, 1, R.id.item_video_rename, false);
        DialogFragment rename = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("rename");
        EditText name = rename.getDialog().findViewById(R.id.et_name);
        assertEquals("older", name.getText().toString());
        name.setText("holiday");
        rename.getDialog().findViewById(R.id.save_btn).performClick();
        // The save finishes on the looper, and the list is laid out again before row 1 is read
        // back.
        idle();
        layout(main);

        assertEquals("保存成功", lastToast());
        // The old file is gone, a file exists at the renamed record's path, and the id is
        // unchanged. So the rename moves the file and updates the same record instead of adding
        // one.
        assertFalse(new File(older.getFilePath()).exists());
        RecordVideoModel stored = RecordRepository.findRecordByTitle("holiday");
        assertTrue(new File(stored.getFilePath()).exists());
        assertEquals(older.getId(), stored.getId());
        assertEquals("holiday", rowTitle(list, 1));
    }

    @Test
    public void renameRefusesSpecialCharactersAndATakenName() throws Exception {
        // first has the later timestamp, so it sits at row 0, the row whose rename dialog is
        // opened.
        RecordVideoModel first = record("first", 12_000, "2024-02-01 10:00:00");
        record("second", 12_000, "2024-01-01 10:00:00");
        MainNewActivity main = openLibrary();
        tapRow(main.findViewById(R.id.rv_recView), 0, R.id.item_video_rename, false);
        Dialog dialog = ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("rename")).getDialog();
        EditText name = dialog.findViewById(R.id.et_name);

        // A name with a space and an exclamation mark is refused at once, before any idle, and the
        // dialog stays open for another try.
        name.setText("my clip!");
        dialog.findViewById(R.id.save_btn).performClick();
        assertEquals("文件名不能包含特殊字符", lastToast());
        assertTrue(dialog.isShowing());

        // A name that another record already uses is refused only after the looper runs. The file
        // and stored path of first stay as they were.
        name.setText("second");
        dialog.findViewById(R.id.save_btn).performClick();
        idle();
        assertEquals("文件名已存在，请重命名！", lastToast());
        assertTrue(new File(first.getFilePath()).exists());
        assertEquals(first.getFilePath(), RecordRepository.findRecordByTitle("first").getFilePath());
    }

    @Test
    public void deleteWithTheFileTickedRemovesRecordAndFile() throws Exception {
        // doomed has the later timestamp, so it is row 0, the row whose delete button is tapped.
        RecordVideoModel doomed = record("doomed", 12_000, "2024-02-01 10:00:00");
        RecordVideoModel kept = record("kept", 12_000, "2024-01-01 10:00:00");
        MainNewActivity main = openLibrary();
        RecyclerView list = main.findViewById(R.id.rv_recView);
        tapRow(list, 0, R.id.item_video_delete, false);
        Dialog confirm = shownDialog();
        assertEquals("是否删除视频？", ((TextView) confirm.findViewById(R.id.content)).getText().toString());
        // The file box is ticked before the right-hand button confirms. The delete is awaited by
        // polling for its toast, not by a single idle.
        confirm.findViewById(R.id.check_tv).performClick();
        confirm.findViewById(R.id.right_btn).performClick();
        waitFor("the delete", () -> "视频文件删除成功！".equals(lastToast()));

        // Only the kept record and its file remain, and the adapter drops to one row.
        assertEquals(1, RecordRepository.loadAllRecords().size());
        assertEquals(kept.getId(), RecordRepository.loadAllRecords().get(0).getId());
        assertFalse(new File(doomed.getFilePath()).exists());
        assertTrue(new File(kept.getFilePath()).exists());
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void aRecordWhoseFileIsGoneOffersOnlyDeleteAndGoesWithoutAsking() throws Exception {
        RecordVideoModel gone = record("gone", 12_000, "2024-02-01 10:00:00");
        // The file is deleted before the library opens, so the row shows the recording as missing,
        // with share and edit hidden.
        new File(gone.getFilePath()).delete();
        MainNewActivity main = openLibrary();
        RecyclerView list = main.findViewById(R.id.rv_recView);
        View row = list.getLayoutManager().findViewByPosition(0);
        assertEquals(View.GONE, row.findViewById(R.id.item_video_share).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.item_video_more).getVisibility());

        // For a missing file, delete shows no confirmation and removes the record straight away.
        tapRow(list, 0, R.id.item_video_delete, false);
        assertNull(shownDialog());
        assertTrue(RecordRepository.loadAllRecords().isEmpty());
    }

    @Test
    public void editOpensTheEditHubWithTheRecording() throws Exception {
        RecordVideoModel clip = record("clip", 12_000, "2024-02-01 10:00:00");
        MainNewActivity main = openLibrary();
        // The more button starts the edit preview with the file path as the path extra and the
        // record as the parcelable model extra. Only the ids of the records are compared.
        tapRow(main.findViewById(R.id.rv_recView), 0, R.id.item_video_more, false);
        Intent edit = shadowOf(main).getNextStartedActivity();
        assertEquals(EditPreViewActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(clip.getFilePath(), edit.getStringExtra("path"));
        assertEquals(clip.getId(), ((RecordVideoModel) edit.getParcelableExtra("model")).getId());
    }

    @Test
    public void publishingALibraryVideoAsksToLogInFirst() throws Exception {
        RecordVideoModel clip = record("clip", 12_000, "2024-02-01 10:00:00");
        // PublishActivity is opened directly with the recording's path. Submitting starts
        // LoginActivity instead of publishing.
        PublishActivity publish = open(PublishActivity.class,
                new Intent(app(), PublishActivity.class).putExtra("path", clip.getFilePath()));
        publish.findViewById(R.id.tv_commit).performClick();
        Intent next = shadowOf(publish).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    /** The import picker lists the phone's videos and the picked ones become library records. */
    @Test
    public void importedVideosAreSavedAsRecordsAndListed() throws Exception {
        // install clears any earlier rows before registering the provider, so it has to run before
        // the videos are added. Ids 41 and 42 become the _ID column the picker reads.
        PhoneMediaStore.install();
        PhoneMediaStore.addVideo(41, video(app().getExternalFilesDir("DCIM").getPath(), "beach.mp4", 20_000, 2_000_000), 20_000);
        PhoneMediaStore.addVideo(42, video(app().getExternalFilesDir("DCIM").getPath(), "party.mp4", 50_000, 2_000_000), 50_000);
        // The storage permission is granted before the import tap. Without it, the tap shows
        // PermissionDialog instead, as the last test checks.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainNewActivity main = openLibrary();
        main.findViewById(R.id.import_linear).performClick();
        // The phone is turned while the picker is open: the new picker still hands its pick back.
        ImportVideoActivity picker = turn(openNext(main, ImportVideoActivity.class));
        // Time is advanced first, and then the picker's adapter is polled until both phone videos
        // are listed.
        idleFor(500);
        RecyclerView phoneVideos = picker.findViewById(R.id.recyclerView);
        waitFor("the phone's videos", () -> phoneVideos.getAdapter().getItemCount() == 2);
        layout(picker);
        // Tapping row 1 picks the party video. The single record that results is titled party, the
        // file name without .mp4.
        tapRow(phoneVideos, 1, 0, false);
        picker.findViewById(R.id.add_video).performClick();
        idle();

        // The picker finishes, exactly one record exists, and the main screen's library list
        // already shows it.
        assertTrue(picker.isFinishing());
        List<RecordVideoModel> records = RecordRepository.loadAllRecords();
        assertEquals(1, records.size());
        assertEquals("party", records.get(0).getTitle());
        assertEquals("已成功导入1个视频文件！", lastToast());
        assertEquals(1, main.<RecyclerView>findViewById(R.id.rv_recView).getAdapter().getItemCount());
    }

    @Test
    public void importWithoutStoragePermissionAsksForItFirst() {
        // No storage permission is granted here, so the import tap shows PermissionDialog and
        // starts no activity.
        MainNewActivity main = openLibrary();
        main.findViewById(R.id.import_linear).performClick();
        assertTrue(shownDialog() instanceof PermissionDialog);
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}

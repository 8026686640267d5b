/*
 * Robolectric tests of the edit hub. Each test starts a stub server and the app through the
 * MediaScreens helpers, writes a recorded clip, opens the hub on it with openHub, and taps its
 * tool grid by position. Tools are started for result with request code 2135 and the path extra. A
 * reply with result code 2134 and a new path makes the hub offer save. Saving is checked from end
 * to end: a second record in RecordRepository, the hub's result intent, and the files on disk.
 */
package com.galsavan.superrecord.edit;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.activity.BackRunVideoActivity;
import com.galsavan.superrecord.activity.ChangeSpeedActivity;
import com.galsavan.superrecord.activity.ClipVideoActivity;
import com.galsavan.superrecord.activity.CompressMp4VideoActivity;
import com.galsavan.superrecord.activity.DobbingActivity;
import com.galsavan.superrecord.activity.EditPreViewActivity;
import com.galsavan.superrecord.activity.MusicVideoActivity;
import com.galsavan.superrecord.activity.VideoToGifActivity;
import com.galsavan.superrecord.activity.WaterVideoActivity;
import com.galsavan.superrecord.bean.RecordVideoModel;
import com.galsavan.superrecord.data.RecordRepository;
import com.galsavan.superrecord.utils.FileUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.List;

import stubserver.StubServer;

import static com.galsavan.superrecord.library.MediaScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The edit hub (and its compress gate) opens the tools and saves the edited video. */
@RunWith(RobolectricTestRunner.class)
public class EditHubTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // The server is handed to startApp here and stopped again in tearDown through stopApp.
        server = StubServer.start(0);
        startApp(server);
    }

    @After
    public void tearDown() {
        stopApp(server);
    }

    /** The hub as the library's edit action opens it. */
    static EditPreViewActivity openHub(RecordVideoModel model) {
        // Both the file path and the whole model go in as extras. The layout pass is what creates
        // the grid's cells, so tapTool can find them.
        EditPreViewActivity hub = open(EditPreViewActivity.class, new Intent(app(), EditPreViewActivity.class)
                .putExtra("path", model.getFilePath()).putExtra("model", model));
        layout(hub);
        return hub;
    }

    private static void tapTool(EditPreViewActivity hub, int position) {
        RecyclerView grid = hub.findViewById(R.id.function_grid_view);
        // findViewByPosition returns null for a cell that has not been laid out; idle then runs
        // the work the click posted.
        grid.getLayoutManager().findViewByPosition(position).performClick();
        idle();
    }

    @Test
    public void theEightToolsOpenOnTheVideoUnderRequest2135() throws Exception {
        RecordVideoModel clip = record("clip", 20_000, "2024-02-01 10:00:00");
        EditPreViewActivity hub = openHub(clip);
        // The list order is the grid order: position i must start tools.get(i), e.g. position 3
        // starts BackRunVideoActivity and position 7 CompressMp4VideoActivity.
        List<Class<? extends Activity>> tools = List.of(ClipVideoActivity.class, MusicVideoActivity.class,
                DobbingActivity.class, BackRunVideoActivity.class, ChangeSpeedActivity.class,
                VideoToGifActivity.class, WaterVideoActivity.class, CompressMp4VideoActivity.class);
        RecyclerView grid = hub.findViewById(R.id.function_grid_view);
        assertEquals(8, grid.getAdapter().getItemCount());
        for (int i = 0; i < tools.size(); i++) {
            tapTool(hub, i);
            ShadowActivity.IntentForResult started = shadowOf(hub).getNextStartedActivityForResult();
            assertEquals(tools.get(i).getName(), started.intent.getComponent().getClassName());
            assertEquals(2135, started.requestCode);
            assertEquals(clip.getFilePath(), started.intent.getStringExtra("path"));
        }
    }

    @Test
    public void compressIsRefusedForAVideoUnder400Kbits() throws Exception {
        RecordVideoModel clip = record("clip", 20_000, "2024-02-01 10:00:00");
        // clip.mp4 is written with the low last argument, so the compress tool at position 7
        // refuses it and starts nothing.
        video(FileUtils.getSaveRecordDirectory(), "clip.mp4", 20_000, 300_000);
        EditPreViewActivity hub = openHub(clip);
        tapTool(hub, 7);
        assertEquals("您的视频不能再压缩了！", lastToast());
        assertNull(shadowOf(hub).getNextStartedActivity());
    }

    @Test
    public void aToolsResult2134ReplacesTheVideoAndSaveStoresItAsANewRecord() throws Exception {
        RecordVideoModel clip = record("clip", 20_000, "2024-02-01 10:00:00");
        EditPreViewActivity hub = openHub(clip);
        // Save stays hidden until a tool has handed an edit back.
        assertEquals(View.GONE, hub.findViewById(R.id.save_btn).getVisibility());
        tapTool(hub, 3);
        Intent reverse = shadowOf(hub).getNextStartedActivity();
        String edited = video(FileUtils.TEMP_DIR, "back-1.mp4", 20_000, 2_000_000);
        // The reverse tool's reply is delivered with result code 2134 and a file in TEMP_DIR as
        // its path.
        shadowOf(hub).receiveResult(reverse, 2134, new Intent().putExtra("path", edited));
        idle();
        TextView save = hub.findViewById(R.id.save_btn);
        assertEquals(View.VISIBLE, save.getVisibility());

        save.performClick();
        // Saving finishes off the main looper. The test gives 1.5 s of looper time, polls until
        // the repository holds 2 records (the original plus the new one), then gives 1 s more for
        // the hub to finish.
        idleFor(1500);
        waitFor("the saved record", () -> RecordRepository.loadAllRecords().size() == 2);
        idleFor(1000);
        assertTrue(hub.isFinishing());

        assertEquals(Activity.RESULT_OK, shadowOf(hub).getResultCode());
        String savedPath = shadowOf(hub).getResultIntent().getStringExtra("path");
        // The saved copy lives in the record directory and exists. The temp edit is gone, while
        // the original clip is kept.
        assertTrue(savedPath.startsWith(FileUtils.getSaveRecordDirectory()));
        assertTrue(new File(savedPath).exists());
        assertFalse("the work file is removed", new File(edited).exists());
        assertTrue("the original stays", new File(clip.getFilePath()).exists());
        assertEquals(savedPath, RecordRepository.findRecordByPath(savedPath).getFilePath());
    }

    @Test
    public void leavingAfterAnEditAsksWhetherToKeepIt() throws Exception {
        RecordVideoModel clip = record("clip", 20_000, "2024-02-01 10:00:00");
        EditPreViewActivity hub = openHub(clip);
        tapTool(hub, 4);
        Intent speed = shadowOf(hub).getNextStartedActivity();
        shadowOf(hub).receiveResult(speed, 2134, new Intent()
                .putExtra("path", video(FileUtils.TEMP_DIR, "fast.mp4", 10_000, 2_000_000)));
        idle();
        // Closing after an unsaved edit shows a question dialog instead of finishing, and the
        // repository still holds only the original record.
        hub.findViewById(R.id.close_image).performClick();
        assertFalse(hub.isFinishing());
        assertTrue(texts(shownDialog().getWindow().getDecorView()).contains("退出将不保留剪辑操作，是否生成新的剪辑视频？"));
        assertEquals(1, RecordRepository.loadAllRecords().size());
    }
}

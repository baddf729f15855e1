/*
 * Opens the album screen the way a user does, by clicking the homepage's album button and starting
 * the intent it fires, then checks what the screen lists from the camera save folder and where a
 * tapped row leads. setUp grants permissions, sets a Wi-Fi name that is not a camera's, and
 * empties the save folder, so each test sees only the files it writes with save. Rows are ordered
 * by the last-modified times given to save, not by name.
 */
package com.talrilia.i4season.uirelated.functionview.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.talrilia.i4season.TestSupport;
import com.talrilia.i4season.logicrelated.fileacceptandoperation.bean.FileNode;
import com.talrilia.i4season.uirelated.filenodeopen.photopreview.PhotoPreviewActivity;
import com.talrilia.i4season.uirelated.filenodeopen.videoplay.VideoPlayerActivity;
import com.talrilia.i4season.uirelated.homepage.HomepageActivity;
import com.talrilia.i4season.uirelated.otherabout.i4seasonUtil.AppPathInfo;
import com.yiduo.yiduo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class AlbumListActivityTest {
    private File mDir;

    @Before
    public void setUp() {
        TestSupport.grantAll();
        TestSupport.setWifi("HomeNet");
        mDir = new File(AppPathInfo.getSaveCameraDataPath());
        // mkdirs comes first because listFiles returns null for a missing folder, and the loop
        // below would then throw.
        mDir.mkdirs();
        for (File f : mDir.listFiles()) {
            f.delete();
        }
    }

    /** A file the camera saved, last modified at time. */
    private File save(String name, long time) throws Exception {
        File f = new File(mDir, name);
        // Every saved file holds a small red JPEG whatever its extension; only the name and
        // modified time matter to the list.
        Files.write(f.toPath(), TestSupport.jpeg(8, 8, Color.RED));
        f.setLastModified(time);
        return f;
    }

    /** Opens the album as the user does: the homepage's album button. */
    private AlbumListActivity openAlbum() {
        // A fresh homepage is built on each call, so each openAlbum reads the folder anew. The
        // album is built from the exact intent the click started.
        HomepageActivity home = Robolectric.buildActivity(HomepageActivity.class).setup().get();
        home.findViewById(R.id.homepage_photo_album_ll).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(AlbumListActivity.class, intent).setup().get();
    }

    /** Taps the first row and starts the screen it opens. */
    private <T extends Activity> T tapFirst(AlbumListActivity album, Class<T> cls) {
        ListView list = album.findViewById(R.id.album_list);
        // getView only builds a row to pass along; position 0 is what selects the file.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent intent = shadowOf(album).getNextStartedActivity();
        // The target class is checked before the activity is built, so a wrong target fails here
        // rather than during setup.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    @Test
    public void listsCameraFilesNewestFirstAndEmptyFolderEmpty() throws Exception {
        // The empty folder is checked before any file is saved.
        assertEquals(0, ((ListView) openAlbum().findViewById(R.id.album_list)).getCount());

        save("Photo_1.jpg", 1_000_000);
        save("Video_3.avi", 3_000_000);
        save("Photo_2.jpg", 2_000_000);
        save("notes.txt", 4_000_000);
        ListView list = openAlbum().findViewById(R.id.album_list);
        // notes.txt is the newest file but is not listed. The three camera files come back newest
        // first: Video_3.avi (3,000,000), Photo_2.jpg (2,000,000), Photo_1.jpg (1,000,000).
        assertEquals(3, list.getCount());
        String[] names = {"Video_3.avi", "Photo_2.jpg", "Photo_1.jpg"};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((FileNode) list.getItemAtPosition(i)).getName());
        }
        TextView mark = list.getAdapter().getView(0, null, list).findViewById(R.id.album_item_mark);
        // The first row is the .avi, so its mark reads "Video".
        assertEquals("Video", mark.getText().toString());
    }

    @Test
    public void photoOpensPreviewAndDeleteDropsIt() throws Exception {
        File photo = save("Photo_1.jpg", 1_000_000);
        AlbumListActivity album = openAlbum();
        PhotoPreviewActivity preview = tapFirst(album, PhotoPreviewActivity.class);

        preview.findViewById(R.id.preview_delete).performClick();
        assertFalse(photo.exists());
        assertTrue(preview.isFinishing());
        ListView list = album.findViewById(R.id.album_list);
        // Delete removes the file and finishes the preview. The album is expected to empty only
        // afterwards, so its count is polled rather than checked at once.
        TestSupport.waitFor(() -> list.getCount() == 0);
    }

    @Test
    public void videoOpensPlayerWithItsPath() throws Exception {
        File video = save("Video_1.avi", 1_000_000);
        VideoPlayerActivity player = tapFirst(openAlbum(), VideoPlayerActivity.class);

        VideoView view = player.findViewById(R.id.player_video);
        // The player's VideoView is given the saved file's path unchanged.
        assertEquals(video.getPath(), shadowOf(view).getVideoPath());
    }
}

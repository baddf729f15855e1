/*
 * Builds a list of the camera folder's photo and video files when the screen is created, newest
 * first, and opens each item in the photo preview or the video player. The list is read from disk
 * only once; later changes come from the delete broadcast, which removes the matching node from
 * the adapter while this screen lives. The receiver is registered in onCreate and unregistered in
 * onDestroy, so it exists exactly as long as the screen.
 */
package com.talrilia.i4season.uirelated.functionview.album;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.talrilia.i4season.logicrelated.conversionutil.DataContants;
import com.talrilia.i4season.logicrelated.fileacceptandoperation.bean.FileNode;
import com.talrilia.i4season.uirelated.filenodeopen.photopreview.PhotoPreviewActivity;
import com.talrilia.i4season.uirelated.filenodeopen.videoplay.VideoPlayerActivity;
import com.talrilia.i4season.uirelated.maininitframe.MainFrameHandleInstance;
import com.talrilia.i4season.uirelated.otherabout.Language.Strings;
import com.talrilia.i4season.uirelated.otherabout.i4seasonUtil.AppPathInfo;
import com.talrilia.i4season.uirelated.otherabout.i4seasonUtil.Constant;
import com.talrilia.i4season.uirelated.otherabout.i4seasonUtil.SystemUtil;
import com.talrilia.i4season.uirelated.otherabout.i4seasonUtil.UtilTools;
import com.talrilia.i4season.uirelated.otherabout.logmanage.LogWD;
import com.yiduo.yiduo.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the photos and videos the camera saved, newest first. A photo opens in the preview, a
 * video in the player; a photo deleted in the preview is dropped from the list.
 */
public class AlbumListActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private TextView mBackBtn;
    private TextView mTitle;
    private ListView mListView;
    private ArrayAdapter<FileNode> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        UtilTools.setClickEffect(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_list);
        SystemUtil.setStatusBarColor(this, R.color.app_homepage_top_bg);
        initView();
        initData();
        // Registered after initData, so mAdapter already exists when the first broadcast can
        // arrive.
        registerReceiver(mDeleteReceiver, new IntentFilter("PHOTO_PREVIEW_DELETE_NOTIFY"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; a receiver left registered would outlive the
        // activity.
        unregisterReceiver(mDeleteReceiver);
    }

    private void initView() {
        mBackBtn = findViewById(R.id.album_back);
        mTitle = findViewById(R.id.album_title);
        mListView = findViewById(R.id.album_list);
        mBackBtn.setText(Strings.getString(R.string.App_Back, this));
        mTitle.setText(Strings.getString(R.string.App_Lable_Album, this));
        mBackBtn.setOnClickListener(this);
        mListView.setOnItemClickListener(this);
    }

    private void initData() {
        // Resource id 0 is never inflated because getView below builds each row from item_album
        // itself; the adapter keeps the list it is given, so remove changes it directly.
        mAdapter = new ArrayAdapter<FileNode>(this, 0, acceptFileNodes()) {
            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                // A recycled row is reused as is, and both of its texts are overwritten below.
                View v = convertView != null ? convertView
                        : LayoutInflater.from(getContext()).inflate(R.layout.item_album, parent, false);
                FileNode node = getItem(position);
                ((TextView) v.findViewById(R.id.album_item_name)).setText(node.getName());
                ((TextView) v.findViewById(R.id.album_item_mark)).setText(Strings.getString(
                        node.getType() == DataContants.PHOTO_TYPE ? R.string.Album_Photo : R.string.Album_Video,
                        AlbumListActivity.this));
                return v;
            }
        };
        mListView.setAdapter(mAdapter);
    }

    /**
     * The .jpg and .avi files of the camera folder (none when it does not exist). Newest first is
     * the only order: DataContants.CURRENT_SORT_TYPE is never set from SSS_SORT_TIME_DOWN.
     */
    private List<FileNode> acceptFileNodes() {
        List<FileNode> nodes = new ArrayList<>();
        // listFiles returns null when the path is not a readable folder, and the result is then an
        // empty list.
        File[] files = new File(AppPathInfo.getSaveCameraDataPath()).listFiles();
        if (files != null) {
            for (File f : files) {
                String name = f.getName();
                // Matching is by the end of the name only and is case-sensitive; files with any
                // other ending are skipped.
                if (name.endsWith(Constant.SAVE_PHOTO_SUFFIX)) {
                    nodes.add(new FileNode(name, f.getPath(), DataContants.PHOTO_TYPE, f.lastModified()));
                } else if (name.endsWith(Constant.SAVE_VIDEO_SUFFIX_AVI)) {
                    nodes.add(new FileNode(name, f.getPath(), DataContants.VIDEO_TYPE, f.lastModified()));
                }
            }
        }
        // Sorts by last-modified time, descending: for times 100 and 200, Long.compare(200, 100)
        // is positive, so the 200 file comes first.
        nodes.sort((a, b) -> Long.compare(b.getTime(), a.getTime()));
        LogWD.writeMsg(this, Log.VERBOSE, "album files: " + nodes.size());
        return nodes;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.album_back) {
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is an index into the adapter's sorted list, which matches the rows shown.
        FileNode node = mAdapter.getItem(position);
        if (node.getType() == DataContants.PHOTO_TYPE) {
            Bundle bundle = new Bundle();
            bundle.putSerializable(PhotoPreviewActivity.PREVIEW_NODE, node);
            // The node travels as a serializable extra under the key PhotoPreviewActivity reads
            // back.
            MainFrameHandleInstance.getInstance().showPhotoPreviewActivity(this, bundle);
        } else {
            // The player is started without extras, so the node goes over in its static field.
            VideoPlayerActivity.mVideoNode = node;
            MainFrameHandleInstance.getInstance().showVideoPlayerActivity(this);
        }
    }

    private final BroadcastReceiver mDeleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // FileNode equals by path, so the node sent back matches the one in the list.
            FileNode node = (FileNode) intent.getSerializableExtra("PHOTO_PREVIEW_DELETE_INFO");
            LogWD.writeMsg(this, Log.VERBOSE, "photo deleted: " + (node == null ? null : node.getPath()));
            // ArrayAdapter.remove drops the first equal node and refreshes the list; a null or
            // unknown node leaves it unchanged.
            mAdapter.remove(node);
        }
    };
}

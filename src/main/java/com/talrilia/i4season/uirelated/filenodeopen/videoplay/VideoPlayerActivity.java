/*
 * Plays one video file in a VideoView with a Back button. The node comes through the static
 * mVideoNode and not through the intent, so the caller must assign it before starting this screen.
 */
package com.talrilia.i4season.uirelated.filenodeopen.videoplay;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.talrilia.i4season.logicrelated.fileacceptandoperation.bean.FileNode;
import com.talrilia.i4season.uirelated.otherabout.Language.Strings;
import com.talrilia.i4season.uirelated.otherabout.i4seasonUtil.SystemUtil;
import com.talrilia.i4season.uirelated.otherabout.i4seasonUtil.UtilTools;
import com.talrilia.i4season.uirelated.otherabout.logmanage.LogWD;
import com.yiduo.yiduo.R;

/**
 * Plays one saved video. MainFrameHandleInstance starts it without extras, so the caller sets
 * mVideoNode first.
 */
public class VideoPlayerActivity extends AppCompatActivity implements View.OnClickListener {
    /** The video to play; set by the album before it starts this screen. */
    public static FileNode mVideoNode;

    /**
     * Both views are found after setContentView; no other state is kept.
     */
    private VideoView mVideoView;
    private TextView mBackBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        UtilTools.setClickEffect(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        SystemUtil.setStatusBarColor(this, R.color.appblack);
        mVideoView = findViewById(R.id.player_video);
        mBackBtn = findViewById(R.id.player_back);
        mBackBtn.setText(Strings.getString(R.string.App_Back, this));
        mBackBtn.setOnClickListener(this);

        // The static field is read as is, so the screen plays whatever node was assigned last.
        LogWD.writeMsg(this, Log.VERBOSE, "play " + mVideoNode.getPath());
        mVideoView.setVideoPath(mVideoNode.getPath());
        // VideoView accepts start before the file is prepared and begins playback once preparation
        // ends.
        mVideoView.start();
    }

    @Override
    public void onClick(View view) {
        // Back is the only click handled; any other view does nothing.
        if (view.getId() == R.id.player_back) {
            finish();
        }
    }
}

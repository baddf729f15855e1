/*
 * Shows one photo file, reached through the album. The node arrives in the intent, Glide draws the
 * file, and Back closes the screen. Delete removes the file from storage and, when that succeeds,
 * hands the node to MainFrameHandleInstance so the album list can drop the matching entry before
 * this screen closes.
 */
package com.talrilia.i4season.uirelated.filenodeopen.photopreview;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.talrilia.i4season.logicrelated.fileacceptandoperation.bean.FileNode;
import com.talrilia.i4season.uirelated.maininitframe.MainFrameHandleInstance;
import com.talrilia.i4season.uirelated.otherabout.Language.Strings;
import com.talrilia.i4season.uirelated.otherabout.i4seasonUtil.SystemUtil;
import com.talrilia.i4season.uirelated.otherabout.i4seasonUtil.UtilTools;
import com.talrilia.i4season.uirelated.otherabout.logmanage.LogWD;
import com.yiduo.yiduo.R;

import java.io.File;

/**
 * Shows one saved photo, given as a FileNode extra under PREVIEW_NODE. Delete removes the file,
 * tells the album and closes.
 */
public class PhotoPreviewActivity extends AppCompatActivity implements View.OnClickListener {
    public static final String PREVIEW_NODE = "PREVIEW_NODE";

    private ImageView mPhotoImg;
    private TextView mBackBtn;
    private TextView mDeleteBtn;
    private FileNode mNode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        UtilTools.setClickEffect(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_preview);
        SystemUtil.setStatusBarColor(this, R.color.appblack);
        mPhotoImg = findViewById(R.id.preview_img);
        mBackBtn = findViewById(R.id.preview_back);
        mDeleteBtn = findViewById(R.id.preview_delete);
        mBackBtn.setText(Strings.getString(R.string.App_Back, this));
        mDeleteBtn.setText(Strings.getString(R.string.Album_Delete, this));
        mBackBtn.setOnClickListener(this);
        mDeleteBtn.setOnClickListener(this);

        // The extra must be present: the path is read on the next line with no null check.
        mNode = (FileNode) getIntent().getSerializableExtra(PREVIEW_NODE);
        // Glide loads and decodes the file off the main thread and fills the view when ready.
        Glide.with(this).load(new File(mNode.getPath())).into(mPhotoImg);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.preview_back:
                finish();
                break;
            case R.id.preview_delete:
                // File.delete returns false when the file is already gone or cannot be removed;
                // nothing is thrown.
                boolean ret = new File(mNode.getPath()).delete();
                LogWD.writeMsg(this, Log.VERBOSE, "delete " + mNode.getPath() + ": " + ret);
                // The album drops the node only when the file is really gone.
                if (ret) {
                    MainFrameHandleInstance.getInstance().sendPhotoDeleteBoradcastNotify(mNode);
                }
                // The screen closes whether or not the delete worked.
                finish();
                break;
        }
    }
}

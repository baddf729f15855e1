/*
 * Holds static codes shared across the app: group kinds, transfer kinds and their thread counts,
 * file categories, destination check results, transfer finish states, model names, album list
 * kinds and sort orders. CURRENT_SORT_TYPE and TRANS_FILE_FINISH_STATUS_ISJUMPSUCCESS are the only
 * non-final fields, so they act as shared mutable state for any code that uses this class.
 */
package com.talrilia.i4season.logicrelated.conversionutil;

public class DataContants {
    /**
     * Mutable at run time; starts at the default order.
     */
    public static int CURRENT_SORT_TYPE = DataContants.SSS_SORT_TIME_DOWN;
    /**
     * Group kinds form one sequence from 0 to 2.
     */
    public static final int ALL_GROUP_TYPE = 0;
    public static final int LOVE_GROUP_TYPE = 1;
    public static final int OTHER_GROUP_TTPE = 2;

    /**
     * Transfer kinds run from 1 to 5, and each one has a matching *_THREAD constant below.
     */
    public static final int TRANSFER_TYPE_VIDEO = 1;
    public static final int TRANSFER_TYPE_AUDIO = 2;
    public static final int TRANSFER_TYPE_DOC = 3;
    public static final int TRANSFER_TYPE_ALBUM = 4;
    public static final int TRANSFER_TYPE_PASTE = 5;

    /**
     * The thread count is 1 for every transfer kind.
     */
    public static final int TRANSFER_VIDEO_THREAD = 1;
    public static final int TRANSFER_AUDIO_THREAD = 1;
    public static final int TRANSFER_DOC_THREAD = 1;
    public static final int TRANSFER_ALBUM_THREAD = 1;
    public static final int TRANSFER_PASTE_THREAD = 1;

    //文件分类
    public static final int AUDIO_TYPE = 1;
    /**
     * File categories run from 1 to 6 with no gap, and 0 is not assigned.
     */
    public static final int VIDEO_TYPE = 2;
    public static final int PHOTO_TYPE = 3;
    public static final int FILE_TYPE = 4;
    public static final int FILE_FOLDER_TYPE = 5;
    public static final int RECENT_TYPE = 6;

    //判断目标文件 文件夹
    public static final int JUDGE_TYPE_DEST_COPY_FILE_NOT_EXIST = 50;
    /**
     * The 50s codes concern whether the copy destination file exists, and the 60s codes concern
     * capacity, folder creation and cancel; no codes from 52 to 59 are defined.
     */
    public static final int JUDGE_TYPE_DEST_COPY_FILE_GET_EXIST_ERROR = 51;
    public static final int JUDGE_TYPE_DEST_CAPACITY_NOT_ENOUGH = 60;
    public static final int JUDGE_TYPE_DEST_CAPACITY_GET_ENOUGH_ERROR = 61;
    public static final int JUDGE_TYPE_DEST_CREAT_FOLDE_ERROR = 62;
    public static final int JUDGE_TYPE_DEST_CANCEL_ERROR = 63;

    //传输文件完成状态
    public static boolean TRANS_FILE_FINISH_STATUS_ISJUMPSUCCESS = true;
    /**
     * Success is 0 and the other four states are 1 to 4, so any nonzero value means the transfer
     * did not finish successfully.
     */
    public static final int TRANS_FILE_FINISH_STATUS_TRANS_SUCCESS = 0;      //传输成功
    public static final int TRANS_FILE_FINISH_STATUS_TRANS_FAUIL = 1;      //传输失败
    public static final int TRANS_FILE_FINISH_STATUS_DELETE_FAUIL = 2;      //删除失败
    public static final int TRANS_FILE_FINISH_STATUS_TRANS_PAUSE = 3;      //传输暂停
    public static final int TRANS_FILE_FINISH_STATUS_TRANS_CANCEL = 4;      //传输取消

    public static final String TALRILIA_MODEL_NAME = "WiFi-Camera-c-ear";
    public static final String TALRILIA_MODEL_NAME_BAISHIWEI = "dsds";
    public static final String BLACK_MODEL_NAME = "JL-WiFi-Camera";
    public static final String BK_MODEL_NAME = "YPC-BK7231U-H2";

    public static final String PUZZLE_SELECT="PUZZLE_SELECT";


    //相簿的种类
    public static final int ALBUM_LIST_ALBUM = 0;
    public static final int ALBUM_LIST_APP_TYPE = 1;
    public static final int ALBUM_LIST_DEVICE_TYPE = 2;

    /**
     * ALBUM_LIST_ALBUM and ALBUM_LIST_PHONE_TYPE are both 0, and ALBUM_LIST_APP_TYPE and
     * ALBUM_LIST_PUZZLE are both 1, so these are two separate codings and a value has meaning only
     * within its own set.
     */
    public static final int ALBUM_LIST_PHONE_TYPE = 0;
    public static final int ALBUM_LIST_PUZZLE = 1;

    //排序种类
    public static final int SSS_SORT_TIME_DOWN = 201;
    /**
     * Sort codes 201 to 208 come in pairs, one pair per key. Time and name list DOWN first (201,
     * 203), but type and size list UP first (205, 207), so odd or even does not tell the
     * direction.
     */
    public static final int SSS_SORT_TIME_UP = 202;
    public static final int SSS_SORT_NAME_DOWN = 203;
    public static final int SSS_SORT_NAME_UP = 204;
    public static final int SSS_SORT_TYPE_UP = 205;
    public static final int SSS_SORT_TYPE_DOWN = 206;
    public static final int SSS_SORT_SIZE_UP = 207;
    public static final int SSS_SORT_SIZE_DOWN = 208;

}

/*
 * Collects one feedback submission: a feedback type chosen from server-loaded tags, free text,
 * pictures picked or taken through the camera and crop requests, and one voice clip recorded while
 * rela_azsh is held down. Pictures live in two parallel lists, uploadPaths and fankuiPics, each
 * ending in an "empty" placeholder that acts as the add slot until five pictures are present;
 * HoriPicAdapter displays fankuiPics, and storeFankuiPics keeps the last snapshot so rebuilt
 * entries reuse their earlier records. Recording, playback, deletion and submission all share
 * mFileName, and a once-a-second runnable on mHandler enforces the recording time limit. On
 * submit, the voice file and picture files are batch uploaded first, and the returned ids are then
 * sent with the text and the current type through submitFeedback. Each resume rechecks permissions
 * until a denial switches the check off.
 */
package com.zenrilor.supermarket.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.PersistableBundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.CursorLoader;
import android.support.v7.widget.AppCompatCheckedTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zenrilor.supermarket.R;
import com.zenrilor.supermarket.adapter.HoriPicAdapter;
import com.zenrilor.supermarket.base.BaseActivity;
import com.zenrilor.supermarket.model.FankuiPic;
import com.zenrilor.supermarket.utils.Constants;
import com.zenrilor.supermarket.utils.MiPictureHelper;
import com.zenrilor.supermarket.utils.UiUtil;
import com.zenrilor.supermarket.widget.CommonDialog;
import com.zenrilor.supermarket.widget.MyRecyclerView;
import com.zenrilor.supermarket.widget.TagLayout;
import com.zenrilor.supermarket.widget.TakePhotoView;
import com.zenrilor.supermarket.widget.WholeWheelDialog;
import com.branedor.app.ZxrApp;
import com.branedor.lib.network.citydistribution.CityDistributionApi;
import com.branedor.lib.network.citydistribution.IApiListener;
import com.branedor.lib.network.citydistribution.ResponseResult;
import com.branedor.lib.network.model.BatchUploadResult;
import com.branedor.lib.network.model.FeedbackType;
import com.branedor.lib.network.model.ProCityArea;
import com.branedor.lib.network.model.UploadAssistant;
import com.branedor.lib.util.ImageUtils;

import io.valuesfeng.picker.Picker;
import io.valuesfeng.picker.engine.GlideEngine;
import io.valuesfeng.picker.utils.PicturePickerUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * initEvent attaches listeners to horiPicAdapter, so it depends on initView having created the
 * adapter first.
 */
public class FeedbackActivity extends BaseActivity {

    // 标签组
    private TagLayout tagLayout;

    /**
     * txt_shzt shows the recording status, txt_yysc the clip length in seconds, and txt_cancel and
     * txt_delete sit in the delete-confirmation row rela_sound_delete.
     */
    private TextView txt_shzt;
    private TextView txt_cancel;
    private TextView txt_delete;
    private Button btn_tjfk;
    private TextView txt_yysc;
    private EditText edit_yj;
    /**
     * rela_azsh is the hold-to-record area, rela_sound_content is the recorded-clip row that plays
     * on click, and rela_sound_delete replaces that row after a long press.
     */
    private RelativeLayout rela_azsh;
    private RelativeLayout rela_sound_content;
    private RelativeLayout rela_sound_delete;

    private TakePhotoView takeView;
    /**
     * Crop output URI, set whenever photoType is 1 and read back by request 103, with the result
     * intent's data used as a fallback.
     */
    private Uri imgUrl = null;
    /**
     * Read by requests 101 and 102 to choose between sending the photo to cropping (1) and adding
     * it directly (any other value).
     */
    private int photoType = 0;
    /**
     * File path that takePhoto gets from TakePhotoView, which request 101 reads once the camera
     * returns.
     */
    private String photoFilePath;
    private MyRecyclerView recyclerview_horizontal;
    private HoriPicAdapter horiPicAdapter;

    private ImageView img_yy;
    private ImageView img_yybf;

    //收集图片路径
    private int index = 0;
    /**
     * Parallel to fankuiPics, with the "empty" sentinel kept last while fewer than five pictures
     * are present; index is the insert position just before that sentinel, so new paths always
     * land ahead of it.
     */
    private ArrayList<String> uploadPaths = new ArrayList<>();
    // 收集的图片列表
    private ArrayList<FankuiPic> fankuiPics = new ArrayList<>();
    // 保存选中的图片列表
    private ArrayList<FankuiPic> storeFankuiPics = new ArrayList<>();


    @Override
    protected void createView() {
        setContentView(R.layout.activity_feedback);
    }

    @Override
    protected void initView() {
        // The strip is set up with an "empty" placeholder below, which the item-click handler
        // treats as the add-picture cell.
        setTitleOnToolBar("意见反馈");

        txt_shzt = (TextView) findViewById(R.id.txt_shzt);
        txt_cancel = (TextView) findViewById(R.id.txt_cancel);
        txt_delete = (TextView) findViewById(R.id.txt_delete);
        btn_tjfk = (Button) findViewById(R.id.btn_tjfk);
        txt_yysc = (TextView) findViewById(R.id.txt_yysc);
        edit_yj = (EditText) findViewById(R.id.edit_yj);
        rela_azsh = (RelativeLayout) findViewById(R.id.rela_azsh);
        rela_sound_content = (RelativeLayout) findViewById(R.id.rela_sound_content);
        rela_sound_delete = (RelativeLayout) findViewById(R.id.rela_sound_delete);
        recyclerview_horizontal = (MyRecyclerView) findViewById(R.id.recyclerview_horizontal);

        img_yy = (ImageView) findViewById(R.id.img_yy);
        img_yybf = (ImageView) findViewById(R.id.img_yybf);
        voice_linear = (LinearLayout) findViewById(R.id.voice_linear);
        voice_imageview = (ImageView) findViewById(R.id.voice_imageview);

        // 反馈类型标签
        tagLayout = (TagLayout) findViewById(R.id.tagLayout);
        tagLayout.setVerticalSpace(20);
        tagLayout.setHorizontalSpace(20);

        // The strip height is one fifth of the screen width; for example, a 1080 px wide screen
        // gives a 216 px tall row.
        int piccellwidth = Constants.screenWidth / 5;
        int margin = UiUtil.dip2px(this, 12);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, piccellwidth);
        params.rightMargin = margin;
        recyclerview_horizontal.setLayoutParams(params);

        // Both lists start with only the sentinel and index 0, so the first added picture is
        // inserted at position 0, in front of it.
        uploadPaths.add("empty");
        fankuiPics.add(new FankuiPic("empty", ""));
        LinearLayoutManager linearlayoutManager = new LinearLayoutManager(this);
        linearlayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerview_horizontal.setLayoutManager(linearlayoutManager);
        // mapPics, a path-to-Bitmap map, is shared with the adapter; displayPic and onDestroy
        // recycle the bitmaps it holds.
        horiPicAdapter = new HoriPicAdapter(this, fankuiPics, mapPics);
        recyclerview_horizontal.setAdapter(horiPicAdapter);

        // storeFankuiPics is refreshed after every change to fankuiPics, so that getSuitFankuiPic
        // can return an existing record for a path.
        storeFankuiPics.clear();
        storeFankuiPics.addAll(fankuiPics);
    }

    @Override
    protected int getLoadAction() {
        return 0;
    }

    @Override
    protected String getLoadText() {
        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The check is posted to run after onResume returns. isNeedCheck goes false after a
        // denial, which stops the screen from asking again on every resume, and the Settings
        // button sets it back to true.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (isNeedCheck) {
                    checkPermissions(needPermissions);
                }
            }
        });
    }

    @Override
    public void checkPermissions(String... permissions) {
        // A permission is re-requested when it is not granted or when the platform reports that a
        // rationale should be shown.
        List<String> needRequestPermissonList = findDeniedPermissions(permissions);

        if (null != needRequestPermissonList
                && needRequestPermissonList.size() > 0) {
            // Only the missing permissions are requested, and the answer comes back to
            // onRequestPermissionsResult under PERMISSON_REQUESTCODE.
            ActivityCompat.requestPermissions(this,
                    needRequestPermissonList.toArray(
                            new String[needRequestPermissonList.size()]),
                    PERMISSON_REQUESTCODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] paramArrayOfInt) {

        if (requestCode == PERMISSON_REQUESTCODE) {
            // A single denial is enough to show the dialog. Clearing isNeedCheck keeps the resume
            // that follows the permission prompt from asking again at once.
            if (!verifyPermissions(paramArrayOfInt)) {
                showMissingPermissionDialog();
                isNeedCheck = false;
            }
        }

    }

    /**
     * 显示提示信息
     */
    private void showMissingPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("权限设置");
        builder.setMessage("商道行需要定位相关权限，去设置吗?");

        // 拒绝, 退出应用
        builder.setNegativeButton("退出",
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        // finish() closes only this screen and returns to whatever activity is
                        // below it.
                        finish();
                    }
                });

        builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                // Setting the flag again means the permissions are checked in onResume once the
                // user comes back from Settings.
                isNeedCheck = true;
                startAppSettings();
            }
        });

        // Not cancelable, so the dialog can only be closed through one of its two buttons.
        builder.setCancelable(false);

        builder.show();
    }

    /**
     * 启动应用的设置
     */
    private void startAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package: URI opens the details page for this app in particular, not the general
        // settings list.
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }

    /**
     * 确认所有的权限是否都已经授权
     */
    private boolean verifyPermissions(int[] grantResults) {
        // An empty results array passes the loop and returns true, so an interrupted request is
        // not treated as a denial.
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 返回当前还未被授权的权限列表
     */
    private List<String> findDeniedPermissions(String[] permissions) {
        List<String> needRequestPermissonList = new ArrayList<String>();
        for (String perm : permissions) {
            if (ContextCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.shouldShowRequestPermissionRationale(
                    this, perm)) {
                needRequestPermissonList.add(perm);
            }
        }
        return needRequestPermissonList;
    }

    @Override
    protected void initEvent() {
        // Returning true consumes ACTION_DOWN, which the touch listener needs in order to receive
        // the matching UP or CANCEL.
        rela_azsh.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        txt_shzt.setText("正在录音...");
                        rela_sound_content.setVisibility(View.GONE);
                        rela_sound_delete.setVisibility(View.GONE);
                        voice_linear.setVisibility(View.VISIBLE);
                        // The background of voice_imageview must be an AnimationDrawable, or this
                        // cast throws. The same instance is stopped on release and in stopVoice.
                        animationDrawable = (AnimationDrawable) voice_imageview.getBackground();
                        animationDrawable.start();
                        isStop = false;
                        // downTime is taken after startVoice, so the time spent preparing the
                        // recorder does not count toward the minimum length.
                        startVoice();
                        downTime = System.currentTimeMillis();
                        break;

                    case MotionEvent.ACTION_CANCEL:
                    // CANCEL, such as the gesture being taken by a parent, ends a recording in the
                    // same way as lifting the finger.
                    case MotionEvent.ACTION_UP:
                        // Stops the countdown ticks right away, so the runnable cannot stop the
                        // recorder a second time after the release.
                        mHandler.removeCallbacks(runnable);
                        voice_linear.setVisibility(View.GONE);
                        animationDrawable.stop();
                        img_yy.clearAnimation();
                        mScaleBigAnimation = null;
                        mScaleLittleAnimation = null;
                        // isStop is true when the runnable has already stopped and saved the clip
                        // at the time limit, so nothing is left to stop here.
                        if (isStop == false) {
                            txt_shzt.setText("按住说话");
                            upTime = System.currentTimeMillis();
                            // For example, a 700 ms press is discarded and its file deleted, while
                            // a 1500 ms press is kept through stopVoice(true).
                            if ((upTime - downTime) < 1000) {
                                showToast("说的太短了，亲");
                                stopVoice(false);
                                try {
                                    // mFileName still names the deleted file. Submit and delete
                                    // check whether the file exists, so the clip is then treated
                                    // as absent.
                                    File file = new File(mFileName);
                                    if (file.exists()) {
                                        file.delete();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                stopVoice(true);
                            }
                        }
                        break;
                    default:
                        break;
                }
                return true;
            }
        });

        horiPicAdapter.setOnItemClickLitener(new HoriPicAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                if (fankuiPics != null && !fankuiPics.isEmpty()) {
                    if (position < fankuiPics.size()) {
                        final String path = fankuiPics.get(position).orignalPath;
                        // The "empty" placeholder opens the picker with a five-picture limit and
                        // the camera enabled. resume(mSelected) preselects the earlier choices,
                        // and the result comes back under REQUEST_CODE_CHOOSE.
                        if (path.equals("empty")) {
                            Picker.from(FeedbackActivity.this)
                                    .count(5)
                                    .enableCamera(true)
                                    .setEngine(new GlideEngine())
                                    .resume(mSelected)
                                    .forResult(REQUEST_CODE_CHOOSE);
                        } else {
                            Log.i("recyclerecycle", path);
                        }
                    }
                }
            }
        });

        horiPicAdapter.setOnLongItemClickLitener(new HoriPicAdapter.OnLongItemClickListener() {
            @Override
            public void onLongItemClick(View view, int position) {
                if (fankuiPics != null && !fankuiPics.isEmpty()) {
                    if (position < fankuiPics.size()) {
                        // Takes the picker URI at the same position, or null when mSelected is
                        // shorter than that position, so that it can be removed together with the
                        // picture.
                        final Uri imageUri = (mSelected != null && position < mSelected.size()) ? mSelected.get(position) : null;
                        final FankuiPic fankuipic = fankuiPics.get(position);
                        final String path = fankuipic.orignalPath;
                        // The placeholder cannot be deleted, so a long press on it does nothing.
                        if (!path.equals("empty")) {
                            CommonDialog dialog = new CommonDialog(FeedbackActivity.this, new CommonDialog.ExecuteListener() {
                                @Override
                                public void select(String msg) {
                                    // Removes the picture from all four structures using the final
                                    // values captured when the dialog was created, not the
                                    // position at the time of the click.
                                    uploadPaths.remove(path);
                                    if (mSelected != null) {
                                        mSelected.remove(imageUri);
                                    }
                                    fankuiPics.remove(fankuipic);
                                    if (mapPics.containsKey(path)) {
                                        mapPics.remove(path);
                                    }
                                    // Moves the insert position back by one, so the next added
                                    // picture still goes in front of the sentinel.
                                    index--;
                                    // The sentinel comes back once the list drops below five. For
                                    // example, five pictures with no "empty" entry, minus one,
                                    // leaves four, and "empty" is appended to make five entries.
                                    if (uploadPaths.size() == 4
                                            && !uploadPaths.contains("empty")) {
                                        uploadPaths.add("empty");
                                    }

                                    // The same rule is applied to fankuiPics, scanning for a
                                    // placeholder by path before appending a new one.
                                    if (fankuiPics.size() == 4) {
                                        boolean iscontains = true;
                                        for (FankuiPic fankuiPic : fankuiPics) {
                                            if (fankuiPic.orignalPath.equals("empty")) {
                                                iscontains = false;
                                            }
                                        }
                                        if (iscontains) {
                                            fankuiPics.add(new FankuiPic("empty", ""));
                                        }
                                    }

                                    horiPicAdapter.setData(fankuiPics);

                                    storeFankuiPics.clear();
                                    storeFankuiPics.addAll(fankuiPics);
                                }

                                @Override
                                public void cancel() {

                                }

                                @Override
                                public void selectItem(ProCityArea item) {

                                }
                            });
                            dialog.setTitle("温馨提示");
                            dialog.setMessage("确定要删除图片吗?");
                            if (!dialog.isShowing()) {
                                dialog.show();
                            }
                        }
                    }

                }
            }
        });

        // reset() returns the shared player to its idle state, so the same clip can be played
        // again each time. The player itself is created in startVoice.
        rela_sound_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    mPlayer.reset();
                    mPlayer.setDataSource(mFileName);
                    mPlayer.prepare();
                    mPlayer.start();
                    // Mode 1 makes img_yybf pulse for as long as the clip plays, and the
                    // completion listener ends the loop by nulling both animations.
                    initScaleAnim(1);
                    img_yybf.startAnimation(mScaleBigAnimation);

                    mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            img_yybf.clearAnimation();
                            mScaleBigAnimation = null;
                            mScaleLittleAnimation = null;
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });

        rela_sound_content.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Switches to the delete-confirmation row and stops any playback. Returning true
                // keeps the click listener from playing the clip as well.
                rela_sound_content.setVisibility(View.GONE);
                rela_sound_delete.setVisibility(View.VISIBLE);
                img_yybf.clearAnimation();
                mScaleBigAnimation = null;
                mScaleLittleAnimation = null;
                mPlayer.stop();
                return true;
            }
        });

        txt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel only switches the rows back; the recorded file and mFileName stay
                // untouched.
                rela_sound_content.setVisibility(View.VISIBLE);
                rela_sound_delete.setVisibility(View.GONE);
            }
        });

        txt_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // When the delete call returns false, no message is shown and mFileName keeps
                    // its value, so the clip can still be submitted.
                    File file = new File(mFileName);
                    if (file.exists()) {
                        if (file.delete()) {
                            showToast("删除语音成功");
                            rela_sound_delete.setVisibility(View.GONE);
                            // An empty mFileName makes submit treat the feedback as having no
                            // voice clip.
                            mFileName = "";
                        }
                    } else {
                        showToast("相关语音不存在");
                        mFileName = "";
                        rela_sound_delete.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        btn_tjfk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String content = edit_yj.getText().toString();
                // Whitespace-only text counts as empty. Either text or an existing voice file is
                // required, so pictures alone cannot be submitted.
                if (content != null && "".equals(content.trim())) {
                    content = "";
                }
                // A voice clip counts only when mFileName is set and its file is still on disk.
                boolean noVoice = TextUtils.isEmpty(mFileName) || !new File(mFileName).exists();
                if (TextUtils.isEmpty(content) && noVoice) {
                    showToast("反馈内容不能为空");
                    return;
                }
                try {
                    showProgressDialog("", true);
                    // With no voice and only the lone placeholder in fankuiPics, nothing needs
                    // uploading, so the feedback is sent with empty attachment ids.
                    if (noVoice && (fankuiPics.isEmpty() || fankuiPics.size() == 1)) {
                        submitFeedback(content, "", "");
                    } else {
                        ArrayList<File> files = new ArrayList<>();
                        ArrayList<UploadAssistant> listData = new ArrayList<>();
                        // 每次提交重新判断是否带语音
                        existVoice = false;
                        if(!TextUtils.isEmpty(mFileName)) {
                            File voiceFile = new File(mFileName);
                            if (voiceFile.exists()) {
                                // The voice file is added before any picture because the callback
                                // takes the first returned id as the voice id.
                                files.add(voiceFile);
                                UploadAssistant model = new UploadAssistant();
                                // type 1 marks the voice clip and type 0 a picture. Each file gets
                                // one model, in the same order as the files list.
                                model.type = 1;
                                model.group = 2;
                                listData.add(model);
                                existVoice = true;
                            }
                        }

                        if (fankuiPics != null && !fankuiPics.isEmpty()) {
                            for (FankuiPic fankuipic: fankuiPics) {
                                // Each picture is uploaded from its compressPath. Entries whose
                                // file is not on disk are skipped, and so is the placeholder when
                                // its path has no file.
                                File picfile =new File(fankuipic.compressPath);
                                if (picfile.exists()) {
                                    files.add(picfile);
                                    UploadAssistant model = new UploadAssistant();
                                    model.type = 0;
                                    model.group = 2;
                                    listData.add(model);
                                }
                            }
                        }

                        // Serialized with fastjson into a JSON array that describes the files in
                        // upload order.
                        String data = JSON.toJSONString(listData);
                        final String submitContent = content;
                        CityDistributionApi.batchUploadFiles(getTaskManager(), (ZxrApp)getApplication() ,files,
                                data, new IApiListener.WapperApiListener(FeedbackActivity.this){
                            @Override
                            protected boolean onHandleSuccess(ResponseResult result) {
                                try {
                                    BatchUploadResult batchUploadResult = (BatchUploadResult) result.data;
                                    ArrayList<String> pictureOpns =  batchUploadResult.list;

                                    String voiceOpnid = "";
                                    if(pictureOpns != null && !pictureOpns.isEmpty()) {
                                        if(existVoice) {
                                            // For example, with a voice clip and two pictures the
                                            // list ["v","p1","p2"] gives the voice id "v" and the
                                            // picture JSON ["p1","p2"].
                                            voiceOpnid = pictureOpns.get(0) ;
                                            ArrayList<String> pictureOpnsTmp = new ArrayList<>();
                                            if(pictureOpns.size() > 1) {
                                                for (int i = 1; i < pictureOpns.size(); i++) {
                                                    pictureOpnsTmp.add(pictureOpns.get(i));
                                                }
                                            }
                                            String pictureUrl = JSON.toJSONString(pictureOpnsTmp);
                                            submitFeedback(submitContent, voiceOpnid, pictureUrl);
                                        } else {
                                            // Without a voice clip, every returned id is sent as a
                                            // picture id in its original order.
                                            String pictureOpnIds = JSON.toJSONString(pictureOpns);
                                            submitFeedback(submitContent, "", pictureOpnIds);
                                        }
                                    } else {
                                    // When the upload returns no ids, the feedback is still
                                    // submitted, but without attachments.
                                    submitFeedback(submitContent, "", "");
                                    return true;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            return true;
                            }

                            @Override
                            public void onError(ResponseResult result) {
                                // The progress dialog shown before the upload is closed here
                                // before the base listener handles the error.
                                closeProgressDialog();
                                super.onError(result);
                            }

                            @Override
                            public void onCancel(int taskKey) {
                                closeProgressDialog();
                                super.onCancel(taskKey);
                            }
                        });
                    }
                } catch (Exception e) {
                     e.printStackTrace();
                }
            }
        });
    }

    private void submitFeedback(String content, String vioceurl, String photourl) {
        // curFeedbackType is set only by getFeedbackType, a tag click or the wheel dialog, so the
        // feedback cannot be submitted until the types have loaded.
        if (curFeedbackType == null) {
            closeProgressDialog();
            showToast("反馈类型未加载");
            return;
        }
        // The type id is sent as a string. On success the screen closes, which also starts the
        // cleanup in onDestroy.
        CityDistributionApi.submitFeedback(getTaskManager(), (ZxrApp)getApplication(), "" + curFeedbackType.id, content,
                vioceurl, photourl, new IApiListener.WapperApiListener(this) {
                    @Override
                    protected boolean onHandleSuccess(ResponseResult result) {
                        closeProgressDialog();
                        showToast("提交反馈成功");
                        finish();
                        return true;
                    }

                    @Override
                    public void onError(ResponseResult result) {
                        closeProgressDialog();
                        super.onError(result);
                    }

                    @Override
                    public void onCancel(int taskKey) {
                        closeProgressDialog();
                        super.onCancel(taskKey);
                    }
                });
    }

    /**
     * Kept apart from the request codes 101, 102 and 103 that onActivityResult also handles.
     */
    public static final int REQUEST_CODE_CHOOSE = 99;
    /**
     * URIs last returned by the picker. They are used to preselect in the next picker session, to
     * rebuild the strip in displayPic and to be saved across recreation.
     */
    private List<Uri> mSelected;
    /**
     * Records the target file path before showing the popup, because request 101 reads the photo
     * from that path.
     */
    public void takePhoto() {
        takeView = new TakePhotoView(this);
        takeView.setAnimationStyle(R.style.mypopwindow_anim_style);
        photoFilePath = takeView.getSavePictrueFile().getAbsolutePath();
        takeView.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        // Both save overloads store mSelected under the same key, which restoresavedInstanceState
        // reads back.
        outState.putParcelableArrayList("mSelected", (ArrayList<? extends Parcelable>) mSelected);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList("mSelected", (ArrayList<? extends Parcelable>) mSelected);
    }

    @Override
    protected void restoresavedInstanceState(Bundle savedInstanceState) {
        super.restoresavedInstanceState(savedInstanceState);
        showToast("初始化反馈数据...");
        // The picture strip is rebuilt only when a selection was saved, so a screen with no picker
        // history keeps its initial placeholder.
        mSelected = savedInstanceState.getParcelableArrayList("mSelected");
        if (mSelected != null) {
            displayPic();
        }
    }

    /**
     * Returns the snapshot record whose original path matches, with the first match winning, so
     * its compressed path survives a rebuild. An unknown path gets a new record with an empty
     * compressed path.
     */
    private FankuiPic getSuitFankuiPic(String originalpath) {
        if (storeFankuiPics != null && !storeFankuiPics.isEmpty()) {
            for(FankuiPic fankuiPic: storeFankuiPics) {
                if(fankuiPic.orignalPath.equals(originalpath)) {
                    return fankuiPic;
                }
            }
            return new FankuiPic(originalpath, "");
        } else {
            return new FankuiPic(originalpath, "");
        }
    }

    private void displayPic() {
        getContentResolver();
        // Discards the current lists, including pictures added through the camera or crop
        // requests, and rebuilds them from mSelected alone.
        uploadPaths.clear();
        uploadPaths.add("empty");
        fankuiPics.clear();
        fankuiPics.add(new FankuiPic("empty", ""));
        index = 0;
        Cursor cursor = null;
        for(int i = 0; i < mSelected.size(); i++) {
            Uri imageUri = mSelected.get(i);
            Log.i("picture" , imageUri.getPath());
            Uri uri = Uri.parse("content://media" + "/" + imageUri.getPath());
            String[] proj = {MediaStore.Images.Media.DATA};

            CursorLoader loader = new CursorLoader(this, uri, proj, null, null, null);
            // loadInBackground runs the query on the calling thread, so the lookup happens
            // synchronously here.
            Cursor cursorTmp = loader.loadInBackground();
            // The previous cursor is closed before it is replaced, and the final one is closed
            // after the loop.
            if (cursor != null) {
                cursor.close();
            }
            cursor = cursorTmp;
            cursor.moveToFirst();
            String path = cursor.getString(cursor.getColumnIndex(proj[0]));
            // Inserts ahead of the sentinel. For example, two URIs give ["a","b","empty"] with
            // index 2.
            uploadPaths.add(index, path);
            fankuiPics.add(index, getSuitFankuiPic(path));
            index++;
        }
        if (cursor != null) {
            cursor.close();
        }

        // Five selections make six entries, so the sentinel is dropped and no add slot remains.
        if(uploadPaths.size() > 5) {
            uploadPaths.remove("empty");
        }
        if(fankuiPics.size() > 5) {
            int pos = -1;
            for(int i = 0; i < fankuiPics.size(); i++) {
                if(fankuiPics.get(i).orignalPath.equals("empty")) {
                    pos = i;
                    break;
                }
            }
            if(pos != -1) {
                fankuiPics.remove(pos);
            }
        }

        horiPicAdapter.setData(fankuiPics);

        storeFankuiPics.clear();
        storeFankuiPics.addAll(fankuiPics);

        // Posted to run after the adapter update. Bitmaps whose path is no longer in fankuiPics
        // are recycled.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(mapPics != null&& !mapPics.isEmpty()) {
                    Iterator<Map.Entry<String, Bitmap>> iterator = mapPics.entrySet().iterator();
                    ArrayList<String> paths = new ArrayList<>();
                    while (iterator.hasNext()) {
                        Map.Entry<String, Bitmap> entry = iterator.next();
                        String path = entry.getKey();
                        Bitmap bitmap = entry.getValue();
                        if(! existInFankuiPics(path)) {
                            if (bitmap != null && !bitmap.isRecycled()) {
                                bitmap.recycle();
                                paths.add(path);
                                Log.i("recyclerecycle", "回收 " + bitmap.toString());
                            }
                        }
                    }
                    // Keys are collected during the loop and removed afterwards, because removing
                    // through the map while iterating its entry set throws a
                    // ConcurrentModificationException.
                    for(String path: paths) {
                        mapPics.remove(path);
                    }
                }
            }
        });
    }

    /**
     * A linear match on the original path, used to decide which cached bitmaps are still shown.
     */
    private boolean existInFankuiPics(String path) {
        for(FankuiPic fankuiPic: fankuiPics) {
            if(fankuiPic.orignalPath.equals(path)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only successful results are handled here, but every result, successful or not, is still
        // passed to super.
        if (resultCode == Activity.RESULT_OK) {
            int pos = -1;
            switch (requestCode) {
                // Request 102 returns a gallery URI, which MiPictureHelper turns into a file path.
                // With photoType 1 the image goes to cropping and comes back under 103.
                case 102:
                    if(takeView != null) {
                        takeView.dismiss();
                    }

                    if (data == null) {
                        return;
                    }
                    try {
                        Uri uri = data.getData();
                        String path = MiPictureHelper.getPath(this, uri);
                        if(photoType == 1 && !TextUtils.isEmpty(path)) {
                            takeView.dismiss();
                            Uri photoUrl = Uri.fromFile(new File(path));
                            imgUrl = Uri.parse(ImageUtils.cropImageWithUriByType(this, photoType, photoUrl, 103));
                            return;
                        } else {
                            // Inserts the picture in front of the sentinel and drops the sentinel
                            // when the list reaches six entries, the same five-picture cap used by
                            // displayPic.
                            uploadPaths.add(index, path);
                            fankuiPics.add(index, getSuitFankuiPic(path));
                            if (uploadPaths.size() > 5) {
                                uploadPaths.remove("empty");
                            }
                            if(fankuiPics.size() > 5) {
                                for (int i = 0; i < fankuiPics.size(); i++) {
                                    if (fankuiPics.get(i).orignalPath.equals("empty")) {
                                        pos = i;
                                        break;
                                    }
                                }
                                if (pos != -1) {
                                    fankuiPics.remove(pos);
                                }
                            }
                            horiPicAdapter.setData(fankuiPics);
                            index++;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Request 101 is the camera. When photoFilePath was lost, it is read again from
                // takeView, and the method returns without action if takeView is also gone.
                case 101:
                    if(takeView != null) {
                        takeView.dismiss();
                    }
                    if (TextUtils.isEmpty(photoFilePath)) {
                        if(takeView == null) {
                            return;
                        } else {
                            photoFilePath = takeView.getSavePictrueFile().getAbsolutePath();
                        }
                    }
                    // Sends the photo to cropping, whose result comes back as request 103 through
                    // imgUrl.
                    if (photoType == 1) {//裁剪
                        Uri photoUrl = Uri.fromFile(new File(photoFilePath));
                        imgUrl = Uri.parse(ImageUtils.cropImageWithUriByType(this, photoType, photoUrl, 103));
                        return;
                    } else {
                        String path = photoFilePath;
                        if(! TextUtils.isEmpty(photoFilePath)) {
                            uploadPaths.add(index, path);
                            fankuiPics.add(index, getSuitFankuiPic(path));
                            if (uploadPaths.size() > 5) {
                                uploadPaths.remove("empty");
                            }
                            if (fankuiPics.size() > 5) {
                                for (int i = 0; i < fankuiPics.size(); i++) {
                                    if (fankuiPics.get(i).orignalPath.equals("empty")) {
                                        pos = i;
                                        break;
                                    }
                                }
                                if (pos != -1) {
                                    fankuiPics.remove(pos);
                                }
                            }
                            horiPicAdapter.setData(fankuiPics);
                            index++;
                        } else {
                            if (takeView != null) {
                                takeView.dismiss();
                            }
                        }
                    }
                    break;
                // Request 103 is the crop result. The path of the URI set before cropping is used,
                // or the path of the intent's data URI when none was set.
                case 103://裁剪后的图片
                    if(takeView != null) {
                        takeView.dismiss();
                    }
                    if (imgUrl == null) {
                        imgUrl = data.getData();
                    }
                    if (imgUrl != null) {
                        uploadPaths.add(index, imgUrl.getPath());
                        fankuiPics.add(index, getSuitFankuiPic(imgUrl.getPath()));
                        if (uploadPaths.size() > 5) {
                            uploadPaths.remove("empty");
                        }
                        if (fankuiPics.size() > 5) {
                            for (int i = 0; i < fankuiPics.size(); i++) {
                                if (fankuiPics.get(i).orignalPath.equals("empty")) {
                                    pos = i;
                                    break;
                                }
                            }
                            if (pos != -1) {
                                fankuiPics.remove(pos);
                            }
                        }
                        horiPicAdapter.setData(fankuiPics);
                        index++;
                    }
                    break;

                case REQUEST_CODE_CHOOSE :
                    // The picker result replaces the whole selection, and displayPic then rebuilds
                    // the strip from it.
                    mSelected = PicturePickerUtils.obtainResult(data);
                    displayPic();
                    break;

                default:
                    break;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Compresses the image into a fresh file in the upload folder and advances index only when a
     * bitmap comes back.
     */
    private void uploadImage(String path, String exportPath) {
        Bitmap bitmap = ImageUtils.compressImageFormLocalFile(this, path, getUploadPath(exportPath));
        if(bitmap != null) {
            index++;
        }
    }

    /**
     * Returns an empty file named name.jpg in the SdxUplodPic folder on external storage, deleting
     * any earlier file with that name first. A failure to create it is only logged.
     */
    private File getUploadPath(String name) {
        File pathfiles = new File(Environment.getExternalStorageDirectory(), "/SdxUplodPic");
        if (!pathfiles.exists() && !pathfiles.isDirectory()) {
            pathfiles.mkdir();
        }

        File exportPath = new File(Environment.getExternalStorageDirectory(), "/SdxUplodPic/" + name + ".jpg");
        if (exportPath.exists()) {
            exportPath.delete();
        }

        try {
            exportPath.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return exportPath;
    }

    /**
     * 开始录音
     */
    private void startVoice() {
        try {
            // Check that the SDCard is mounted
            String state = Environment.getExternalStorageState();
            if (!state.equals(Environment.MEDIA_MOUNTED)) {
                // Nothing is recorded when external storage is not mounted, and mFileName then
                // keeps its previous value.
                return;
            }

            File pathfiles = new File(Environment.getExternalStorageDirectory(), "/supermarketSound");
            if (!pathfiles.exists() && !pathfiles.isDirectory()) {
                pathfiles.mkdir();
            }
            // A single fixed file is used, so each new recording overwrites the previous clip.
            File exportPath = new File(Environment.getExternalStorageDirectory(), "/supermarketSound/current.amr");
            if (exportPath.exists()) {
                exportPath.delete();
            }

            exportPath.createNewFile();
            mFileName = exportPath.getPath();
            // A new recorder is created for each recording because stopVoice releases and nulls
            // it, while the player is created once and reused.
            mRecorder = new MediaRecorder();
            if (mPlayer == null) {
                mPlayer = new MediaPlayer();
            }
            // 一定要按顺序设置
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);// 麦克风
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);// 输出格式
            mRecorder.setOutputFile(mFileName);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);// 音频格式
            // prepare() must succeed before start(). Any failure is caught below and leaves no
            // recording running.
            mRecorder.prepare();
            mRecorder.start();

            mStartTime = System.currentTimeMillis();
            // beleft is the number of seconds counted down in the last ten seconds of the
            // 60-second limit enforced by the runnable.
            beleft = 10;
            //更新语音提示
            mHandler.postDelayed(runnable, 0);
            initScaleAnim(0);
            img_yy.startAnimation(mScaleBigAnimation);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化放大缩小动画
     */
    public void initScaleAnim(int flag) {
        // 1-1.8 大动画
        mScaleBigAnimation = new ScaleAnimation(1f, 1.8f, 1f, 1.8f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        // 动画时长
        mScaleBigAnimation.setDuration(500);

        // 1.8-1 小动画
        mScaleLittleAnimation = new ScaleAnimation(1.8f, 1f, 1.8f, 1f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        // 动画时长
        mScaleLittleAnimation.setDuration(500);

        // Both 500 ms animations scale from the view's center. The listeners make each one start
        // the other, so the pulse loops until the fields are nulled.
        initAnimListener(flag);
    }

    /**
     * Flag 0 makes img_yy pulse during recording and flag 1 makes img_yybf pulse during playback.
     * Any other flag attaches no listeners, so each animation plays once.
     */
    private void initAnimListener(int flag) {
        if (flag == 0) {
            mScaleBigAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // This null check is what ends the loop: callers clear the animation and null
                    // both fields, so the next end event starts nothing.
                    if (mScaleLittleAnimation != null) {
                        img_yy.startAnimation(mScaleLittleAnimation);
                    }
                }
            });

            mScaleLittleAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (mScaleBigAnimation != null) {
                        img_yy.startAnimation(mScaleBigAnimation);
                    }
                }
            });
        } else if (flag == 1) {
            mScaleBigAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (mScaleLittleAnimation != null) {
                        img_yybf.startAnimation(mScaleLittleAnimation);
                    }
                }
            });

            mScaleLittleAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (mScaleBigAnimation != null) {
                        img_yybf.startAnimation(mScaleBigAnimation);
                    }
                }
            });
        }
    }

    /**
     * 停止录音
     */
    private void stopVoice(boolean saved) {
        try {
            // MediaRecorder.stop() throws a RuntimeException when too little was recorded. It is
            // caught here so that release() still runs.
            try {
                mRecorder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            mRecorder.release();
            mRecorder = null;
            txt_shzt.setText("按住说话");
            //显示录音时长
            long duration = endTime - mStartTime;
            // The duration uses endTime from the runnable's last tick, in whole seconds. For
            // example, 12,400 ms between start and the last tick shows "12S".
            if (saved) {
                rela_sound_content.setVisibility(View.VISIBLE);
                txt_yysc.setText(duration / 1000 + "S");
            }
            //停止语音提示
            if (animationDrawable.isRunning()) {
                // The frame animation is still running when the runnable stops the recording at
                // the limit, so the indicator and the ticks are cleared here in that case.
                voice_linear.setVisibility(View.GONE);
                animationDrawable.stop();
                mHandler.removeCallbacks(runnable);
            }
            //停止放大动画
            if (mScaleBigAnimation != null) {
                img_yy.clearAnimation();
                mScaleBigAnimation = null;
                mScaleLittleAnimation = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Carries the recording countdown runnable; handleMessage only calls the default
     * implementation.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    @Override
    protected void initData() {
        // Feedback types are requested once, when the screen's data is first initialized.
        getFeedbackType();
    }

    private void getFeedbackType() {
        CityDistributionApi.obtainFeedbackType(getTaskManager(), (ZxrApp)getApplication(), new IApiListener.WapperApiListener(this) {
            @Override
            protected boolean onHandleSuccess(ResponseResult result) {
                // The first type becomes current and sets the input hint. A null or empty list
                // leaves curFeedbackType null, so submitFeedback refuses to send.
                feedbackTypes = (ArrayList<FeedbackType>) result.data;
                if (feedbackTypes != null && !feedbackTypes.isEmpty()) {
                   curFeedbackType = feedbackTypes.get(0);
                    edit_yj.setHint(curFeedbackType.promptMsg);
                    addFeedBackType(feedbackTypes);
                }
                return true;
            }

            @Override
            public void onError(ResponseResult result) {
                closeProgressDialog();
                super.onError(result);
            }

            @Override
            public void onCancel(int taskKey) {
                closeProgressDialog();
                super.onCancel(taskKey);
            }
        });
    }

    private void addFeedBackType(ArrayList<FeedbackType> feedbackTypes) {
        // This local index shadows the picture-insert field, and here it only marks the first tag
        // as checked, matching the curFeedbackType chosen above.
        int index = 0;
        for(final FeedbackType feedbackType: feedbackTypes) {
            View tagView = View.inflate(this, R.layout.feedback_type_item, null);
            final AppCompatCheckedTextView tagCheckedTextView = (AppCompatCheckedTextView) tagView.findViewById(R.id.driver_tag);
            tagCheckedTextView.setText(feedbackType.type);
            tagCheckedTextView.setChecked(index == 0);

            tagCheckedTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Unchecks every tag by looking up driver_tag inside each child, so every
                    // child added to tagLayout must come from feedback_type_item.
                    for (int i = 0; i < tagLayout.getChildCount(); i++) {
                        AppCompatCheckedTextView tvtemp = (AppCompatCheckedTextView) tagLayout.getChildAt(i).findViewById(R.id.driver_tag);
                        tvtemp.setChecked(false);
                    }
                    tagCheckedTextView.setChecked(true);
                    edit_yj.setHint(feedbackType.promptMsg);
                    curFeedbackType = feedbackType;
                }
            });
            tagLayout.addView(tagView);
            index++;
        }
    }

    /**
     * A wheel-dialog way to pick a type. A selection writes the type name into the given TextView,
     * swaps the hint, clears the typed text and makes the type current.
     */
    private void launchDateSelector(final TextView editText, final ArrayList<FeedbackType> resultData) {
        if (resultData == null || resultData.isEmpty()) {
            return;
        }

        WholeWheelDialog dialog = new WholeWheelDialog(this, new WholeWheelDialog.SelectFeedbackListener() {
            @Override
            public void select(FeedbackType feedbackType) {
                editText.setText(feedbackType.type);
                edit_yj.setHint(feedbackType.promptMsg);
                edit_yj.setText("");
                curFeedbackType = feedbackType;
            }

            @Override
            public void cancel() {
            }
        }, resultData);
        dialog.getTitleView().setText("反馈类型");
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown, releases the player, recycles every cached bitmap and empties the
        // upload folder before the activity goes away.
        mHandler.removeCallbacks(runnable);
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        try {
            if(mapPics != null && !mapPics.isEmpty()) {
                Iterator<Map.Entry<String, Bitmap>> iterator = mapPics.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, Bitmap> entry = iterator.next();
                    Bitmap bitmap = entry.getValue();
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                        Log.i("recyclerecycle", "回收 " + bitmap.toString());
                    }
                }
            }
            // Deletes the files inside SdxUplodPic, the folder filled by getUploadPath.
            File pathfiles = new File(Environment.getExternalStorageDirectory(), "/SdxUplodPic");
            if (pathfiles.exists() && pathfiles.isDirectory()) {
                deleteAllFile(pathfiles);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Walks the tree recursively and deletes only regular files, so directories, including the
     * root, are left in place.
     */
    public void deleteAllFile(File file) {
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            for (File file1 : files) {
                deleteAllFile(file1);
            }
        } else {
            file.delete();
        }
    }

    @Override
    protected void onLeftClick() {
        super.onLeftClick();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Ticks once a second. For example, at 50 s it shows 10 seconds left, at 59 s it shows 1, and
     * at 60 s it stops and saves the clip, with isStop telling the touch-up handler that nothing
     * is left to stop.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                endTime = System.currentTimeMillis();
                int msec = (int) ((endTime - mStartTime) / 1000);
                if(msec > 49) {
                    txt_shzt.setText("您还可以说" + beleft + "s");
                    beleft -- ;
                }
                if (msec > 59) {
                    isStop = true;
                    stopVoice(true);
                } else {
                    mHandler.postDelayed(this, 1000);
                    // While the recording is still under the limit, isStop stays false, so
                    // releasing the button stops and saves the clip normally.
                    isStop = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * downTime and upTime are used for the one-second minimum, while mStartTime and endTime are
     * used for the countdown and the length shown for the clip.
     */
    private long downTime;
    private long upTime;
    private long endTime;
    private long mStartTime;
    /**
     * Path of the current clip, shared by recording, playback, deletion and submit. An empty value
     * means there is no clip.
     */
    private String mFileName;
    private boolean isStop;
    private MediaRecorder mRecorder;
    private MediaPlayer mPlayer;
    private ScaleAnimation mScaleBigAnimation;
    private ScaleAnimation mScaleLittleAnimation;
    private int beleft;
    private AnimationDrawable animationDrawable;
    private LinearLayout voice_linear;
    private ImageView voice_imageview;

    //----------------------------------------------------------权限处理--------------------------------------------------

    private static final int PERMISSON_REQUESTCODE = 0;
    /**
     * Cleared after a denial and set again by the Settings button, and it controls whether
     * onResume checks permissions.
     */
    protected boolean isNeedCheck = true;
    /**
     * Checked on every resume while isNeedCheck holds. Normal permissions such as INTERNET are
     * granted at install, so only the dangerous ones in this list can trigger a prompt.
     */
    protected String[] needPermissions = new String[]{
            Manifest.permission.INTERNET,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS,
            Manifest.permission.CHANGE_WIFI_STATE,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO
    };

    /**
     * Used to post the permission check and the bitmap-recycling pass, so that each runs after the
     * current callback.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    private FeedbackType curFeedbackType;
    private ArrayList<FeedbackType> feedbackTypes = new ArrayList<>();
    /**
     * Reset on each submit and read by the upload callback to decide whether the first returned id
     * is the voice clip.
     */
    private boolean existVoice = false;
    /**
     * Shared with HoriPicAdapter. Bitmaps are recycled and removed here when their path leaves the
     * strip, and all of them are recycled in onDestroy.
     */
    private HashMap<String, Bitmap> mapPics = new HashMap<>();

    private ArrayList<String> tags = new ArrayList<>();

    private static final int FLING_MIN_DISTANCE = 20;
    private static final int FLING_MIN_VELOCITY = 200;
}

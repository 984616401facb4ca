/*
 * Shows a popup menu that lets the user take a photo with the camera or pick one from the image
 * gallery. The chosen activity is started for a result from the Fragment when one was given, or
 * else from the Activity. The Activity and Fragment constructors build the menu and choose the
 * output file once. The caller's onActivityResult then receives PHOTOHRAPH or PHOTOZOOM and can
 * read a camera shot from getSavePictrueFile. The Context-only constructor sets no content view
 * and no file.
 */
package com.zenrilor.supermarket.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.zenrilor.supermarket.R;
import com.branedor.lib.util.DateTimeHelper;
import com.branedor.lib.util.SDCardUtil;

import java.io.File;

public class TakePhotoView extends PopupWindow {
    public static final int NONE = 0;
    /**
     * Request codes the host matches in onActivityResult: PHOTOHRAPH for the camera and PHOTOZOOM
     * for the gallery pick.
     */
    public static final int PHOTOHRAPH = 101;// 拍照
    public static final int PHOTOZOOM = 102;
    public static final int PHOTORESOULT = 103;
    public static final String IMAGE_UNSPECIFIED = "image/*";

    private View mMenuView;
    private Button btn_pick_photo = null;
    private Button btn_take_photo = null;
    private Button btn_cancel = null;
    private Activity mActivity;
    private Fragment mFragment = null;
    Context mContext;

    /**
     * Target path for the camera shot; it stays null with the Context-only constructor unless
     * setSavePictrueFile is called.
     */
    private File savePictrueFile = null;

    public File getSavePictrueFile() {
        return savePictrueFile;
    }

    public void setSavePictrueFile(File savePictrueFile) {
        this.savePictrueFile = savePictrueFile;
    }

    // 路径初始化
    private void initFile() {
        // Falls back to the app cache directory when no SD card is available.
        String sdcardPath = mContext.getCacheDir().getAbsolutePath();
        if (SDCardUtil.isSDCardEnable()) {
            sdcardPath = SDCardUtil.getSDCardPath("/dkhs/photo");
            File file = new File(sdcardPath);
            if (!file.exists()) {
                file.mkdirs();
            }
        }
        // Only a path is built here, no file is created. It is chosen once per popup instance, so
        // repeated camera shots from the same popup write to the same file.
        String fileName = DateTimeHelper.TimeForMsgID() + ".jpg";
        savePictrueFile = new File(sdcardPath, fileName);

    }

    public TakePhotoView(Activity context) {
        super(context);
        this.mContext = context;
        initPhotoView(context);
    }

    public TakePhotoView(Context context) {
        super(context);
        this.mContext = context;
    }

    /**
     * With a Fragment, results are delivered to that fragment's onActivityResult instead of the
     * Activity's.
     */
    public TakePhotoView(Fragment fragment) {
        super(fragment.getActivity());
        this.mFragment = fragment;
        this.mContext = fragment.getActivity();
        initPhotoView(fragment.getActivity());
    }

    private void initPhotoView(Activity context) {
        initFile();
        mActivity = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(
                R.layout.take_photo, null);
        mMenuView.findViewById(R.id.rl_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        btn_take_photo = (Button) mMenuView.findViewById(R.id.btn_take_photo);
        btn_pick_photo = (Button) mMenuView.findViewById(R.id.btn_pick_photo);
        btn_cancel = (Button) mMenuView.findViewById(R.id.btn_cancel);
        // 取消按钮
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // 销毁弹出框
                dismiss();
            }
        });
        // 设置按钮监听
        btn_take_photo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The camera app writes the full image to this file URI, passed as EXTRA_OUTPUT,
                // rather than returning it in the result.
                Uri imageUri = Uri.fromFile(savePictrueFile);
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                if (mFragment != null) {
                    mFragment.startActivityForResult(intent, PHOTOHRAPH);
                } else {
                    mActivity.startActivityForResult(intent, PHOTOHRAPH);
                }
            }
        });
        btn_pick_photo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // 打开图库
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
                if (mFragment != null) {
                    mFragment.startActivityForResult(intent, PHOTOZOOM);
                } else {
                    mActivity.startActivityForResult(intent, PHOTOZOOM);
                }

            }
        });
        this.setContentView(mMenuView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable, with a translucent black background drawable set, so the popup takes focus
        // for key events and covers the screen behind the menu.
        this.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        this.setBackgroundDrawable(dw);

        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // The top of pop_layout marks where the menu panel starts; a touch released above
                // it counts as a tap outside.
                int height = mMenuView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Returns true for every event, so all touches on the menu view are consumed here.
                return true;
            }
        });

    }

}

/*
 * Shows a horizontal strip of square picture tiles, one per FankuiPic entry, sized so five fit
 * across the screen after a 72dp allowance. When a tile is bound, a picture whose original path is
 * already a key in the shared bitmap map is shown from that map. Otherwise the file is compressed
 * into a copy under the SdxUplodPic folder on external storage, shown, stored as the entry's
 * compressPath and added to the map. An entry whose path is the string "empty" gets a blank tile.
 * Click and long-press callbacks reach a row only if they were set before that row was bound.
 */
package com.zenrilor.supermarket.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenrilor.supermarket.R;
import com.zenrilor.supermarket.model.FankuiPic;
import com.zenrilor.supermarket.utils.Constants;
import com.zenrilor.supermarket.utils.UiUtil;
import com.branedor.lib.util.ImageUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Recyclview图片样式
 */
public class HoriPicAdapter extends RecyclerView.Adapter<HoriPicAdapter.ViewHolder> {
    private OnItemClickLitener mOnItemClickLitener;
    private OnLongItemClickListener mOnLongItemClickListener;
    private LayoutInflater mInflater;
    /**
     * Held by reference, so setData swaps the whole list. Every bound entry must have a non-null
     * orignalPath.
     */
    private ArrayList<FankuiPic> fankuiPics;
    /**
     * Cache from original path to compressed bitmap, supplied by the caller so it can outlive this
     * adapter. When it is null, no bitmap is ever set for a non-"empty" entry.
     */
    private HashMap<String, Bitmap> mapPics;
    private Context context;
    private Handler handler;

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public void setOnLongItemClickLitener(OnLongItemClickListener mOnLongItemClickListener) {
        this.mOnLongItemClickListener = mOnLongItemClickListener;
    }

    public HoriPicAdapter(Context context, ArrayList<FankuiPic> fankuiPics, HashMap<String, Bitmap> mapPics) {
        mInflater = LayoutInflater.from(context);
        this.context = context;
        this.fankuiPics = fankuiPics;
        this.mapPics = mapPics;
        this.handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

            }
        };
    }

    public void setData(ArrayList<FankuiPic> fankuiPics) {
        this.fankuiPics = fankuiPics;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return fankuiPics.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView img_pic;
        RelativeLayout rela_hori;

        public ViewHolder(View arg0) {
            super(arg0);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = mInflater.inflate(R.layout.layout_hori_pic_item, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.img_pic = (ImageView) view.findViewById(R.id.img_pic);
        viewHolder.rela_hori = (RelativeLayout) view.findViewById(R.id.rela_hori);
        // Tile side is a fifth of the width left after 72dp. For example, on a 1080px screen where
        // 72dp converts to 216px, (1080 - 216) / 5 gives 172px square tiles, each with a 12dp left
        // margin.
        int pic_height = (Constants.screenWidth - UiUtil.dip2px(context, 72)) / 5;
        int right_m = UiUtil.dip2px(context, 12);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(pic_height, pic_height);
        params.leftMargin = right_m;
        viewHolder.rela_hori.setLayoutParams(params);

        return viewHolder;
    }

    /**
     * Returns the file a picture is compressed into. A path already containing SdxUplodPic is
     * returned unchanged; any other path gets a fresh, empty file of the same name inside that
     * folder.
     */
    public File getUploadPath(String path) {
        if (path.contains("/SdxUplodPic")) {
            return new File(path);
        }
        File folder = new File(Environment.getExternalStorageDirectory(), "/SdxUplodPic");
        if (!folder.exists() && !folder.isDirectory()) {
            folder.mkdir();
        }
        // The timestamp name survives only when the path has no slash; "/sdcard/DCIM/a.jpg" yields
        // "a.jpg".
        String filename = System.currentTimeMillis() + ".jpg";
        try {
            int index = path.lastIndexOf("/");
            if (-1 != index) {
                filename = path.substring(path.lastIndexOf("/") + 1);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        File file = new File(Environment.getExternalStorageDirectory(), "/SdxUplodPic/" + filename);
        // An existing file of that name is deleted first so createNewFile starts it empty.
        // Failures are only printed, and the File is returned regardless.
        if (file.exists()) {
            file.delete();
        }
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {

        // Captured here so the long-press check below sees the entry as it was at bind time.
        final String filePath = fankuiPics.get(position).orignalPath;

        if (!filePath.equals("empty")) {
            if (mapPics != null && mapPics.containsKey(filePath)) {
                viewHolder.img_pic.setImageBitmap(mapPics.get(filePath));
            } else if (mapPics != null && !mapPics.containsKey(filePath)) {
                File file = getUploadPath(fankuiPics.get(position).orignalPath);
                final Bitmap bitmap = ImageUtils.compressImageFormLocalFile(context, filePath, file);
                if (bitmap != null) {
                    viewHolder.img_pic.setImageBitmap(bitmap);
                    fankuiPics.get(position).compressPath = file.getPath();
                    mapPics.put(filePath, bitmap);
                    Log.i("recyclerecycle", "displayPics 添加 " + bitmap.toString());
                }
            }
        } else {
            // Placeholder tile: clears any bitmap a recycled view still holds.
            viewHolder.img_pic.setImageBitmap(null);
        }

        // position is fixed at bind time, so callbacks report the index from this view's most
        // recent bind.
        if (mOnItemClickLitener != null) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickLitener.onItemClick(viewHolder.itemView, position);
                }
            });
        }
        if (mOnLongItemClickListener != null) {
            viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (!filePath.equals("empty")) {
                        mOnLongItemClickListener.onLongItemClick(viewHolder.itemView, position);
                    }
                    // A handled long press is consumed; on an empty tile it is left unconsumed,
                    // so the normal click listener may also fire.
                    return !filePath.equals("empty");
                }
            });
        }
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);

    }

    public interface OnLongItemClickListener {
        void onLongItemClick(View view, int position);

    }

}

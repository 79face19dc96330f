/*
 * Shows a list of photo paths or URLs as image tiles in a RecyclerView. Each tile is loaded
 * through GlideApp as a center-cropped image, with a low-resolution thumbnail shown first. A click
 * on a tile is passed to an optional OnItemClickListener along with the tile's position. The path
 * list is the caller's list, kept by reference.
 */
package com.zalritra.hbzs.adapter.strategy;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalritra.hbzs.R;
import com.sunfusheng.glideimageview.progress.GlideApp;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:提问照片适配器
 */
public class QuestionPhotoAdapter extends RecyclerView.Adapter<QuestionPhotoAdapter.PhotoViewHolder> {

    private Context mContext;
    private LayoutInflater inflater;
    private List<String> photoPaths = new ArrayList<>();
    private OnItemClickListener mOnClickListener;

    public interface OnItemClickListener {
        void onClick(int position);
    }

    public QuestionPhotoAdapter(Context context, List<String> source) {
        // The caller's list replaces the initial empty list, so getItemCount follows that list's
        // size.
        this.photoPaths = source;
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Reuses the photo picker's item layout; the view holder hides its selection overlay.
        View itemView = inflater.inflate(R.layout.__picker_item_photo, parent, false);
        return new PhotoViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final PhotoViewHolder holder, final int position) {
        try {
            // thumbnail(0.1f) first shows a copy at a tenth of the full size while the full image
            // loads. The picker drawables stand in while loading and when loading fails.
            GlideApp.with(mContext).load(photoPaths.get(position))
                .centerCrop()
                .thumbnail(0.1f)
                .placeholder(R.drawable.__picker_ic_photo_black_48dp)
                .error(R.drawable.__picker_ic_broken_image_black_48dp)
                .into(holder.ivPhoto);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Clicks are wired only when a listener exists at bind time, so setOnItemClickListener
        // must be called before rows are bound for them to respond.
        if (mOnClickListener != null) {
            holder.ivPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mOnClickListener.onClick(position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return photoPaths.size();
    }

    public void setOnItemClickListener(OnItemClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }

    public static class PhotoViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivPhoto;

        private View vSelected;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            this.ivPhoto = itemView.findViewById(R.id.iv_photo);
            // The layout's selection marker has no use for these tiles, so it is hidden as soon as
            // the holder is made.
            this.vSelected = itemView.findViewById(R.id.v_selected);
            vSelected.setVisibility(View.GONE);
        }
    }
}

/*
 * Shows photos in a RecyclerView, given as file paths. Any entry whose path contains
 * "ic_up_picture" renders the bundled up-picture image instead of a file. Every image is
 * centre-cropped, with a tenth-size thumbnail shown first and picker icons used as placeholder and
 * error images. An optional listener receives the position of a tapped image. The selection
 * overlay from the shared picker layout is hidden on every holder.
 */
package com.zalritra.hbzs.adapter.home;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalritra.hbzs.R;
import com.sunfusheng.glideimageview.progress.GlideApp;

import java.io.File;
import java.util.ArrayList;

public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder> {
    /**
     * The constructor replaces this initial list, so passing null makes getItemCount throw.
     */
    private ArrayList<String> photoPaths = new ArrayList<>();
    private OnItemClickListener mOnClickListener;
    private Context mContext;
    private LayoutInflater inflater;

    public PhotoAdapter(Context mContext, ArrayList<String> photos) {
        this.photoPaths = photos;
        this.mContext = mContext;
        this.inflater = LayoutInflater.from(mContext);
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View itemView = inflater.inflate(R.layout.__picker_item_photo, parent, false);
        return new PhotoViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final PhotoViewHolder holder, final int i) {
        // Each path is turned into a file Uri. The marker check runs on the Uri string, so any
        // path containing "ic_up_picture" is matched.
        Uri uri = Uri.fromFile(new File(photoPaths.get(i)));
        if (uri.toString().contains("ic_up_picture")) {
            // Loads the bundled resource instead of a file for the marker entry.
            GlideApp.with(mContext)
                    .load(R.mipmap.ic_up_picture)
                    .centerCrop()
                    .thumbnail(0.1f)
                    .placeholder(R.drawable.__picker_ic_photo_black_48dp)
                    .error(R.drawable.__picker_ic_broken_image_black_48dp)
                    .into(holder.ivPhoto);
        } else {
            GlideApp.with(mContext)
                    .load(uri)
                    .centerCrop()
                    .thumbnail(0.1f)
                    .placeholder(R.drawable.__picker_ic_photo_black_48dp)
                    .error(R.drawable.__picker_ic_broken_image_black_48dp)
                    .into(holder.ivPhoto);
        }

        // The listener is checked at bind time. When it is null no handler is attached, and a
        // recycled holder keeps whatever handler it already had.
        if (mOnClickListener != null) {
            holder.ivPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnClickListener.onClick(i);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return photoPaths.size();
    }

    /**
     * Call this before rows are bound, because only later binds attach the handler.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.mOnClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onClick(int i);
    }

    /**
     * Static, so the holder carries no reference to the adapter.
     */
    public static class PhotoViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivPhoto;
        private View vSelected;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            ivPhoto = itemView.findViewById(R.id.iv_photo);
            vSelected = itemView.findViewById(R.id.v_selected);
            // The overlay is hidden once when the holder is created, and nothing in this adapter
            // shows it again.
            vSelected.setVisibility(View.GONE);
        }
    }

}

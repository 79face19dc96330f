/*
 * Generic row holder for list adapters: get either inflates a layout and attaches a new holder to
 * its root as the tag, or returns the holder already tagged on a recycled view. Child views are
 * looked up once by id and cached. The setter methods then bind text, visibility, images or child
 * views by id, and most of them return the holder so calls can be chained.
 */
package com.zalritra.hbzs.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalritra.hbzs.R;
import com.zalritra.hbzs.view.AutoLinefeedLayout;
import com.sunfusheng.glideimageview.GlideImageView;
import com.sunfusheng.glideimageview.progress.GlideApp;

public class ViewHolder {

    /**
     * Kept from the first inflation, so a recycled holder keeps the context it was created with,
     * and the URL image loaders use that context.
     */
    private Context context;
    // 存储View的缓存集合
    private final SparseArray<View> views;
    // 布局根View
    private View convertView;

    private ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {

        this.context = context;

        // 初始化缓存集合
        this.views = new SparseArray<>();
        convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // Storing the holder as the tag is what lets get recover it when the same root view is
        // passed back for reuse.
        convertView.setTag(this);
    }

    /**
     * The position argument is not read, and layoutId is used only when convertView is null, so a
     * recycled view must come from the same layout.
     */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId, position);
        } else {
            return (ViewHolder) convertView.getTag();
        }
    }

    /**
     * 通过id获取控件
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        // 从集合中取出控件
        View view = views.get(id);
        if (view == null) {
            // 从布局View上去控件
            view = convertView.findViewById(id);
            // 存入集合
            views.put(id, view);
        }
        // The cast is unchecked, so asking for the wrong widget type fails with a
        // ClassCastException at the caller's assignment, not inside this method.
        return (T) view;
    }

    /**
     * 获取根View
     */
    public View getConvertView() {
        return convertView;
    }

    public ViewHolder setText(int id, String text) {
        TextView mTextView = getView(id);
        mTextView.setText(text);
        return this;
    }

    //为流式布局添加布局
    public void AddView(int id,View view){
        AutoLinefeedLayout mlllinear=getView(id);
        mlllinear.addView(view);
    }

    //移除流式布局的所有子view
    public void removeAllViews(int id){
        AutoLinefeedLayout mlllinear=getView(id);
        mlllinear.removeAllViews();
    }

    public ViewHolder setVisibilityS(int id, int visibility) {
        View mView = getView(id);
        mView.setVisibility(visibility);
        return this;
    }

    public ViewHolder setImageResource(int id, int drawableRes) {
        ImageView imageView = getView(id);
        imageView.setImageResource(drawableRes);
        return this;
    }

    public ViewHolder setImageBitmap(int id, Bitmap bitmap) {
        ImageView imageView = getView(id);
        imageView.setImageBitmap(bitmap);
        return this;
    }

    public ViewHolder setImageViewByUrl(int id, String url) {
        // The application context ties the load to the app rather than to a screen; the same
        // default image covers loading and failure, and a half-size thumbnail is shown first.
        GlideApp.with(context.getApplicationContext())
                .load(url)
                .placeholder(R.mipmap.ic_default_square)
                .error(R.mipmap.ic_default_square)
                .thumbnail(0.5f)
                .into((ImageView) getView(id));
        return this;
    }

    public ViewHolder setGlideImageViewByUrl(int id, String url) {
        GlideApp.with(context.getApplicationContext())
                .load(url)
                .placeholder(R.mipmap.ic_default_square)
                .error(R.mipmap.ic_default_square)
                .thumbnail(0.5f)
                .into((GlideImageView) getView(id));
        return this;
    }

}

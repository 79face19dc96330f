/*
 * Binds a list of ZsalBean cases to RecyclerView rows, each showing a cover, the designer's
 * avatar, a title and one combined area, house and style line. onCreateViewHolder inflates a row,
 * and ViewHolder caches its views. onBindViewHolder fills those views from the bean at the
 * position. By default a tap on a row opens CircleDetailsActivity with the case id. If a listener
 * was set through setOnItemClickListener before the row was bound, that listener takes the tap and
 * receives the position instead. The adapter keeps a reference to the caller's list, so
 * getItemCount always reports that list's current size.
 */
package com.zalritra.hbzs.adapter.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalritra.hbzs.R;
import com.zalritra.hbzs.activity.circle.CircleDetailsActivity;
import com.zalritra.hbzs.bean.ZsalBean;
import com.sunfusheng.glideimageview.GlideImageView;
import com.sunfusheng.glideimageview.progress.GlideApp;

import java.util.List;

public class LgmtAdapter extends RecyclerView.Adapter<LgmtAdapter.ViewHolder> {

    private Context context;
    private List<ZsalBean> list;
    /**
     * Optional. While this is null, a row tap opens the details screen instead.
     */
    private OnItemClickListener mOnClickListener;

    public LgmtAdapter(Context context, List<ZsalBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayout = LayoutInflater.from(context).inflate(R.layout.item_lgmt_layout, parent, false);
        return new ViewHolder(itemLayout);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final ZsalBean bean = list.get(position);

        // The same short rectangle default image shows while the cover loads and when the load
        // fails.
        GlideApp.with(context).load(bean.getCoverImg())
                .error(R.mipmap.ic_default_rect_short)
                .placeholder(R.mipmap.ic_default_rect_short).into(holder.coverView);

        holder.avatarView.loadImage(bean.getDesignerAvatar(), R.mipmap.ic_launcher);
        holder.titleView.setText(bean.getName());

        String area = bean.getArea();
        String houseName = bean.getHouseName();
        String styleName = bean.getStyleName();
        // getArea, getHouseName and getStyleName must not return null, because each one is
        // compared with equals. An empty part drops out along with its separator. For example,
        // "89", "A", "B" gives "89㎡ | A | B", with an empty house name it gives "89㎡ | B", and with
        // an empty area "A | B" (a leading separator is dropped).
        area = area.equals("") ? "" : area + "\u33a1";
        houseName = houseName.equals("") ? "" : " | " + houseName;
        styleName = styleName.equals("") ? "" : " | " + styleName;

        // The regex only strips a separator at the very start, which happens when the area is
        // empty. For example, an empty area and house name with style "B" gives " | B", shown as
        // "B". When all three are empty the label is cleared.
        holder.areaView.setText((area + houseName + styleName).replaceFirst("^ \\| ", ""));

        // A new handler is attached on every bind, so a recycled holder never opens the case of
        // the item it showed before.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, CircleDetailsActivity.class);
                intent.putExtra("caseId", bean.getCaseId());
                context.startActivity(intent);
            }
        });

        // Setting this second handler replaces the one above, so the details screen is not opened
        // from here. The position is captured at bind time and is not re-read when the tap
        // happens.
        if (mOnClickListener != null) {
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnClickListener.onClick(position);
                }
            });
        }
    }


    /**
     * Looks up the five row views once per inflated row. The explicit cast requires rl_lgmt to be
     * a RelativeLayout.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout container;
        ImageView coverView;
        GlideImageView avatarView;
        TextView titleView;
        TextView areaView;

        public ViewHolder(View view) {
            super(view);
            container = (RelativeLayout) view.findViewById(R.id.rl_lgmt);
            coverView = view.findViewById(R.id.img_url);
            avatarView = view.findViewById(R.id.img_avator);
            titleView = view.findViewById(R.id.tv_title);
            areaView = view.findViewById(R.id.tv_area);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Ids equal positions, so an item's id changes whenever items are inserted or removed before
     * it.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Affects only rows bound after this call. Rows already bound keep the details-screen handler
     * until they are bound again.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.mOnClickListener = onItemClickListener;
    }

    /**
     * Receives the adapter position captured when the row was bound.
     */
    public interface OnItemClickListener {
        void onClick(int index);
    }

}

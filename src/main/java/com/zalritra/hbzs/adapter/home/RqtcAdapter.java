/*
 * Adapter for featured package cards. Each ZztcBean supplies a logo url, loaded through
 * GlideImageView with a default image, plus a package name and a price.
 */
package com.zalritra.hbzs.adapter.home;

import android.content.Context;

import com.zalritra.hbzs.R;
import com.zalritra.hbzs.adapter.CommonAdaper;
import com.zalritra.hbzs.adapter.ViewHolder;
import com.zalritra.hbzs.bean.ZztcBean;
import com.sunfusheng.glideimageview.GlideImageView;

import java.util.List;

//首页精选套餐适配器（logo、套餐名、价格）
public class RqtcAdapter extends CommonAdaper<ZztcBean> {

    public RqtcAdapter(Context context, List<ZztcBean> list) {
        super(context, list, R.layout.item_rqtc);
    }

    @Override
    public void convert(ViewHolder holder, ZztcBean bean) {
        GlideImageView logo = holder.getView(R.id.img_rqtc);
        // ic_default_rect is passed to loadImage as the default image for the logo.
        logo.loadImage(bean.getLogo(), R.mipmap.ic_default_rect);
        holder.setText(R.id.tv_combo, bean.getCombo());
        // The price is shown as received, like the package list (ZztcAdapter).
        holder.setText(R.id.tv_price, bean.getPrice());
    }
}

/*
 * Adapter for home shortcuts: each KsbjBean's drawable id and title fill img_ksbj and tv_title.
 */
package com.zalritra.hbzs.adapter.home;

import android.content.Context;

import com.zalritra.hbzs.R;
import com.zalritra.hbzs.adapter.CommonAdaper;
import com.zalritra.hbzs.adapter.ViewHolder;
import com.zalritra.hbzs.bean.KsbjBean;

import java.util.List;

//首页快速入口适配器（图标 + 标题）
public class KsbjAdapter extends CommonAdaper<KsbjBean> {

    /**
     * Beans are shown in list order, one per cell.
     */
    public KsbjAdapter(Context context, List<KsbjBean> list) {
        super(context, list, R.layout.item_ksbj);
    }

    @Override
    public void convert(ViewHolder holder, KsbjBean bean) {
        // img is a drawable resource id (Config.imgXqlp).
        holder.setImageResource(R.id.img_ksbj, bean.getImg())
                .setText(R.id.tv_title, bean.getTitle());
    }
}

package com.zalritra.hbzs.adapter.strategy;

import android.content.Context;
import android.view.View;

import com.zalritra.hbzs.R;
import com.zalritra.hbzs.adapter.CommonAdaper;
import com.zalritra.hbzs.adapter.ViewHolder;
import com.zalritra.hbzs.bean.QuestionStyleBean;

import java.util.List;

//问题分类适配器（分类名 + 选中标记）
public class QuestionStyleAdapter extends CommonAdaper<QuestionStyleBean> {

    public QuestionStyleAdapter(Context context, List<QuestionStyleBean> list) {
        super(context, list, R.layout.item_question_style);
    }

    @Override
    public void convert(ViewHolder holder, QuestionStyleBean bean) {
        // The screen sets check on the tapped row only and then notifies, so every row sets its
        // mark both ways.
        holder.setText(R.id.tv_name, bean.getStyle())
                .setVisibilityS(R.id.tv_check, bean.isCheck() ? View.VISIBLE : View.GONE);
    }
}

package com.zalritra.hbzs.adapter.strategy;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalritra.hbzs.R;
import com.zalritra.hbzs.bean.QuestionStyleBean;

import java.util.List;

//问题分类适配器（分类名 + 选中标记）
public class QuestionStyleAdapter extends BaseAdapter {
    private Context context;
    private List<QuestionStyleBean> list;

    public QuestionStyleAdapter(Context context, List<QuestionStyleBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_question_style, parent, false);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.check = (TextView) convertView.findViewById(R.id.tv_check);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        QuestionStyleBean bean = list.get(position);
        holder.name.setText(bean.getStyle());
        // The screen sets check on the tapped row only and then notifies, so every row sets its
        // mark both ways.
        if (bean.isCheck()) {
            holder.check.setVisibility(View.VISIBLE);
        } else {
            holder.check.setVisibility(View.GONE);
        }
        return convertView;
    }

    class ViewHolder {
        TextView name, check;
    }
}

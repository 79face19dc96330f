/*
 * Lists the answers to a forum question from a list of QuestionDetailBean, with avatar, nickname,
 * answer text, time, like count and an icon for whether the answer is liked. Each getView binds
 * the bean and attaches a click listener to the like area. Tapping an unliked answer posts its
 * reply id, together with the sequence and city from Config, to Config.ZXLT_DZ through XUtil. On a
 * 200 response the bean is marked liked and its count raised, and notifyDataSetChanged rebinds the
 * rows so the new icon and count appear. Other codes and errors only show a toast.
 */
package com.zalritra.hbzs.adapter.strategy;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.zalritra.hbzs.R;
import com.zalritra.hbzs.bean.QuestionDetailBean;
import com.zalritra.hbzs.util.Config;
import com.zalritra.hbzs.util.MyCallBack;
import com.zalritra.hbzs.util.UIUtil;
import com.zalritra.hbzs.util.XUtil;
import com.sunfusheng.glideimageview.progress.GlideApp;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 回答适配器
 */
public class QuestionDetailAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference, so the beans updated after a like are the same objects the caller holds.
     */
    List<QuestionDetailBean> items;

    public QuestionDetailAdapter(Context context, List<QuestionDetailBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The bean is final so the click listener and callback below can update it after getView
        // returns.
        final QuestionDetailBean bean = items.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_decorate_detail, parent, false);

            holder.avatar = convertView.findViewById(R.id.img_head);
            holder.nickName = convertView.findViewById(R.id.tv_name);
            holder.content = convertView.findViewById(R.id.tv_answer);
            holder.time = convertView.findViewById(R.id.tv_time);
            holder.likeLayout = convertView.findViewById(R.id.ll_dz);
            holder.likeCount = convertView.findViewById(R.id.tv_dz);
            holder.likeIcon = convertView.findViewById(R.id.img_dz);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        try {
            GlideApp.with(context).load(bean.getAvatarUrl())
                .placeholder(R.mipmap.ic_default_square)
                .error(R.mipmap.ic_default_square)
                .into(holder.avatar);
            holder.nickName.setText(bean.getNickName());
            holder.content.setText(bean.getContent());
            holder.time.setText(bean.getCreateTime());
            holder.likeCount.setText(bean.getCount());
            // dztype "0" means not yet liked and shows the unliked icon; any other value shows the
            // liked one.
            if (bean.getDztype().equals("0")) {
                holder.likeIcon.setImageResource(R.mipmap.ic_wdz);
            } else {
                holder.likeIcon.setImageResource(R.mipmap.ic_dz);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A new listener is set on each bind and replaces the one from the row's previous
        // position, so a recycled row acts on its current bean.
        holder.likeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an unliked answer sends a request; tapping a liked one does nothing.
                if (bean.getDztype().equals("0")) {
                    // The loading dialog opened here is closed on both the success path and the
                    // error path.
                    UIUtil.showLoadingDialog(context);
                    // LinkedHashMap keeps insertion order, so Gson writes sequence, city and
                    // targetId in that order.
                    Map<String, Object> params = new LinkedHashMap<>();
                    params.put("sequence", Config.SEQUENCE);
                    params.put("city", Config.CITY);
                    params.put("targetId", bean.getBbsReplyId());
                    String content = new Gson().toJson(params);
                    XUtil.Post(Config.ZXLT_DZ, content, new MyCallBack<String>() {
                        @Override
                        public void onSuccess(String result) {
                            super.onSuccess(result);
                            JSONObject object = JSONObject.parseObject(result);
                            int code = object.getInteger("code");
                            String message = object.getString("message");
                            // Only code 200 changes local state; any other code shows the server's
                            // message instead.
                            if (code == 200) {
                                bean.setDztype("1");
                                // The count is kept as a string: "12" is parsed to 12, raised to
                                // 13 and stored back as "13".
                                bean.setCount(Integer.valueOf(bean.getCount()) + 1 + "");
                                Toast.makeText(context, "点赞成功", Toast.LENGTH_SHORT).show();
                                // Rebinding all rows makes getView read the updated dztype and
                                // count, switching the icon and number.
                                notifyDataSetChanged();
                            } else {
                                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                            }
                            UIUtil.closeLoadingDialog();
                        }

                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {
                            super.onError(ex, isOnCallback);
                            UIUtil.closeLoadingDialog();
                            // String concatenation turns a missing exception message into the text
                            // null rather than passing null.
                            Toast.makeText(context, "" + ex.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        ImageView avatar;
        TextView nickName;
        TextView content;
        TextView time;
        LinearLayout likeLayout;
        TextView likeCount;
        ImageView likeIcon;
    }
}

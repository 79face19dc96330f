package com.zalritra.hbzs.frag;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalritra.hbzs.R;
import com.zalritra.hbzs.activity.my.GoodsDetailActivity;
import com.zalritra.hbzs.adapter.CommonAdaper;
import com.zalritra.hbzs.adapter.ViewHolder;
import com.zalritra.hbzs.util.HttpUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.frag_default_style)
public class SpcgFragment extends Fragment {

    View rootView;//缓存Fragment view

    @ViewInject(R.id.gv_model_room)
    private GridView gv;
    CommonAdaper adapter;
    @ViewInject(R.id.empty)
    private View mEmptyLayout;
    @ViewInject(R.id.refreshLayout)
    private RefreshLayout refreshLayout;

    private String classifyId;
    private int page = 1;
    private int pages = 1;

    private JSONArray list = new JSONArray();


    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case 1:
                    JSONObject result = (JSONObject) msg.obj;
                    pages = result.getInteger("pageTotal");
                    JSONArray goods = result.getJSONArray("good");
                    if (page == 1) {
                        list.clear();
                        if (goods.size() < 1) {
                            mEmptyLayout.setVisibility(View.VISIBLE);
                        } else {
                            mEmptyLayout.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        mEmptyLayout.setVisibility(View.INVISIBLE);
                    }

                    if (page < pages) {
                        page++;
                        refreshLayout.setLoadmoreFinished(false);
                    } else {
                        refreshLayout.setLoadmoreFinished(true);
                    }
                    list.addAll(goods);
                    refreshLayout.finishLoadmore();
                    refreshLayout.finishRefresh();
                    adapter.notifyDataSetChanged();
                    break;
                default:
                    break;

            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = x.view().inject(this, inflater, container);
        classifyId = getArguments().getString("roomId");
        adapter = new CommonAdaper<Object>(getActivity(), list, R.layout.item_spcg_list) {

            public void convert(ViewHolder holder, Object item) {
                JSONObject object = (JSONObject) item;
                holder.setText(R.id.itme_spcg_name, object.getString("goodName"));
                holder.setText(R.id.itme_spcg_jhj, object.getString("inPrice"));
                holder.setGlideImageViewByUrl(R.id.itme_spcg_image, object.getString("logo"));

            }
        };
        gv.setAdapter(adapter);
        HttpUtil.loaderClassifyData(getActivity(), handler, page, classifyId);
        initRefresh();
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                JSONObject jsonObject = list.getJSONObject(position);
                GoodsDetailActivity.openActivity(getActivity(), jsonObject.getString("goodId"));
            }
        });
        return rootView;
    }

    private void initRefresh() {
        refreshLayout.setRefreshHeader(new ClassicsHeader(getActivity()));
        refreshLayout.setRefreshFooter(new ClassicsFooter(getActivity()));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                page = 1;
                HttpUtil.loaderClassifyData(getActivity(), handler, page, classifyId);
                layout.finishRefresh();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout layout) {
                HttpUtil.loaderClassifyData(getActivity(), handler, page, classifyId);
                layout.finishLoadmore();
            }
        });
    }
    public static SpcgFragment newInstance(String roomId) {
        SpcgFragment newFragment = new SpcgFragment();
        Bundle bundle = new Bundle();
        bundle.putString("roomId", roomId);
        newFragment.setArguments(bundle);
        return newFragment;
    }
}

/*
 * Plays videos from a paged list: a player at the top, a header with the current video's title,
 * lecturer and description, and the rows below with load-more only. Requests go through HttpUtil,
 * whose replies arrive at the handler as message 1 (a page of videos), 2 (the intro for the
 * dialog) or 3 (a failed page). The first page builds the adapter and starts the video at the
 * static MyApp.VIDEOPLAYINDEX. Tapping a row changes that index and switches the video through
 * startVideoPlsy, and onPause releases playback.
 */
package com.zalritra.hbzs.activity.strategy;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayer;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalritra.hbzs.CustomView.MyJZVideoPlayerStandard;
import com.zalritra.hbzs.R;
import com.zalritra.hbzs.activity.BaseActivity;
import com.zalritra.hbzs.adapter.my.VideoPlayAdapter;
import com.zalritra.hbzs.app.MyApp;
import com.zalritra.hbzs.dialog.VideoIntroDialog;
import com.zalritra.hbzs.util.HttpUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.sunfusheng.glideimageview.progress.GlideApp;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_spxzx)
public class VideoPlayActivity extends BaseActivity {

    @ViewInject(R.id.spxzx_splv)
    private ListView lv;
    private SmartRefreshLayout refreshLayout;
    /**
     * Set in initView from the activity layout; startVideoPlsy loads each chosen video into it.
     */
    private MyJZVideoPlayerStandard myJZVideoPlayerStandard;
    private VideoPlayAdapter adapter;
    /**
     * These live in the inflated list header, not the activity layout, and show the current
     * video's details.
     */
    private TextView title, username, jj;

    private JSONArray list = new JSONArray(); // 列表
    /**
     * One-based page to request next; the handler advances it while pages remain.
     */
    private int page = 1;

    public static void openActivity(Context context) {
        context.startActivity(new Intent(context, VideoPlayActivity.class));
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Case 1 handles a page of videos, case 2 the intro text and image for the dialog,
            // case 3 a page that failed to load.
            switch (msg.what) {
                case 1:
                    JSONObject json = (JSONObject) msg.obj;
                    int pageTotal = json.getInteger("pageTotal");
                    JSONArray videolist = json.getJSONArray("videolist");
                    if (page == 1) {
                        list.clear();
                    }
                    list.addAll(videolist);
                    // Only a page-1 response creates the adapter. Later pages rely on it already
                    // existing. A MyApp.VIDEOPLAYINDEX past the new list (a video picked from a
                    // later page) falls back to the first video.
                    if (page == 1) {
                        adapter = new VideoPlayAdapter(VideoPlayActivity.this,list);
                        lv.setAdapter(adapter);
                        if(list.size()>0){
                            if (MyApp.VIDEOPLAYINDEX >= list.size()) MyApp.VIDEOPLAYINDEX = 0;
                            startVideoPlsy(MyApp.VIDEOPLAYINDEX);
                            myJZVideoPlayerStandard.startVideo();
                        }
                    }
                    // Example with pageTotal 2: the page-1 reply moves page to 2 and keeps
                    // load-more open. The page-2 reply leaves page at 2 and closes load-more.
                    if (page < pageTotal) {
                        page++;
                        refreshLayout.setLoadmoreFinished(false);
                    } else {
                        refreshLayout.setLoadmoreFinished(true);
                    }
                    refreshLayout.finishLoadmore();
                    refreshLayout.finishRefresh();
                    // For later pages this call alone makes the existing adapter show the appended
                    // rows.
                    adapter.notifyDataSetChanged();
                    break;

                case 2:
                    JSONObject intro = (JSONObject) msg.obj;
                    // The dialog gets the intro image URL and text from the reply, and its cancel
                    // button only dismisses it.
                    VideoIntroDialog videoAlertDialog = new VideoIntroDialog(VideoPlayActivity.this,intro.getString("videoIntroImg")
                                                                            ,intro.getString("videoIntro"));
                    videoAlertDialog.setCancel(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    videoAlertDialog.create();
                    videoAlertDialog.show();
                    break;

                case 3:
                    // The footer is released so the user can pull for the same page again.
                    refreshLayout.finishLoadmore();
                    break;

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The first page is requested before initView. The handler that receives it uses lv,
        // refreshLayout and the player, which initView sets.
        HttpUtil.loaderData(VideoPlayActivity.this, handler, page);
        initView();
    }

    private void initView() {
        lv = (ListView) findViewById(R.id.spxzx_splv);
        // Added as a list header, which puts list positions one ahead of indexes into list.
        View header = LayoutInflater.from(this).inflate(R.layout.videoplay_header, null);

        title = header.findViewById(R.id.videotitle);
        username = header.findViewById(R.id.videousername);
        jj = header.findViewById(R.id.videojj);

        lv.addHeaderView(header);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The header view takes position 0 and is not a video, so a tap on it does
                // nothing. Position 3 maps to index 2.
                if (position < 1) return;
                int index = position-1;
                // Stored in MyApp, so a later page-1 reply, such as when this screen next opens,
                // starts from the same video.
                MyApp.VIDEOPLAYINDEX =  index;
                startVideoPlsy(index);
                myJZVideoPlayerStandard.startVideo();
                // Redraws the rows so the look count raised in startVideoPlsy appears.
                adapter.notifyDataSetChanged();
            }
        });
        myJZVideoPlayerStandard = (MyJZVideoPlayerStandard) findViewById(R.id.jz_video);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        initRefresh();

    }

    @Event(value = {R.id.ll_back, R.id.spxzx_js}, type = View.OnClickListener.class)
    private void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.spxzx_js:
                HttpUtil.loaderVideoIntroData(VideoPlayActivity.this, handler);
                break;
        }
    }

    /**
     * Loads the video at a list index into the header and the player without starting it; both
     * callers call startVideo next. It reports the view to the server and raises the local
     * lookCount, e.g. "7" to "8".
     */
    private void startVideoPlsy(int position){
        JSONObject jsonObject = list.getJSONObject(position);
        HttpUtil.insertVideoLookCountData(VideoPlayActivity.this,jsonObject.getString("materialId"));
        jsonObject.put("lookCount",String.valueOf(Integer.parseInt(jsonObject.getString("lookCount"))+1));

        list.set(position, jsonObject);

        String url = jsonObject.getString("url");
        String imgUrl = jsonObject.getString("imgurl");
        String videoTitle = jsonObject.getString("title");
        String lecturer = jsonObject.getString("lecturer");
        String content = jsonObject.getString("content");

        title.setText(videoTitle);
        username.setText(lecturer);
        jj.setText(content);

        // SCREEN_WINDOW_NORMAL sets the video up in the inline player rather than full screen.
        myJZVideoPlayerStandard.setUp(url, JZVideoPlayer.SCREEN_WINDOW_NORMAL, videoTitle);
        // The same square image shows while loading and on failure, and thumbnail(0.5f) first
        // shows a half-size version.
        GlideApp.with(getApplicationContext())
                .load(imgUrl)
                .placeholder(R.mipmap.ic_default_square)
                .error(R.mipmap.ic_default_square)
                .thumbnail(0.5f)
                .into(myJZVideoPlayerStandard.thumbImageView);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops and releases every JZVideoPlayer so playback ends when the screen leaves the
        // foreground.
        JZVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onBackPressed() {
        // The player gets the back press first, e.g. to leave full screen; the activity closes
        // only when the player does not consume it.
        if (JZVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    private void initRefresh() {
        // Pull-down refresh is off, so nothing here resets page, and a page-1 reply comes only
        // from the request in onCreate.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The footer stays loading until the reply, which finishes it in the handler, so
                // a second pull cannot ask for the same page again meanwhile.
                HttpUtil.loaderData(VideoPlayActivity.this, handler, page);
            }
        });
    }
}

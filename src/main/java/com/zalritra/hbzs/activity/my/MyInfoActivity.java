/*
 * Lets the logged-in user view and edit their profile: nickname, gender and avatar, with the phone
 * number shown read-only. onCreate posts a request to Config.USERS_INFO, and the reply reaches the
 * handler as message 1, where initData fills the views. One button switches updatVeiew between
 * read and edit modes, and also saves when in edit mode. Saving rejects nicknames with emoji,
 * uploads a newly picked avatar first if there is one, and then posts the changes. A successful
 * post updates Config.user and sends message 3, which shows a toast and closes the screen. Avatar
 * picking runs through PickImageWidget, fed by onActivityResult and answering through onResult or
 * onFail.
 */
package com.zalritra.hbzs.activity.my;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.zalritra.hbzs.R;
import com.zalritra.hbzs.activity.BaseActivity;
import com.zalritra.hbzs.crop.widgets.PickImageWidget;
import com.zalritra.hbzs.util.Config;
import com.zalritra.hbzs.util.MyCallBack;
import com.zalritra.hbzs.util.StringUtils;
import com.zalritra.hbzs.util.UIUtil;
import com.zalritra.hbzs.util.XUtil;
import com.sunfusheng.glideimageview.GlideImageView;

import java.io.File;
import java.util.LinkedHashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * @info 修改个人信息
 */

@ContentView(R.layout.activity_myinfo)
public class MyInfoActivity extends BaseActivity implements PickImageWidget.IconPickListener {
	@ViewInject(R.id.my_infosexview) //性别单选布局
	private LinearLayout my_infosexview;
	@ViewInject(R.id.my_infoupdate) //保存，修改
	private TextView my_infoupdate;
	@ViewInject(R.id.my_infoupdateview) // 修改，保存，取消布局
	private LinearLayout my_infoupdateview;
	@ViewInject(R.id.my_infousex)
	private TextView my_infousex; //性别显示
	/**
	 * Gender sent on save; it is read from the checked radio button and keeps its previous value
	 * when none is checked.
	 */
	private String newsex = "";
	private GlideImageView myinfo_imageView;//头像
	/**
	 * Avatar URL from the server; it is sent unchanged when no new picture has been picked.
	 */
	private String imageurl = "";//头像地址
	/**
	 * Null until a picture is picked; a non-null path makes saving upload the file before posting
	 * the profile.
	 */
	private String imagepath = null;

	@ViewInject(R.id.my_infouname) //用户昵称
	private EditText uname;
	@ViewInject(R.id.my_infousjh) // 手机号码
	private EditText my_infousjh;
	@ViewInject(R.id.my_infosex_radio)
	private RadioGroup radioGroupsex;
	@ViewInject(R.id.nan)
	private RadioButton nan;
	@ViewInject(R.id.nv)
	private RadioButton nv;

	/**
	 * Created on the main thread during construction, so its messages run there. Message 1 carries
	 * the reply's "result" object, whose "userInfo" fills the views, and message 3 signals a
	 * completed save.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					JSONObject info = ((JSONObject) msg.obj).
							getJSONObject("userInfo");
					initData(info);
					break;
				case 3:
					Toast.makeText(MyInfoActivity.this, "信息保存成功", Toast.LENGTH_SHORT).show();
					finish();
					break;
			}
		}
	};

	PickImageWidget pickImageWidget;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The activity serves both as the widget's host and as its result listener.
		pickImageWidget = new PickImageWidget(this, this);
		myinfo_imageView = findViewById(R.id.myinfo_imageView);
		myinfo_imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				pickImageWidget.show();
			}
		});
		// loaderData reads Config.user.getUserId(), so Config.user must be set before this screen
		// opens.
		loaderData(handler);
		// Setting a click listener makes the avatar clickable; this later call makes it
		// unclickable again until edit mode, so the order matters.
		updatVeiew(false);
	}

	//属性赋值
	private void initData(JSONObject userInfo) {
		uname.setText(userInfo.getString("nickName"));
		my_infousjh.setText(userInfo.getString("userName"));
		// Clearing both focus flags keeps the phone number from being edited in either mode.
		my_infousjh.setFocusableInTouchMode(false);
		my_infousjh.setFocusable(false);
		my_infousex.setText(userInfo.getString("gender"));
		my_infousex.setText(userInfo.getString("gender"));
		// Only "男" or "女" checks a radio button; any other value leaves both unchecked, and a
		// later save then sends newsex unchanged, "" if never set.
		if (userInfo.getString("gender").equals("男")) {
			nan.setChecked(true);
		} else if (userInfo.getString("gender").equals("女")) {
			nv.setChecked(true);
		}
		imageurl = userInfo.getString("avatar");
		// A value of zero or one character leaves the avatar view showing whatever it had.
		if(imageurl.length() > 1){
			myinfo_imageView.loadImage(imageurl,R.drawable.ic_loaderimage);
		}

	}

	@Event(type = View.OnClickListener.class, value = {R.id.myinfo_fanhui, R.id.my_infosave, R.id.my_infoupdate, R.id.my_myinfoabolish})
	private void onViewClicked(View view) {
		switch (view.getId()) {
			case R.id.myinfo_fanhui://退出修改界面
				finish();
				break;
			case R.id.my_infosave://保存信息
				// This case and the "保存" branch below run the same save steps.
				if (StringUtils.containsEmoji(uname.getText().toString())) {
					UIUtil.toast(this, "昵称不可含有表情");
				} else {
					// Read mode is restored at once, before the requests complete.
					updatVeiew(false);
					if (imagepath != null) {
						uploadPicture(imagepath);
					} else {
						updataData(imageurl);
					}

				}
				break;
			case R.id.my_myinfoabolish://取消保存
				updatVeiew(false);
				break;
			case R.id.my_infoupdate://处理编辑栏
				// updatVeiew sets this label to "保存" in edit mode and "修改" in read mode, so the
				// label decides whether the button saves or starts editing.
				if (my_infoupdate.getText().equals("保存")) {
					if (StringUtils.containsEmoji(uname.getText().toString())) {
						UIUtil.toast(this, "昵称不可含有表情");
					} else {
						updatVeiew(false);
						if (imagepath != null) {
							uploadPicture(imagepath);
						} else {
							updataData(imageurl);
						}
					}
				} else {
					updatVeiew(true);
				}
				break;
		}
	}

	/**
	 * 上传头像
	 */
	public void uploadPicture(String filePath) {

		// The upload's reply carries the new avatar URL in result.avatar, which updataData then
		// sends, so the profile is posted only after a successful upload.
		XUtil.UpLoadFile(Config.USERS_AVATAR, filePath, new MyCallBack<String>() {
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				JSONObject json = JSONObject.parseObject(result);
				int code = json.getInteger("code");
				String message = json.getString("message");
				if (code == 200) {//成功
					JSONObject resultJson = json.getJSONObject("result");
					updataData(resultJson.getString("avatar"));
				} else {
					Toast.makeText(MyInfoActivity.this, "" + message, Toast.LENGTH_LONG).show();
				}

			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				Toast.makeText(MyInfoActivity.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
			}
		});

	}

	/**
	 * 保存
	 */
	private void updataData(final String avatar) {
		// With no button checked this id is -1, findViewById returns null, and newsex keeps its
		// earlier value.
		int id = radioGroupsex.getCheckedRadioButtonId();
		//通过RadioButton的id值找到RadioButton控件
		RadioButton btn = (RadioButton) findViewById(id);
		if (btn != null) {
			newsex = btn.getText().toString();
		}
		my_infousex.setText(newsex);
		LinkedHashMap<String, String> map = new LinkedHashMap<>();
		map.put("avatar", avatar);
		// Appending "" turns the Editable into a String.
		map.put("nickName", uname.getText() + "");
		map.put("gender", newsex + "");
		map.put("userId", Config.user.getUserId() + "");
		map.put("sequence", Config.SEQUENCE);
		map.put("city", Config.CITY);
		Gson gson = new Gson();
		String json = gson.toJson(map);
		XUtil.Post(Config.USERS_INFO_MODIFY, json, new MyCallBack<String>() {
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				JSONObject json = JSONObject.parseObject(result);
				int code = json.getInteger("code");
				String message = json.getString("message");
				if (code == 200) {//成功
					// Config.user takes the new values only once the server has saved them.
					Config.user.setAvatar(avatar);
					Config.user.setNickName(uname.getText().toString());
					if (handler != null) {
						Message msg = new Message();
						msg.what = 3;
						msg.obj = json.getJSONObject("result");
						handler.sendMessage(msg);
					} else {
						Toast.makeText(MyInfoActivity.this, "" + message, Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(MyInfoActivity.this, "" + message, Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				Toast.makeText(MyInfoActivity.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
			}
		});

	}


	/**
	 * 整个页面修改，以及不修改管理
	 */
	public void updatVeiew(boolean editable) {
		// Besides the nickname, edit mode also enables the avatar tap that opens the picker.
		myinfo_imageView.setClickable(editable);
		uname.setFocusableInTouchMode(editable);
		uname.setFocusable(editable);
		if (editable) {
			my_infoupdate.setTextColor(getResources().getColor(R.color.brown_bf863d));
			my_infoupdate.setText("保存");
			my_infoupdateview.setVisibility(View.VISIBLE);
			my_infosexview.setVisibility(View.VISIBLE);
			my_infousex.setVisibility(View.GONE);
		} else {
			my_infoupdate.setTextColor(getResources().getColor(R.color.red_ff0000));
			my_infoupdate.setText("修改");
			my_infoupdateview.setVisibility(View.GONE);
			my_infosexview.setVisibility(View.GONE);
			my_infousex.setVisibility(View.VISIBLE);
		}
	}


	/**
	 * 获取数据
	 *
	 * @param callbackHandler Handler
	 */
	private void loaderData(final Handler callbackHandler) {
		// The loading dialog is closed in both onSuccess and onError.
		UIUtil.showLoadingDialog(MyInfoActivity.this);
		LinkedHashMap<String, String> map = new LinkedHashMap<>();
		map.put("targetId", Config.user.getUserId() + "");
		map.put("sequence", Config.SEQUENCE);
		map.put("city", Config.CITY);
		Gson gson = new Gson();
		String json = gson.toJson(map);
		XUtil.Post(Config.USERS_INFO, json, new MyCallBack<String>() {
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				JSONObject json = JSONObject.parseObject(result);
				int code = json.getInteger("code");
				String message = json.getString("message");
				if (code == 200) {//成功
					if (callbackHandler != null) {
						Message msg = new Message();
						msg.what = 1;
						msg.obj = json.getJSONObject("result");
						callbackHandler.sendMessage(msg);
					} else {
						Toast.makeText(MyInfoActivity.this, "" + message, Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(MyInfoActivity.this, "" + message, Toast.LENGTH_LONG).show();
				}
				UIUtil.closeLoadingDialog();
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				Toast.makeText(MyInfoActivity.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
				UIUtil.closeLoadingDialog();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarding the result lets the widget finish picking and call onResult or onFail.
		pickImageWidget.activityResult(requestCode, resultCode, data);
	}

	//记录选取的图片路径并显示
	@Override
	public void onResult(File img, Uri uri) {
		// The picked file is only previewed here; it is uploaded when the user saves.
		imagepath = img.getPath();
		myinfo_imageView.setImageResource(0);
		myinfo_imageView.setImageURI(uri);

	}

	/*****
	 * 图片错误回调
	 *
	 * @param code 错误码
	 */
	@Override
	public void onFail(int code) {
		Toast.makeText(MyInfoActivity.this, "error code:" + code, Toast.LENGTH_LONG).show();
	}
}

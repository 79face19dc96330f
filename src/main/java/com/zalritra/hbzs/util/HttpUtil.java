/*
 * Wraps server calls in static methods: each builds a LinkedHashMap of fields, serializes it to
 * JSON with Gson, and posts it through XUtil.Post to a Config endpoint. Each reply is parsed with
 * fastjson, and its "code" field picks the path. A 200 reply usually sends the "result" object to
 * the caller's Handler under a fixed message.what; any other code toasts the server "message", and
 * onError toasts the exception text. Methods that open UIUtil's loading dialog close it in both
 * onSuccess and onError. Every method is void, so callers learn outcomes only from Handler
 * messages or Toasts.
 */
package com.zalritra.hbzs.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.zalritra.hbzs.activity.login.LoginActivity;
import com.zalritra.hbzs.app.MyApp;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * Holds no per-call state apart from smsMessageId. Every method sends Config.SEQUENCE and most
 * also send Config.CITY. Config.ismall picks between two endpoint families for the cart, folder
 * and address calls.
 */
public class HttpUtil {
	/**
	 * Written by insertData on a 200 reply and read by its countdown thread on every tick. It has
	 * default access, so other classes in this package can read it too.
	 */
	static String smsMessageId;
	/**
	 * Sends only the sequence. On a 200 reply it compares the server's version code with
	 * currentVersionCode and tells h whether an update exists.
	 */
	public static void checkVersion(final Handler h, final Context context, final int currentVersionCode) {
		// Gson writes a LinkedHashMap's entries in insertion order, so the JSON keys appear in the
		// order they are put; every method here builds its body this way.
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("sequence", Config.SEQUENCE);
		Gson gson = new Gson();
		String strParams = gson.toJson(params);
		// The anonymous MyCallBack captures h, context and currentVersionCode, which is why they
		// are declared final.
		XUtil.Post(Config.INDEX_VERSION, strParams,
				new MyCallBack<String>() {

					@Override
					public void onSuccess(String result) {
						super.onSuccess(result);
						JSONObject returnData = JSONObject.parseObject(result);
						// getInteger returns a boxed Integer, and assigning it to int throws
						// NullPointerException when the reply has no "code" field. So every reply
						// handled in this class must carry one.
						int code = returnData.getInteger("code");
						String errorMessage = returnData.getString("message");
						// Any code other than 200 falls into an empty branch: no Handler message
						// and no Toast, so the caller gets no signal for a rejected check.
						if (code == 200) {
							// Both "result" and its nested "version" object must be present, or
							// the chained getJSONObject call fails on null.
							JSONObject jo = returnData.getJSONObject("result")
									.getJSONObject("version");
							// 检查升级
							String strVersionCode = jo.getString("versionCode");
							if (strVersionCode != null
									&& !strVersionCode.equals("")) {
								// Example: with currentVersionCode 5, a server value of "7" parses
								// to 7 and sends what=12. A value of "5" or "3" sends what=13. A
								// non-numeric value makes parseInt throw NumberFormatException.
								int versionCode = Integer
										.parseInt(strVersionCode);
								if (currentVersionCode < versionCode) { // 当服务器上版本号大于本地的时候，需要升级
									if (null != h) {
										Message msg = new Message();
										msg.what = 12;
										msg.obj = jo;
										// obj is the fastjson version object itself, so the
										// Handler must cast it to com.alibaba.fastjson.JSONObject.
										h.sendMessage(msg);
									}
								}else if (null != h) {
									h.sendEmptyMessage(13);
								}
							}else if (null != h) {
								// A null or empty versionCode is treated the same as no newer
								// version and also yields what=13.
								h.sendEmptyMessage(13);
							}

						} else {
						}
					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						super.onError(ex, isOnCallback);
						// On a transport or callback error nothing reaches h; only a short Toast
						// with the exception text appears.
						Toast.makeText(context, ex.getMessage(),
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * @category 收藏创建
	 */
	public static void collectCreate(final Handler h, final Context context,
			String targetId, String targetType) {
		// Sends targetId, targetType, city, the logged-in user id and the sequence to
		// COLLECT_CREATE. Success is reported as what=4 with no obj.
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("targetId", targetId);
		params.put("targetType", targetType);
		params.put("city", Config.CITY);
		// Config.user must be non-null here. The id is read while the body is built, before
		// XUtil.Post is called, so a missing user throws on the calling thread.
		params.put("userId", Config.user.getUserId());
		params.put("sequence", Config.SEQUENCE);
		Gson gson = new Gson();
		String strParams = gson.toJson(params);
		XUtil.Post(Config.COLLECT_CREATE, strParams,
				new MyCallBack<String>() {

					@Override
					public void onSuccess(String result) {
						super.onSuccess(result);
						JSONObject returnData = JSONObject.parseObject(result);
						int code = returnData.getInteger("code");
						String errorMessage = returnData.getString("message");
						if (code == 200) {
							
							// The success Toast sits inside the null check, so a call made without
							// a Handler succeeds silently.
							if (null != h) {
								Message msg = new Message();
								msg.what = 4;
								h.sendMessage(msg);
								UIUtil.toast(context, "收藏成功");
							}
							
						} else {
							// Concatenating with "" turns a missing server message into the text
							// "null" rather than passing null to Toast.
							Toast.makeText(context, "" + errorMessage,
									Toast.LENGTH_LONG).show();

						}
					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						super.onError(ex, isOnCallback);
						Toast.makeText(context, ex.getMessage(),
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * @category 收藏取消
	 */
	public static void collectCancel(final Handler h, final Context context,
			String targetId) {
		// Differs from collectCreate only in three ways: it sends no targetType, posts to
		// COLLECT_CANCEL, and reports what=5 without a Toast.
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("targetId", targetId);
		params.put("city", Config.CITY);
		params.put("userId", Config.user.getUserId());
		params.put("sequence", Config.SEQUENCE);
		Gson gson = new Gson();
		String strParams = gson.toJson(params);
		XUtil.Post(Config.COLLECT_CANCEL, strParams,
				new MyCallBack<String>() {

					@Override
					public void onSuccess(String result) {
						super.onSuccess(result);
						JSONObject returnData = JSONObject.parseObject(result);
						int code = returnData.getInteger("code");
						String errorMessage = returnData.getString("message");
						if (code == 200) {
							
							if (null != h) {
								Message msg = new Message();
								msg.what = 5;
								h.sendMessage(msg);
							}
						} else {
							Toast.makeText(context, "" + errorMessage,
									Toast.LENGTH_LONG).show();

						}
					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						super.onError(ex, isOnCallback);
						Toast.makeText(context, ex.getMessage(),
								Toast.LENGTH_SHORT).show();
					}
				});
	}
	
	/**
	 * @category 关注创建
	 */
	public static void attention(final Handler h, final Context context,
			String targetId) {
		// Posts to ATTENTION_CREATE with targetType fixed to Config.SJS. Success is what=6 plus a
		// Toast, and both are skipped when h is null.
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("targetId", targetId);
		params.put("city", Config.CITY);
		params.put("targetType", Config.SJS);
		params.put("userId", Config.user.getUserId());
		params.put("sequence", Config.SEQUENCE);
		Gson gson = new Gson();
		String strParams = gson.toJson(params);
		XUtil.Post(Config.ATTENTION_CREATE, strParams,
				new MyCallBack<String>() {

					@Override
					public void onSuccess(String result) {
						super.onSuccess(result);
						JSONObject returnData = JSONObject.parseObject(result);
						int code = returnData.getInteger("code");
						String errorMessage = returnData.getString("message");
						if (code == 200) {
							
							if (null != h) {
								Message msg = new Message();
								msg.what = 6;
								h.sendMessage(msg);
								UIUtil.toast(context, "关注成功");
							}
						} else {
							Toast.makeText(context, "" + errorMessage,
									Toast.LENGTH_LONG).show();

						}
					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						super.onError(ex, isOnCallback);
						Toast.makeText(context, ex.getMessage(),
								Toast.LENGTH_SHORT).show();
					}
				});
	}
	/**
	 * @category 关注创建
	 */
	public static void attentionsggz(final Handler h, final Context context,
			String targetId) {
		// Uses the same endpoint and the same what=6 as attention; only targetType differs
		// (Config.SGGZ). A Handler receiving what=6 therefore cannot tell which of the two calls
		// produced it.
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("targetId", targetId);
		params.put("city", Config.CITY);
		params.put("targetType", Config.SGGZ);
		params.put("userId", Config.user.getUserId());
		params.put("sequence", Config.SEQUENCE);
		Gson gson = new Gson();
		String strParams = gson.toJson(params);
		XUtil.Post(Config.ATTENTION_CREATE, strParams,
				new MyCallBack<String>() {

					@Override
					public void onSuccess(String result) {
						super.onSuccess(result);
						JSONObject returnData = JSONObject.parseObject(result);
						int code = returnData.getInteger("code");
						String errorMessage = returnData.getString("message");
						if (code == 200) {
							
							if (null != h) {
								Message msg = new Message();
								msg.what = 6;
								h.sendMessage(msg);
								UIUtil.toast(context, "关注成功");
							}
						} else {
							Toast.makeText(context, "" + errorMessage,
									Toast.LENGTH_LONG).show();

						}
					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						super.onError(ex, isOnCallback);
						Toast.makeText(context, ex.getMessage(),
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * @category 取消关注
	 */
	public static void attentioncancel(final Handler h, final Context context,
			String targetId) {
		// Cancels by targetId alone, without targetType, at ATTENTION_CANCEL. Success is what=7
		// with no Toast.
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("targetId", targetId);
		params.put("city", Config.CITY);
		params.put("userId", Config.user.getUserId());
		params.put("sequence", Config.SEQUENCE);
		Gson gson = new Gson();
		String strParams = gson.toJson(params);
		XUtil.Post(Config.ATTENTION_CANCEL, strParams,
				new MyCallBack<String>() {

					@Override
					public void onSuccess(String result) {
						super.onSuccess(result);
						JSONObject returnData = JSONObject.parseObject(result);
						int code = returnData.getInteger("code");
						String errorMessage = returnData.getString("message");
						if (code == 200) {
							
							if (null != h) {
								Message msg = new Message();
								msg.what = 7;
								h.sendMessage(msg);
							}
						} else {
							Toast.makeText(context, "" + errorMessage,
									Toast.LENGTH_LONG).show();

						}
					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						super.onError(ex, isOnCallback);
						Toast.makeText(context, ex.getMessage(),
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * @category 发送短信验证码
	 */
	public static void insertData(final Context context, final Handler handler,
			String phone) {
		// Asks INDEX_SMS_SEND to text a code to phone. handler hears nothing unless the reply is
		// 200; then a sixty-step countdown runs on its own thread.
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("receiver", phone);
		params.put("city", Config.CITY);
		params.put("sequence", Config.SEQUENCE);
		Gson gson = new Gson();
		String strParams = gson.toJson(params);
		XUtil.Post(Config.INDEX_SMS_SEND, strParams, new MyCallBack<String>() {

			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				JSONObject returnData = JSONObject.parseObject(result);
				int code = returnData.getInteger("code");
				String errorMessage = returnData.getString("message");
				if (code == 200) {
					JSONObject resultData = returnData.getJSONObject("result");
					// Kept in the static field rather than a local, so the countdown thread
					// rereads it on every tick. A second successful send overwrites it, and any
					// countdown still running then reports the new id.
					smsMessageId = resultData.getString("messageId");
					// Each successful send starts a new thread. Two sends in quick succession give
					// two countdowns posting what=9 side by side.
					new Thread(new Runnable() {

						@Override
						public void run() {
							// Example: i runs 60, 59, …, 1, each step after a one-second sleep.
							// The first message carries arg1=60 about one second after start, and
							// the last carries arg1=1 about sixty seconds in. No message with
							// arg1=0 is sent.
							for (int i = 60; i > 0; i--) {
								// The try sits inside the loop, so an interrupted sleep or a
								// failed send only skips that tick and the loop goes on;
								// interrupting the thread does not end the countdown.
								try {
									Thread.sleep(1000);
									// A fresh Message is built on every tick because a Message
									// already handed to a Handler must not be reused.
									Message m = new Message();
									m.what = 9;
									m.obj = smsMessageId;
									m.arg1 = i;
									// handler must not be null here. Unlike several other methods,
									// this path has no null check.
									handler.sendMessage(m);
								} catch (Exception e) {
								}
							}
						}
					}).start();
					// Runs right after start(), without waiting for the first tick.
					UIUtil.toast(context, "验证码发送成功");
				} else {
					Toast.makeText(context, "" + errorMessage,
							Toast.LENGTH_LONG).show();

				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				Toast.makeText(context, ex.getMessage(), Toast.LENGTH_SHORT)
						.show();
			}
		});
	}

	/**
	 * @category 校验短信验证码
	 */
	public static void loaderData(final Context context, final Handler handler,
			final String registerPhoneNum, final String smsCode,
			final String messageId) {
		// Sends smsCode as "content" together with the phone number and messageId, exactly as
		// given. The what=9 messages from insertData carry the server's id in obj.
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("receiver", registerPhoneNum);
		params.put("city", Config.CITY);
		params.put("content", smsCode);
		params.put("sequence", Config.SEQUENCE);
		params.put("messageId", messageId);
		Gson gson = new Gson();
		String strParams = gson.toJson(params);
		XUtil.Post(Config.INDEX_SMS_VERIFY, strParams,
				new MyCallBack<String>() {

					@Override
					public void onSuccess(String result) {
						super.onSuccess(result);
						JSONObject returnData = JSONObject.parseObject(result);
						int code = returnData.getInteger("code");
						String errorMessage = returnData.getString("message");
						if (code == 200) {
							// Success reports what=10 with the server's message string as obj, not
							// the result object. handler must be non-null on this path.
							Message m = new Message();
							m.what = 10;
							m.obj = errorMessage;
							handler.sendMessage(m);
						} else {
							Toast.makeText(context, "" + errorMessage,
									Toast.LENGTH_LONG).show();
						}
					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						super.onError(ex, isOnCallback);
						Toast.makeText(context, ex.getMessage(),
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * @category 电商首页栏目标签连接加载
	 */
	public static void loaderClassifyData(final Context context,
			final Handler handler, int offset, String classify) {
		// The dialog opens before the body is built, and both callbacks close it.
		UIUtil.showLoadingDialog(context);
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("city", Config.CITY);
		params.put("classify", classify);
		// Concatenating with "" turns the int into a String so the map stays String-typed; for
		// example, offset 20 is sent as "20".
		params.put("offset", "" + offset);
		params.put("sequence", Config.SEQUENCE);

		Gson gson = new Gson();
		String strParams = gson.toJson(params);
		XUtil.Post(Config.GOOD_INDEX, strParams,
				new MyCallBack<String>() {

					@Override
					public void onSuccess(String result) {
						super.onSuccess(result);
						JSONObject returnData = JSONObject.parseObject(result);
						int code = returnData.getInteger("code");
						String errorMessage = returnData.getString("message");
						if (code == 200) {

							// A non-200 reply sends nothing to handler, so the caller sees only
							// the Toast and must not wait for a message.
							Message m = new Message();
							m.what = 1;
							m.obj = returnData.getJSONObject("result");
							handler.sendMessage(m);
						} else {
							Toast.makeText(context, "" + errorMessage,Toast.LENGTH_LONG).show();
						}
						// Placed after the if/else so the dialog closes on both branches. It runs
						// only if the parsing above did not throw.
						UIUtil.closeLoadingDialog();
					}
					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						super.onError(ex, isOnCallback);
						UIUtil.closeLoadingDialog();
						// Appending "" gives the text "null" when the exception carries no
						// message.
						Toast.makeText(context, ex.getMessage()+"",Toast.LENGTH_LONG).show();
					}
				});
	}
	
	/**
	 * 获取所有消息数据
	 */
	public static void loaderserUserMessage(final Context context, final Handler handler,int offset) {
		// Loads a page of the logged-in user's messages from USERS_MESSAGE_NEW, keyed by userId
		// and offset. Success is what=11.
		UIUtil.showLoadingDialog(context);
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("offset", offset+"");
		params.put("city", Config.CITY);
		// Concatenating with "" turns the id into its text form, so a null id would be sent as
		// "null".
		params.put("userId", Config.user.getUserId()+"");
		params.put("sequence", Config.SEQUENCE);
		Gson gson = new Gson();
		String strParams = gson.toJson(params);
		XUtil.Post(Config.USERS_MESSAGE_NEW, strParams,
				new MyCallBack<String>() {

					@Override
					public void onSuccess(String result) {
						super.onSuccess(result);
						JSONObject returnData = JSONObject.parseObject(result);
						int code = returnData.getInteger("code");
						String errorMessage = returnData.getString("message");
						if (code == 200) {
							if (null != handler) {
								Message message = new Message();
								message.what = 11;
								message.obj = returnData.getJSONObject("result");
								handler.sendMessage(message);
							} else {
								// With a null handler a 200 reply's result is dropped, and the
								// server message is toasted instead.
								Toast.makeText(context, "" + errorMessage, Toast.LENGTH_LONG).show();
							}
						} else {
							Toast.makeText(context, "" + errorMessage,Toast.LENGTH_LONG).show();
						}
						UIUtil.closeLoadingDialog();
					}
					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						super.onError(ex, isOnCallback);
						Toast.makeText(context, ex.getMessage(), Toast.LENGTH_SHORT).show();
						UIUtil.closeLoadingDialog();
					}
				});
	}
	
	/**
	 * @category 第三方登录
	 */
	public static void loginThird(final Context context,final Handler handler,final String wechatUnionID,final String qqUnionID) {
		// Sends the WeChat and QQ ids exactly as passed, plus MyApp.registrationID read at call
		// time. Success is what=13 with the result object.
		UIUtil.showLoadingDialog(context);
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("city", Config.CITY);
		params.put("sequence", Config.SEQUENCE);
		params.put("wechat", wechatUnionID);
		params.put("qq", qqUnionID);
		params.put("registrationID",MyApp.registrationID);
		Gson gson = new Gson();
		String strParams = gson.toJson(params);
		XUtil.Post(Config.USERS_LOGIN_THIRD, strParams,
				new MyCallBack<String>() {

					@Override
					public void onSuccess(String result) {
						super.onSuccess(result);
						JSONObject returnData = JSONObject.parseObject(result);
						int code = returnData.getInteger("code");
						String errorMessage = returnData.getString("message");
						if (code == 200) {
							if (null != handler) {
								Message message = new Message();
								message.what = 13;
								message.obj = returnData.getJSONObject("result");
								handler.sendMessage(message);
							} else {
							Toast.makeText(context, "" + errorMessage, Toast.LENGTH_LONG).show();
							}
						} else {
							Toast.makeText(context, "" + errorMessage,Toast.LENGTH_LONG).show();
						}
						UIUtil.closeLoadingDialog();
					}
					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						super.onError(ex, isOnCallback);
						Toast.makeText(context, ex.getMessage(),Toast.LENGTH_SHORT).show();
						UIUtil.closeLoadingDialog();
					}
				});
	}
	
	/**
	 *
	 *@category 第三方登录绑定手机号
	 */
	public static void loginBinDing(final Context context,final Handler handler,String userName) {
		// Binds userName using the WeChat id, gender and QQ id read from static fields of
		// LoginActivity, so those fields must already hold the third-party values when this runs.
		// terminus is always "android", and success is what=12.
		UIUtil.showLoadingDialog(context);
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("sequence", Config.SEQUENCE);
		params.put("city", Config.CITY);
		params.put("userName", userName);
		params.put("terminus", "android");
		params.put("registrationID",MyApp.registrationID);
		params.put("wechat",LoginActivity.Wxopenid);
		params.put("gender",LoginActivity.gender);
		params.put("qq", LoginActivity.QQopenid);
		Gson gson = new Gson();
		String strParams = gson.toJson(params);
		XUtil.Post(Config.USERS_LOGIN_THIRD_BIND, strParams,
				new MyCallBack<String>() {

					@Override
					public void onSuccess(String result) {
						super.onSuccess(result);
						JSONObject returnData = JSONObject.parseObject(result);
						int code = returnData.getInteger("code");
						String errorMessage = returnData.getString("message");
						if (code == 200) {
							if (null != handler) {
								Message message = new Message();
								message.what = 12;
								message.obj = returnData.getJSONObject("result");
								handler.sendMessage(message);
							} else {
								Toast.makeText(context, "" + errorMessage, Toast.LENGTH_LONG).show();
							}
						} else {
							Toast.makeText(context, "" + errorMessage,Toast.LENGTH_LONG).show();
						}
						UIUtil.closeLoadingDialog();
					}
					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						super.onError(ex, isOnCallback);
						Toast.makeText(context, ex.getMessage(),Toast.LENGTH_SHORT).show();
						UIUtil.closeLoadingDialog();
					}
				});
	}

	/**
	 * @category 加载数据
	 */
	public static void loaderData(final Context context, final Handler handler,int offset) {
		// This overload of loaderData loads a page of FIXTURE_VIDEOS starting at offset. It
		// reports what=1 with "result", and what=3 when the page could not be loaded.
		UIUtil.showLoadingDialog(context);
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("sequence", Config.SEQUENCE);
		params.put("offset", "" + offset);
		params.put("city", Config.CITY);
		Gson gson = new Gson();
		String strParams = gson.toJson(params);
		XUtil.Post(Config.FIXTURE_VIDEOS, strParams,
				new MyCallBack<String>() {

					@Override
					public void onSuccess(String result) {
						super.onSuccess(result);
						JSONObject returnData = JSONObject.parseObject(result);
						int code = returnData.getInteger("code");
						String errorMessage = returnData.getString("message");
						if (code == 200) {
							// A 200 reply with a null handler toasts the server message, and no
							// what=1 is sent.
							if (null != handler) {
								Message message = new Message();
								message.what = 1;
								message.obj = returnData.getJSONObject("result");
								handler.sendMessage(message);
							} else {
								Toast.makeText(context, "" + errorMessage, Toast.LENGTH_LONG).show();
							}
						} else {

							Toast.makeText(context, "" + errorMessage,Toast.LENGTH_LONG).show();
							if (null != handler) handler.sendEmptyMessage(3);
						}
						UIUtil.closeLoadingDialog();
					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						super.onError(ex, isOnCallback);
						Toast.makeText(context, ex.getMessage(),Toast.LENGTH_SHORT).show();
						// onError sends the same empty what=3 as a non-200 reply, so the handler
						// cannot tell a server refusal from a network failure.
						if (null != handler) handler.sendEmptyMessage(3);
						UIUtil.closeLoadingDialog();
					}
				});
	}

	/**
	 * Posts videoId as targetId to VIDEO_DETAIL and ignores the reply body on success. There is no
	 * Handler, so the only visible effects are the loading dialog and any error Toast.
	 */
	public static void insertVideoLookCountData(final Context context,String videoId) {
		UIUtil.showLoadingDialog(context);
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("sequence", Config.SEQUENCE);
		params.put("targetId", videoId);
		params.put("city", Config.CITY);
		Gson gson = new Gson();
		String strParams = gson.toJson(params);
		XUtil.Post(Config.VIDEO_DETAIL, strParams,
				new MyCallBack<String>() {

					@Override
					public void onSuccess(String result) {
						super.onSuccess(result);
						JSONObject returnData = JSONObject.parseObject(result);
						int code = returnData.getInteger("code");
						String errorMessage = returnData.getString("message");
						if (code == 200) {
						} else {
							Toast.makeText(context, "" + errorMessage,Toast.LENGTH_LONG).show();
						}
						UIUtil.closeLoadingDialog();
					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						super.onError(ex, isOnCallback);
						Toast.makeText(context, ex.getMessage(),Toast.LENGTH_SHORT).show();
						UIUtil.closeLoadingDialog();
					}
				});
	}

	/**
	 * Sends only sequence and city to VEDEOS_INTRO. Success is what=2 with the result object, and
	 * handler must be non-null.
	 */
	public static void loaderVideoIntroData(final Context context, final Handler handler) {
		UIUtil.showLoadingDialog(context);
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("sequence", Config.SEQUENCE);
		params.put("city", Config.CITY);
		Gson gson = new Gson();
		String strParams = gson.toJson(params);
		XUtil.Post(Config.VEDEOS_INTRO,
				strParams, new MyCallBack<String>() {

					@Override
					public void onSuccess(String result) {
						super.onSuccess(result);
						JSONObject returnData = JSONObject.parseObject(result);
						int code = returnData.getInteger("code");
						String errorMessage = returnData.getString("message");
						if (code == 200) {
							Message m = new Message();
							m.what = 2;
							m.obj = returnData.getJSONObject("result");
							handler.sendMessage(m);
						} else {

							Toast.makeText(context, "" + errorMessage,Toast.LENGTH_LONG).show();
						}
						UIUtil.closeLoadingDialog();
					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						super.onError(ex, isOnCallback);
						Toast.makeText(context, ex.getMessage(),Toast.LENGTH_SHORT).show();
						UIUtil.closeLoadingDialog();
					}
				});
	}

	
	/**
	 * 商品品鉴数量加减
	 */	
	public static void updateShoppingNum(final Context context, final Handler handler,String shoppingNumber,String price,String num) {
		// Only Config.ismall == 1 selects the GOOD_ endpoint; 0 or any other value selects the
		// MALL_ one. The same rule picks the URL in each cart, folder and address method below.
		String url=Config.ismall==1?Config.GOOD_SHOPPING_UPDATESHOPPINGNUM:Config.MALL_UPDATE_SHOPPINGNUM;
		UIUtil.showLoadingDialog(context);
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("sequence", Config.SEQUENCE);
		params.put("city", Config.CITY);
		// price and num are passed through as strings, so the body carries, for example, "num":"3"
		// rather than a number. No userId is sent.
		params.put("shoppingNumber", shoppingNumber);
		params.put("price", price);
		params.put("num", num);
		Gson gson = new Gson();
		String strParams = gson.toJson(params);
		XUtil.Post(url, strParams,
				new MyCallBack<String>() {

					@Override
					public void onSuccess(String result) {
						super.onSuccess(result);
						JSONObject returnData = JSONObject.parseObject(result);
						int code = returnData.getInteger("code");
						String errorMessage = returnData.getString("message");
						if (code == 200) {
							// Success is what=2 with the result object, and handler must be
							// non-null.
							Message m = new Message();
							m.what = 2;
							m.obj = returnData.getJSONObject("result");
							handler.sendMessage(m);
						} else {
							Toast.makeText(context, "" + errorMessage,Toast.LENGTH_LONG).show();
						}
						UIUtil.closeLoadingDialog();
					}
					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						super.onError(ex, isOnCallback);
						Toast.makeText(context, ex.getMessage(),Toast.LENGTH_SHORT).show();
						UIUtil.closeLoadingDialog();
					}
				});
	}

	
	/**
	 * 删除购物车数据
	 * 
	 */
	public static void goodShoppingDelete(final Context context, final Handler handler,List<String> shoppingNumbers) {
		String url=Config.ismall==1?Config.GOOD_SHOPPING_DELETE:Config.MALL_SHOPPING_DELETE;
		UIUtil.showLoadingDialog(context);
		// The map holds Object values so the List can be stored. Gson writes it as a JSON array: a
		// list of "A1" and "A2" becomes "shoppingNumbers":["A1","A2"], and an empty list becomes
		// [].
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("sequence", Config.SEQUENCE);
		params.put("city", Config.CITY);
		params.put("shoppingNumbers", shoppingNumbers);
		params.put("userId", Config.user.getUserId());
		Gson gson = new Gson();
		String strParams = gson.toJson(params);
		XUtil.Post(url, strParams,
				new MyCallBack<String>() {

					@Override
					public void onSuccess(String result) {
						super.onSuccess(result);
						JSONObject returnData = JSONObject.parseObject(result);
						int code = returnData.getInteger("code");
						String errorMessage = returnData.getString("message");
						if (code == 200) {
							// Success is what=3 with the result object, and handler must be
							// non-null.
							Message m = new Message();
							m.what = 3;
							m.obj = returnData.getJSONObject("result");
							handler.sendMessage(m);
						} else {
							Toast.makeText(context, "" + errorMessage,Toast.LENGTH_LONG).show();
						}
						UIUtil.closeLoadingDialog();
					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						super.onError(ex, isOnCallback);
						Toast.makeText(context, ex.getMessage(),Toast.LENGTH_SHORT).show();
						UIUtil.closeLoadingDialog();
					}
				});
	}

	/**
	 * 购物车转移到收藏
	 */
	public static void goodShoptoolder(final Context context, final Handler handler,List<String> shoppingNumbers) {
		// Sends the cart entry numbers and the user id to the GOOD_ or MALL_ folder-transfer
		// endpoint, chosen by Config.ismall.
		String url=Config.ismall==1?Config.GOOD_SHOPPING_SHOPTOFOLDER:Config.MALL_SHOPPINGTOFOLDER;
		UIUtil.showLoadingDialog(context);
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("sequence", Config.SEQUENCE);
		params.put("city", Config.CITY);
		params.put("shoppingNumbers", shoppingNumbers);
		params.put("userId", Config.user.getUserId());
		Gson gson = new Gson();
		String strParams = gson.toJson(params);
		XUtil.Post(url, strParams,
				new MyCallBack<String>() {

					@Override
					public void onSuccess(String result) {
						super.onSuccess(result);
						JSONObject returnData = JSONObject.parseObject(result);
						int code = returnData.getInteger("code");
						String errorMessage = returnData.getString("message");
						if (code == 200) {
							// handler must be non-null. The success Toast follows the send, so it
							// shows only after the message has been queued.
							Message m = new Message();
							m.what = 4;
							m.obj = returnData.getJSONObject("result");
							handler.sendMessage(m);
							Toast.makeText(context, "收藏成功",Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(context, "" + errorMessage,Toast.LENGTH_LONG).show();
						}
						UIUtil.closeLoadingDialog();
					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						super.onError(ex, isOnCallback);
						Toast.makeText(context, ex.getMessage(),Toast.LENGTH_SHORT).show();
						UIUtil.closeLoadingDialog();
					}
				});
	}

	/**
	 *  删除收藏夹数据
	 */
	public static void goodFolderDelete(final Context context, final Handler handler, List<String> folderIds) {
		// Deletes folder entries by id, with the list serialized as a JSON array as in the cart
		// methods. Success uses what=2, the same code as updateShoppingNum, so a Handler shared by
		// both cannot rely on what alone.
		String url=Config.ismall==1?Config.GOOD_FOLDER_DELETE:Config.MALL_FOLDER_DELETE;
		UIUtil.showLoadingDialog(context);
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("sequence", Config.SEQUENCE);
		params.put("city", Config.CITY);
		params.put("folderIds", folderIds);
		params.put("userId", Config.user.getUserId());
		Gson gson = new Gson();
		String strParams = gson.toJson(params);
		XUtil.Post(url, strParams,
				new MyCallBack<String>() {

					@Override
					public void onSuccess(String result) {
						super.onSuccess(result);
						JSONObject returnData = JSONObject.parseObject(result);
						int code = returnData.getInteger("code");
						String errorMessage = returnData.getString("message");
						if (code == 200) {
							Message m = new Message();
							m.what = 2;
							m.obj = returnData.getJSONObject("result");
							handler.sendMessage(m);
						} else {

							Toast.makeText(context, "" + errorMessage,Toast.LENGTH_LONG).show();

						}
						UIUtil.closeLoadingDialog();
					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						super.onError(ex, isOnCallback);
						Toast.makeText(context, ex.getMessage(),Toast.LENGTH_SHORT).show();
						UIUtil.closeLoadingDialog();
					}
				});
	}

	/**
	 * 获取收货地址
	 */
	public static void loaderReceiveAddress(final Context context, final Handler handler) {
		// Fetches the logged-in user's addresses; success is what=1 with the result object.
		String url = Config.ismall==1?Config.GOOD_ADDRESS:Config.MALL_ADDRESS;
		UIUtil.showLoadingDialog(context);
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("userId", Config.user.getUserId() + "");
		params.put("sequence", Config.SEQUENCE);
		params.put("city", Config.CITY);
		Gson gson = new Gson();
		String strParams = gson.toJson(params);
		XUtil.Post(url, strParams,new MyCallBack<String>() {

					@Override
					public void onSuccess(String result) {
						super.onSuccess(result);
						JSONObject returnData = JSONObject.parseObject(result);
						int code = returnData.getInteger("code");
						String errorMessage = returnData.getString("message");
						if (code == 200) {
							if (null != handler) {
								Message message = new Message();
								message.what = 1;
								message.obj = returnData.getJSONObject("result");
								handler.sendMessage(message);
							} else {
								// With a null handler a 200 reply's result is dropped, and the
								// server message is toasted instead.
								Toast.makeText(context, "" + errorMessage,Toast.LENGTH_LONG).show();
							}
						} else {
							Toast.makeText(context, "" + errorMessage,Toast.LENGTH_LONG).show();
						}
						UIUtil.closeLoadingDialog();
					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						super.onError(ex, isOnCallback);
						Toast.makeText(context, ex.getMessage(),Toast.LENGTH_SHORT).show();
						UIUtil.closeLoadingDialog();
					}
				});
	}

	/**
	 * 删除地址
	 */
	public static void AddressDelete(final Context context,String adId) {
		// Deletes address adId for the logged-in user. No city is sent and there is no Handler, so
		// callers get no signal when the deletion completes.
		String url = Config.ismall==1?Config.GOOD_ADDRESS_DELETE:Config.MALL_ADDRESS_DELETE;
		UIUtil.showLoadingDialog(context);
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("userId", Config.user.getUserId() + "");
		params.put("sequence", Config.SEQUENCE);
		params.put("adId", adId);
		Gson gson = new Gson();
		String strParams = gson.toJson(params);
		XUtil.Post(url, strParams,new MyCallBack<String>() {
					@Override
					public void onSuccess(String result) {
						super.onSuccess(result);
						JSONObject returnData = JSONObject.parseObject(result);
						int code = returnData.getInteger("code");
						String errorMessage = returnData.getString("message");
						if (code == 200) {
						} else {
							Toast.makeText(context, "" + errorMessage,Toast.LENGTH_LONG).show();
						}
						UIUtil.closeLoadingDialog();
					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						super.onError(ex, isOnCallback);
						Toast.makeText(context, ex.getMessage(),Toast.LENGTH_SHORT).show();
						UIUtil.closeLoadingDialog();
					}
				});
	}

	/**
	 * Copies six fields from data into the body and reports nothing on success. fastjson's
	 * getString returns null for a missing key, so data must carry every key the server expects.
	 */
	public static void updateAddress(final Context context,JSONObject data) {
		String url = Config.ismall==1?Config.GOOD_ADDRESS_MODIFY:Config.MALL_ADDRESS_MODIFY;
		UIUtil.showLoadingDialog(context);
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("userId", Config.user.getUserId() + "");
		params.put("sequence", Config.SEQUENCE);
		params.put("city", Config.CITY);
		params.put("phone", data.getString("phone"));// 联系电话
		params.put("province", data.getString("province"));// 省份
		params.put("area", data.getString("area"));// 县、区
		params.put("address", data.getString("address"));// 详细地址
		params.put("isDef", data.getString("isDef"));
		params.put("adId", data.getString("adId"));
		Gson gson = new Gson();
		String strParams = gson.toJson(params);
		XUtil.Post(url, strParams,new MyCallBack<String>() {

					@Override
					public void onSuccess(String result) {
						super.onSuccess(result);
						JSONObject returnData = JSONObject.parseObject(result);
						int code = returnData.getInteger("code");
						String errorMessage = returnData.getString("message");
						if (code == 200) {
						} else {
							Toast.makeText(context, "" + errorMessage,Toast.LENGTH_LONG).show();
						}
						UIUtil.closeLoadingDialog();
					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						super.onError(ex, isOnCallback);
						Toast.makeText(context, ex.getMessage(),Toast.LENGTH_SHORT).show();
						UIUtil.closeLoadingDialog();
					}
				});
	}

	/**
	 * 获取系统所有消息数据
	 */
	public static void loaderserSysMessage(final Context context, final Handler handler,int offset) {
		// Unlike loaderserUserMessage, this identifies the device by MyApp.registrationID instead
		// of a user id, so it does not read Config.user. Success is what=12 with the result
		// object.
		UIUtil.showLoadingDialog(context);
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("offset", offset + "");
		params.put("city", Config.CITY);
		params.put("sequence", Config.SEQUENCE);
		params.put("registrationID", MyApp.registrationID);
		Gson gson = new Gson();
		String strParams = gson.toJson(params);
		XUtil.Post(Config.USERS_SYSINFO, strParams,
				new MyCallBack<String>() {

					@Override
					public void onSuccess(String result) {
						super.onSuccess(result);
						JSONObject returnData = JSONObject.parseObject(result);
						int code = returnData.getInteger("code");
						String errorMessage = returnData.getString("message");
						if (code == 200) {
							if (null != handler) {
								Message message = new Message();
								message.what = 12;
								message.obj = returnData.getJSONObject("result");
								handler.sendMessage(message);
							} else {

								Toast.makeText(context, "" + errorMessage,Toast.LENGTH_LONG).show();
							}
						} else {

							Toast.makeText(context, "" + errorMessage,Toast.LENGTH_LONG).show();
						}
						UIUtil.closeLoadingDialog();
					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						super.onError(ex, isOnCallback);
						Toast.makeText(context, ex.getMessage(),Toast.LENGTH_SHORT).show();
						UIUtil.closeLoadingDialog();
					}
				});
	}
	
	/**
	 *  更新信息
	 */
	public static void updateMessage(final Context context,  String messageId) {
		// Posts messageID (capital ID in the key) with the device registrationID to
		// USERS_UNREADCOUNT. The reply is only checked for errors, and nothing is returned to the
		// caller.
		UIUtil.showLoadingDialog(context);
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		// Concatenating with "" sends a null id as the text "null".
		params.put("messageID", messageId+"");
		params.put("city", Config.CITY);
		params.put("sequence", Config.SEQUENCE);
		params.put("registrationID", MyApp.registrationID);
		Gson gson = new Gson();
		String strParams = gson.toJson(params);
		XUtil.Post(Config.USERS_UNREADCOUNT, strParams,
				new MyCallBack<String>() {

					@Override
					public void onSuccess(String result) {
						super.onSuccess(result);
						JSONObject returnData = JSONObject.parseObject(result);
						int code = returnData.getInteger("code");
						String errorMessage = returnData.getString("message");
						if (code == 200) {

						} else {

							Toast.makeText(context, "" + errorMessage,Toast.LENGTH_LONG).show();
						}
						UIUtil.closeLoadingDialog();
					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						super.onError(ex, isOnCallback);
						Toast.makeText(context, ex.getMessage(),Toast.LENGTH_SHORT).show();
						UIUtil.closeLoadingDialog();
					}
				});
	}
	/**
	 *  更新个人信息
	 */
	public static void updateUserMessage(final Context context,  String messageId) {
		// Builds the same body as updateMessage but keyed by the logged-in userId instead of
		// registrationID, and posts it to USERS_INSERTREADMESSAGE. Config.user must be set before
		// the call.
		UIUtil.showLoadingDialog(context);
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("messageID", messageId+"");
		params.put("city", Config.CITY);
		params.put("sequence", Config.SEQUENCE);
		params.put("userId", Config.user.getUserId());
		Gson gson = new Gson();
		String strParams = gson.toJson(params);
		XUtil.Post(Config.USERS_INSERTREADMESSAGE, strParams,
				new MyCallBack<String>() {

					@Override
					public void onSuccess(String result) {
						super.onSuccess(result);
						JSONObject returnData = JSONObject.parseObject(result);
						int code = returnData.getInteger("code");
						String errorMessage = returnData.getString("message");
						if (code == 200) {

						} else {

							Toast.makeText(context, "" + errorMessage,Toast.LENGTH_LONG).show();
						}
						UIUtil.closeLoadingDialog();
					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						super.onError(ex, isOnCallback);
						Toast.makeText(context, ex.getMessage(),Toast.LENGTH_SHORT).show();
						UIUtil.closeLoadingDialog();
					}
				});
	}
}

/*
 * Registers the device with the server and then runs a network speed test on a SurfacePlayer using
 * the addresses from the registration response. register posts login info through ApiRequester.
 * The response is parsed twice: parseRegisterResponse fills clientId, the server and speed-test
 * fields and the per-section ItemCache entries, and a second pass builds the NetTestItem list and
 * reports the outcome to the QCIListener. startSpeedTest needs that registration first when a
 * SpeedTest callback is given. The stat getters read PlayerStats from whichever player is passed
 * in and return 0 when there is no player or no stats.
 */
package com.garretix.sdk.angoo;

import android.app.Activity;
import android.content.Context;

import com.garretix.sdk.common.ApiRequester;
import com.garretix.sdk.common.DeviceInfo;
import com.garretix.sdk.common.ItemCache;
import com.garretix.sdk.common.Logger;
import com.garretix.sdk.common.PlaybackMetrics;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class StreamConnector {

	/**
	 * serverHost and serverPort are taken from the first "entries" item in parseSpeedTest.
	 */
	private String serverHost;
	private int serverPort;
	private String speedTestHost;   ///要测速的服务器ip
	private int speedTestPort;      ///测速端口
	private String propResolution;  ///分辨率
	public  SurfacePlayer player;
	private String clientId = null;
	private static String TAG = "Register";
	private String sdkName;
	/**
	 * Set only when the listener branch sees rtn 0 or 200; startSpeedTest checks it.
	 */
	private  boolean registered = false;
	private QCIListener listener;
	/**
	 * Set when register starts and cleared only on a success response with a listener, so it stays
	 * true after onError.
	 */
	private boolean registering;

	/**
	 * These defaults are used by startSpeedTest until a registration response replaces them;
	 * propResolution stays null until then.
	 */
	public StreamConnector() {
		speedTestHost="203.0.113.10";
		speedTestPort=22356;
	}
	/**
	 * 登陆请求
	 */
	public void register(final String apk, final String deviceId,
			final Context context, QCIListener listener) {
		this.listener = listener;
		this.sdkName = "GARRETIX";
		this.registering = true;
		sendRegister(apk, deviceId, context);

		// The maps are initialized right after sendRegister is called, not from the request
		// callback.
		PlaybackMetrics.getInstance().initMaps();
	}

	/**
	 * 发送登陆请求
	 * 
	 * @param apk
	 * @param deviceId
	 * @param context
	 */
	private void sendRegister(final String apk, final String deviceId,
			final Context context) {
		JSONObject json = DeviceInfo.buildLoginInfo(apk, deviceId, context);
		Logger.verbose(TAG,
				"register address=" + ApiRequester.getInstance().getRegisterUrl() + " json = " + json);
		ApiRequester.getInstance().postAuto(context,ApiRequester.getInstance().getRegisterUrl(),
				sdkName, json, new ApiRequester.Callback2() {
					@Override
					public void onSuccess(String result) {
						// This parse runs first and does not need a listener, so the fields and
						// cache are filled even when no listener was set.
						parseRegisterResponse(result, context);
						if (listener != null) {
							registering = false;
							try {
								JSONObject obj = new JSONObject(result);
								// 日志中不输出鉴权token
								JSONObject logged = new JSONObject(obj.toString());
								logged.remove("auth_token");
								Logger.verbose(TAG, "register response = " + logged.toString());
								int rtn = obj.getInt("rtn");
								// A missing media_available counts as true here, while
								// parseRegisterResponse uses getBoolean and throws into its catch
								// when the key is absent.
								if (rtn == 0 && !obj.optBoolean("media_available", true)) {
									listener.initResult(QCIErr.QCIErr_NOT_SPECIFIED, "登陆失败：您的机型暂不能使用", "", null);
								} else if (rtn == 200 || rtn == 0) { // 登陆成功
									registered = true;  // 已经登陆的标志
									Logger.verbose(TAG, "register success");
									JSONArray array = obj.getJSONArray("test_network");
									ArrayList<NetTestItem> list = new ArrayList<NetTestItem>(array.length());
									for (int i = 0; i != array.length(); ++i) {
										JSONObject item = array.getJSONObject(i);
										String ip = item.getString("ip");
										int port = item.getInt("port");
										String section = item.getString("section");
										String isp = item.getString("isp");

										NetTestItem net = new NetTestItem();
										net.address = ip;
										net.port = port;
										// For example, section "A" with isp "X" gives the token
										// "section=A&ISP=X".
										net.token = "section=" + section + "&ISP=" + isp;
										list.add(net);
									}
									// getString throws when auth_token is missing, which sends
									// control to the catch and reports a failed login.
									obj.getString("auth_token");
									String url_prefix = obj.getString("url_prefix");
									// Later ApiRequester calls go to the url_prefix returned by
									// the server.
									ApiRequester.getInstance().setHost(url_prefix);
									PlaybackMetrics.getInstance().setDeviceUuid(
									obj.getString("device_id"));
									listener.initResult(QCIErr.QCIErr_INIT_SUCCESS, "登陆成功", "", list);
								} else { // 登陆失败
									listener.initResult(QCIErr.QCIErr_NOT_SPECIFIED, "登陆失败：" + obj.getString("err_msg"), "", null);
									Logger.verbose(TAG, "register error");
								}
							}
							catch (Exception e) {
								// Any missing key or parse error in the success branch ends up
								// here as a failed login, even after registered was set to true.
								listener.initResult(QCIErr.QCIErr_NOT_SPECIFIED, "登陆失败：exception", "", null);
								Logger.verbose(TAG, "exception response error " + e.toString());
							}
						}
					}
			
					@Override
					public void onError(int rtn, String msg) {
						Logger.verbose(TAG, rtn + "/" + msg);
						// Network failures reach the listener as a register server error with the
						// network code in the message.
						if (listener != null) {
							listener.initResult(QCIErr.QCIErr_REGISTER_SERVER_ERROR, "登陆失败，网络code：" + rtn, "", null);
						}
					}
				});
	}

	/**
	 * 解析注册返回的信息
	 * 
	 * @param response
	 * @param context
	 */
	private void parseRegisterResponse(String response, Context context) {
		try {
			JSONObject res = new JSONObject(response);
			int rtn = res.getInt("rtn");
			if (rtn != 0) {
				Logger.verbose(TAG,
						"parseRegister error msg : " + res.getString("err_msg"));
			} else {
				
				// When media is unavailable, a toast is shown and clientId and the entries are
				// left as they were.
				boolean mediaAva = res.getBoolean("media_available");
				if (!mediaAva){
					com.garretix.sdk.common.AppUtils.showToast(context, "您的机型暂不能使用");
					return;
				}
				clientId = res.getString("client_id");
				
				JSONArray array = res.getJSONArray("entries");
				// Only the first entry sets the active speed-test target; every entry, the first
				// one included, is also cached per section.
				if (array.length() > 0) {
					JSONObject speedtestJson = array.getJSONObject(0);  //获取测速地址
					parseSpeedTest(speedtestJson);
				}
				for (int i = 0; i < array.length(); i++) {
					JSONObject entryJson = array.getJSONObject(i); 
					//保存不同段使用的地址
					parseNetInfo(entryJson);  
				}
			}
		} catch (Exception e) {
			Logger.verbose(TAG, "parseRegister exception : " + e.getMessage());
			e.printStackTrace();
		}
	}
	
	
	//解析各个网段使用的网络地址和分辨率
	private void parseNetInfo(JSONObject entry){
		CacheEntry en = new CacheEntry();
		try {
            en.url = entry.getString("addr");

            // addr must be "host:port"; for example, "host:8000" gives ip "host" and port 8000,
            // and a value without ":" throws, so that entry is not cached.
            String[] addrs = en.url.split(":");
            en.ip = addrs[0];
            en.port = Integer.parseInt(addrs[1]);

            String speedTest = entry.getString("speed_test");
            String st_host = speedTest.split(":")[0];
            String st_port = speedTest.split(":")[1];

            String prop_resolution = entry.getString("prop_resolution");
            en.speedTestHost = st_host;
            en.speedTestPort = Integer.parseInt(st_port);
            en.propResolution = prop_resolution;
            en.section = entry.getString("section");

            ItemCache.getInstance().put(en);

		} catch (Exception e) {
			Logger.error(TAG, "setNetInfoList parse error");
			e.printStackTrace();
		}
	}
	
	private void parseSpeedTest(JSONObject json){
		try {
            String addr = json.getString("addr");

			// serverHost and serverPort are set before the speed-test values are parsed, so a
			// later parse failure can leave the new server address together with the old
			// speed-test target.
			String[] addrs = addr.split(":");
			serverHost = addrs[0];
			this.serverPort = Integer.parseInt(addrs[1]);
			String speedTest = json.getString("speed_test");
			String st_host = speedTest.split(":")[0];
			String st_port = speedTest.split(":")[1];
			String prop_resolution = json.getString("prop_resolution");

			// The three speed-test fields are assigned only after all parsing has worked, so on an
			// error they keep their earlier values.
			speedTestHost=st_host;
			speedTestPort=Integer.parseInt(st_port);
			propResolution=prop_resolution;
			
		} catch (Exception e) {
			Logger.error(TAG, "speedTest parse error");
			e.printStackTrace();
		}
	}

	/**
	 * Unlike stopPlayer, this also clears the field, so getBandwidth returns 0 afterwards.
	 */
	public void release() {
		if(player != null){
			player.stop();
		}
		player = null;
	}

  public double getBandwidth() {
    if(player != null) {
      PlayerStats stats = player.getQCPInfo();
      if(stats != null) {
        // The raw bandwidth is scaled by 1024/8; for example, 2.0 gives 256.0.
        return stats.bandwidth * 1024.0 / 8.0;
      }
    }
    return 0;
  }

	public void stopPlayer(SurfacePlayer player){
		if (null!=player) {
			player.stop();
		}
	}

	/**
	 * 开始测速接口
	 * 
	 * @param speedTest
	 *            测速接口
	 * @param activity
	 *            播放器所在的Activity
	 */
	public void startSpeedTest(final SpeedTest speedTest, Activity activity) {

		// The early return happens only when not registered and a callback was given; with a null
		// speedTest the test runs regardless.
		if (!registered) {
			if (speedTest != null) {
				return;
			}
		}
		Logger.verbose(TAG, "begin speedTest");
		// Any earlier player is stopped before the field is replaced, so only one test stream runs
		// from this connector.
		stopPlayer(player);
		player = new SurfacePlayer(activity);
		Logger.verbose(TAG, "begin speedTest--");
		Logger.verbose(TAG, getSpeedTestHost()+"/"+getSpeedTestPort()+"/"+getPropResolution());
		Logger.verbose(TAG, "begin speedTest---");


		if(speedTest!=null){
			speedTest.testInfo(getSpeedTestHost()+"/"+getSpeedTestPort()+"/"+getPropResolution());
		}
		player
				.play(
						SurfacePlayer.PlayMode.PlayMode_NetWrokTest,
						getSpeedTestHost(),
						getSpeedTestPort(),
						1,
						getPropResolution(),
						1920,
						1080,
						true, new SurfacePlayer.DataCallBack() {

							@Override
							public void receiveVideoData(byte[] bytes, int length) {
								// The player field is read when the callback runs; for example, an
								// offset of 10000 and a length of 1000 give 8950.
								long offs = player.getOffSet() - length - 50;
								if (speedTest != null) {
									speedTest.onData(offs);
								}
							}

							@Override
							public void receiveAudioData(byte[] bytes, int length) {

							}

							@Override
							public void onVideoSizeChanged(int width, int height) {

							}

							@Override
							public void connectedSuccess(String deviceSerialNumber) {

							}

							@Override
							public void connectedFail(int code) {
								// Only a connection failure and the video data are forwarded to
								// speedTest; the other player callbacks do nothing.
								if (speedTest != null) {
									speedTest.connectFail();
								}
							}

						});
	}

	public double getPacketRate(SurfacePlayer player) {
		if (player != null) {
			PlayerStats qcpInfo = player.getQCPInfo();
			if(qcpInfo != null) {
				// new BigDecimal(double) keeps the exact binary value before rounding half-up to
				// two places; for example, 12.3456 gives 12.35.
				return new BigDecimal(qcpInfo.packetRate)
						.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
			}
		}
		return 0.00;
	}

    public double getBandwidthRounded(SurfacePlayer player) {
		if (player != null) {
			PlayerStats qcpInfo = player.getQCPInfo();
			if(qcpInfo != null) {
				// This uses the same 1024/8 scaling as getBandwidth, rounded half-up to two
				// decimals, and it reads the given player instead of the field.
				return new BigDecimal(qcpInfo.bandwidth * 1024.0 / 8.0)
						.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
			}
		}
		return 0.00;
	}

	public int getFrameRate(SurfacePlayer player) {
		if (player != null) {
			PlayerStats qcpInfo = player.getQCPInfo();
			if(qcpInfo != null) {
				return qcpInfo.frameRate;
			}
		}
		return 0;
	}

	public long getOffsetValue(SurfacePlayer player) {
		if (player != null) {
			PlayerStats qcpInfo = player.getQCPInfo();
			if(qcpInfo != null) {
				return qcpInfo.offset;
			}
		}
		return 0;
	}

	public void setSpeedTestHost(String speedTestHost) {
		this.speedTestHost = speedTestHost;
	}

	public void setSpeedTestPort(int speedTestPort) {
		this.speedTestPort = speedTestPort;
	}

	public void setPropResolution(String propResolution) {
		this.propResolution = propResolution;
	}

	public boolean isRegistering() {
		return registering;
	}

	public String  getSpeedTestHost() {
		return speedTestHost;
	}

	public int getSpeedTestPort() {
		return speedTestPort;
	}

	public String getPropResolution() {
		return propResolution;
	}

	public boolean isRegistered() {
		return registered;
	}


}

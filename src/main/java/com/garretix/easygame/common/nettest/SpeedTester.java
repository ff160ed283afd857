/*
 * Measures delay to a list of test servers and broadcasts the best result as a level in
 * TEST_COMPLETE. setIpList builds one UdpProbe per server, and startTest launches the probes on a
 * new thread. A Timer polls every probe each second, and a probe past its window reports its
 * average delay through addResult. When every probe has reported, the lowest non-negative delay is
 * picked, its level is broadcast with a stat report, and the timer and probes stop.
 */
package com.garretix.easygame.common.nettest;

import android.content.Intent;

import com.garretix.easygame.common.EGApplication;
import com.garretix.easygame.net.ApiParams;
import com.garretix.easygame.service.StatReportService;
import com.garretix.easygame.util.AppContext;
import com.garretix.easygame.util.NetworkUtils;
import com.garretix.sdk.angoo.NetTestItem;
import com.garretix.sdk.common.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SpeedTester {

  public static class HostResult {
    public String host;
    public String secIsp;
    public long delay;

    public HostResult(String s, String secIsp, long d) {
      this.host = s;
      this.secIsp = secIsp;
      this.delay = d;
    }
  }

  private static String TAG = "NetSpeed";
  private static SpeedTester instance;

  private List<UdpProbe> probes;
  private List<NetTestItem> ipList;
  private HashMap<String, HostResult> results;
  private Timer timer;
  private boolean running;

  private String bestHost;
  /**
   * Upper bound for the search; pickBestResult restarts from 10000, which getDelayLevel maps to
   * level 3 if no server beats it.
   */
  private long bestDelay = 10000;
  private String bestSecIsp = "";

  private SpeedTester() {
  }

  public static synchronized SpeedTester getInstance() {
    if (instance == null) {
      instance = new SpeedTester();
    }
    return instance;
  }

  public void setIpList(List<NetTestItem> ipList) {

    this.ipList = ipList;
    // A null or empty list leaves the previous probes in place.
    if (this.ipList != null && this.ipList.size() > 0) {
      if (probes == null) {
        probes = new ArrayList<UdpProbe>();
      }
      else {
        probes.clear();
      }
      for (NetTestItem item : this.ipList) {
        // The item's token is passed as the probe's secIsp and comes back with its result.
        UdpProbe probe = new UdpProbe(item.address, item.port, item.token);
        probes.add(probe);
      }
    }
  }

  public void startTest() {

    if (ipList == null || ipList.size() == 0) {
      Logger.debug(TAG, "not have ip list");
      // With no servers, Wi-Fi or LTE counts as delay 0, which is level 0; otherwise the last
      // bestDelay is kept and reported.
      bestDelay = NetworkUtils.isWifiOrLte() ? 0 : bestDelay;
      if (EGApplication.appStarted) {
        Intent intent = new Intent("com.garretix.easygame.TEST_COMPLETE");
        intent.putExtra("status", getInstance().getDelayLevel());
        AppContext.getInstance().sendBroadcast(intent);
      }
      return;
    }
    // running blocks overlapping runs until stopTimer clears it.
    if (running) {
      Logger.debug(TAG, "already running");
      return;
    }

    if (results == null) {
      results = new HashMap<String, HostResult>();
    }
    else {
      results.clear();
    }

    // Probes start on a separate thread so the caller returns at once.
    if (probes != null && probes.size() > 0) {
      running = true;
      new Thread(new Runnable() {
        public void run() {
          startProbes();
        }
      }).start();
    }
  }

  public void setTimeout(int timeout) {
    // Overwrites bestDelay, the value getDelayLevel reports until the next pickBestResult resets
    // it.
    bestDelay = timeout;
  }

  public void stopTest() {

    stopTimer();
    if (probes == null || probes.size() <= 0) {
      return;
    }
    for (UdpProbe probe : probes) {
      if (probe != null && probe.running) {
        probe.stop();
      }
    }
  }

  public void addResult(String ip, String secIsp, long delay) {
    Logger.debug(TAG, "addResult: host: " + ip + ", secisp: " + secIsp + ", delay:" + delay);
    // Results are keyed by host, so completion needs one distinct host per probe; this runs on the
    // timer thread through finishIfTimeout.
    this.results.put(ip, new HostResult(ip, secIsp, delay));

    if (allResultsReceived()) {
      pickBestResult();

      Logger.debug(TAG, "testComplete SEND broadcast");
      Intent intent = new Intent("com.garretix.easygame.TEST_COMPLETE");
      intent.putExtra("status", getInstance().getDelayLevel());
      AppContext.getInstance().sendBroadcast(intent);

      StatReportService.startReport(AppContext.getInstance(),
          ApiParams.netPingEvent(bestHost, bestSecIsp, bestDelay));
    }
  }

  public boolean allResultsReceived() {
    if (results == null || probes == null) return false;
    return results.size() == probes.size();
  }

  public void pickBestResult() {

    bestDelay = 10000;
    Iterator iterator = results.keySet().iterator();

    while (iterator.hasNext()) {
      String host = (String) iterator.next();
      HostResult hostresult = results.get(host);
      // A delay of -1 means the probe got no valid reply, so it is skipped; with <= a later equal
      // delay wins, and HashMap order decides which is later.
      if (hostresult.delay > -1 && hostresult.delay <= bestDelay) {
        bestDelay = hostresult.delay;
        bestHost = hostresult.host;
        bestSecIsp = hostresult.secIsp;
      }
    }
  }

  public String getBestSecIsp() {
    return bestSecIsp;
  }

  public long getBestDelay() {
    return bestDelay;
  }

  public int getDelayLevel() {

    long delay = getBestDelay();
    Logger.debug(TAG, "测速延迟delay: " + delay);

    // Example: 120 ms gives level 1, 600 ms gives 3, and the 10000 default gives 3.
    if (delay == -1) {
      return 4;
    }
    else if (delay < 90) {
      return 0;
    }
    else if (delay >= 90 && delay < 150) {
      return 1;
    }

    else if (delay >= 150 && delay < 500) {
      return 2;
    }
    else if (delay >= 500) {
      return 3;
    }
    else {
      return 4;
    }
  }

  public boolean isNetworkAvailable() {

    return NetworkUtils.isWifiOrLte();
  }

  private void startProbes() {

    // The lock keeps two starts from creating two timers.
    synchronized (this.instance) {
      if (this.timer == null) {
        this.timer = new Timer();

        TimerTask task = new TimerTask() {
          public void run() {
            Iterator<UdpProbe> iterator = probes.iterator();
            while (iterator.hasNext()) {
              UdpProbe probe = iterator.next();
              probe.finishIfTimeout();
            }
            if (allResultsReceived()) {
              Logger.debug(TAG, "测速完成: stop timer " + Thread.currentThread().getName());
              // stopTest cancels this timer from inside its own task, which Timer allows.
              stopTest();
            }
          }
        };
        // First poll at 150 ms, then every second; with the 3.5 s probe window, results arrive on
        // the poll near 4.15 s.
        this.timer.schedule(task, 150, 1000);
      }
    }

    for (UdpProbe probe : probes) {
      probe.start2();
    }
  }

  private void stopTimer() {
    this.running = false;
    synchronized (this.instance) {
      if (this.timer != null) {
        Logger.debug(TAG, "stopTimer");
        this.timer.cancel();
        this.timer.purge();
        this.timer = null;
      }
    }
  }
}

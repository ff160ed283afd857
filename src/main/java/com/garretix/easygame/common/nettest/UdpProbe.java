/*
 * Paces fixed-size UDP packets to one host and port, and measures delay from the packets that come
 * back. start2 opens a socket and starts two threads: a sender that stamps each packet with the
 * clock and a sequence number for timeoutSec seconds, and a receiver that checks each reply and
 * updates the minimum, maximum and average delay. SpeedTester's timer calls finishIfTimeout, which
 * half a second after sending ends logs stats, hands avgDelay to SpeedTester and stops the probe.
 * The volatile running flag ends both loops.
 */
package com.garretix.easygame.common.nettest;

import com.garretix.sdk.common.Logger;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.util.concurrent.TimeUnit;

public class UdpProbe {

  private DatagramSocket socket = null;
  public volatile boolean running = false;
  private boolean sending = false;

  private int port = 8080;
  private String host;
  private String secIsp;
  private byte[] sendBuffer;
  private int packetSize = 1024; // 1k
  /**
   * Used as a target rate: computeSendInterval divides bits by it, and logStats prints intervalMs
   * * 1000 as the target.
   */
  private int intervalMs = 250;
  private int timeoutSec = 3;// 3s
  private long sendStartTime = 0;
  private long recvStartTime = 0;

  private String magic = "HI";
  // 包结构
  // [0,8) 时间戳
  // [8,10) magic
  // [10,14) seqno

  private int lastSeq = 0;
  private int outOfOrderCount = 0;
  private long sendRate;
  private long recvRate;

  private long sentCount = 0;
  private long receivedCount = 0;
  private long totalDelay;
  /**
   * Stays -1 until the first valid reply; a probe that never gets one reports -1, which
   * SpeedTester skips.
   */
  private long avgDelay = -1;
  private long minDelay;
  private long maxDelay;

  public UdpProbe(String host, int port, String secIsp) {
    this.host = host;
    this.port = port;
    this.secIsp = secIsp;
    // Only the timestamp and sequence fields change per packet; magic is written once here.
    sendBuffer = new byte[packetSize];
    for (int i = 0; i < packetSize; i++) {
      sendBuffer[i] = (byte) 0x0;
    }
    // 前8个字节用于存储时间戳
    System.arraycopy(magic.getBytes(), 0, sendBuffer, 8, magic.getBytes().length);
  }

  // 校验收到的包的 magic 和序号
  private boolean validatePacket(byte[] data) {
    String magics = new String(data, 8, 2);
    if (!magics.equals(magic)) return false;

    byte[] seqBytes = new byte[4];
    System.arraycopy(data, 10, seqBytes, 0, seqBytes.length);
    int seq = NetUtils.bytesToInt(seqBytes);
    // Equal sequence numbers pass; a lower one, such as 3 after 5, is counted as out of order and
    // dropped.
    if (lastSeq > seq) {
      // 乱序包
      outOfOrderCount++;
      return false;
    }
    lastSeq = seq;
    return true;
  }

  private void startReceiver() {
    Thread receiver = new Thread(new Runnable() {
      public void run() {
        Logger.debug("NetSpeed", "receiveUDPPacket " + "获取服务器数据 ");
        byte[] buffer = new byte[1024];
        DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
        long delayOfUs, delay;
        while (running) {
          try {
            // Blocks until a packet arrives; stop closes the socket, which makes receive throw,
            // and the loop then exits because reset has already cleared running.
            socket.receive(packet);
            if (!validatePacket(buffer)) {
              Logger.error("NetSpeed", "验证接收到的包错误");
              continue;
            }
            receivedCount += 1;
            // Delay is the local clock minus the timestamp in bytes 0 to 8 of the reply, converted
            // from microseconds to milliseconds.
            delayOfUs = NetUtils.nowMicros() - NetUtils.bytesToLong(buffer);
            delay = delayOfUs / 1000;

            // The first sample always sets minDelay.
            if (delay < minDelay || receivedCount == 1) {
              minDelay = delay;
            }
            if (delay > maxDelay) {
              maxDelay = delay;
            }
            totalDelay += delay;
            // Integer division truncates: delays of 100 and 101 average to 100.
            avgDelay = totalDelay / receivedCount;
          }
          catch (IOException e) {
            e.printStackTrace();
          }
          catch (ArithmeticException e) {
            e.printStackTrace();
          }
          catch (Exception e) {
            e.printStackTrace();
          }
        }
      }
    });
    receiver.start();
  }

  /**
   * For 1024-byte packets and intervalMs 250, each packet adds 1024*8/250*1000 = 32768 µs, so the
   * sender aims at about 30 packets per second.
   */
  private long computeSendInterval() {
    // 以目标速率发完已发送的包应耗费的时间(微秒)
    return (long) (packetSize * sentCount * 8 / (float) intervalMs * 1000);
  }

  private void fillPacket() {

    byte[] now = NetUtils.longToBytes(NetUtils.nowMicros());
    System.arraycopy(now, 0, sendBuffer, 0, now.length);

    sentCount += 1;
    // Sequence numbers start at 1, so the first reply passes validatePacket while lastSeq is 0.
    byte[] seq = NetUtils.intToBytes((int) sentCount);
    System.arraycopy(seq, 0, sendBuffer, 10, seq.length);
  }

  private void startSender() {

    Thread sender = new Thread(new Runnable() {
      public void run() {
        Logger.debug("NetSpeed", "sendUDPPacket " + "发送 UDP 数据包");
        sending = true;
        sendStartTime = NetUtils.nowMicros();
        recvStartTime = NetUtils.nowMicros();
        InetSocketAddress ia = new InetSocketAddress(host, port);
        DatagramPacket packet = new DatagramPacket(sendBuffer, sendBuffer.length, ia);

        while (running && sending) {
          try {
            fillPacket();
            packet.setData(sendBuffer);
            socket.send(packet);
            // Bits per second so far: 30 packets of 1024 bytes in one second give 245760.
            sendRate = (long) (packetSize * sentCount / (((NetUtils.nowMicros() - sendStartTime) /
                1000f) / 1000f) * 8f);

            long expectElapse = computeSendInterval();
            long elapse = NetUtils.nowMicros() - sendStartTime;
            // Sleeping the gap between expected and actual elapsed time keeps the average rate on
            // target even after a slow send.
            if (elapse < expectElapse) {
              TimeUnit.MICROSECONDS.sleep(expectElapse - elapse);
            }
          }
          catch (IOException e) {
            e.printStackTrace();
          }
          catch (InterruptedException e) {
            e.printStackTrace();
          }
          catch (NullPointerException e) {
            e.printStackTrace();
          }
          catch (ArithmeticException e) {
            e.printStackTrace();
          }

          // Sending ends once timeoutSec, 3 s, has passed since sendStartTime.
          if (timeoutSec * 1000 * 1000 < NetUtils.nowMicros() - sendStartTime) {
            sending = false;
          }
        }
      }
    });
    sender.start();
  }

  public boolean finishIfTimeout() {
    // The extra 0.5 s lets replies to the last packets arrive before the average is reported.
    if (running && (timeoutSec + 0.5) * 1000 * 1000 < NetUtils.nowMicros() - sendStartTime) {
      logStats();
      SpeedTester.getInstance().addResult(host, secIsp, avgDelay);
      stop();
      return true;
    }
    return false;
  }

  // 记录
  // 收/发速率/期望
  // 收/发/乱序包数
  // 平均延迟
  // 最大最小延迟
  private void logStats() {
    recvRate = (long) (packetSize * receivedCount / (((NetUtils.nowMicros() - recvStartTime) /
        1000f) / 1000f) * 8f);
    String kbpsStr = String.format("[发/收: %d/%d][目标:%d]", sendRate, recvRate, intervalMs * 1000);
    String bufferStr = String.format("[发/收: %d/%d][单个:%d]", sentCount * packetSize,
        receivedCount * packetSize, packetSize);
    String lostStr = String.format("[发/丢/乱: %d/%d/%d][丢包率:%.2f%%]", sentCount,
        sentCount - receivedCount, outOfOrderCount,
        (float) (sentCount - receivedCount) / sentCount * 100);
    String delayStr = String.format("[小/大: %d/%d][平均:%d]", minDelay, maxDelay, avgDelay);
    Logger.debug("NetSpeed", host + " kbpsStr : " + kbpsStr + ", bufferStr : " + bufferStr +
        ", lostStr : " + lostStr + " delayStr : " + delayStr);
  }

  private void reset() {
    running = false;
    sending = false;
    lastSeq = 0;
    outOfOrderCount = 0;
    sentCount = 0;
    receivedCount = 0;
    sendStartTime = 0;
    recvStartTime = 0;
    sendRate = 0;
    recvRate = 0;
    totalDelay = 0;
    minDelay = 0;
    maxDelay = 0;
  }

  public void start2() {
    if (running) {
      Logger.debug("NetSpeed", "测速中....");
      return;
    }
    try {
      // The no-argument socket binds to any free local port, and the same socket both sends and
      // receives.
      socket = new DatagramSocket();
      sendStartTime = NetUtils.nowMicros();
      running = true;
      startSender();
      startReceiver();
    }
    catch (Exception e) {
      // If the socket cannot be opened, no threads start and running stays false.
      running = false;
      e.printStackTrace();
    }
  }

  public void stop() {
    // reset clears running before the socket closes, so both threads stop looping.
    reset();
    if (socket != null) {
      socket.close();
      socket = null;
    }
  }
}

/*
 * Stand-in for the laser profilometer, which can't be had here. It listens on 127.0.0.1 at the
 * control, data and notify ports that the native stand-in connects to, keeps one set of settings
 * for every client, and while scanning sends frames of a made-up smooth surface.
 */
package bravator.sensor;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import bravator.fb.FloatPCVertexType;
import bravator.fb.FrameImages;
import bravator.fb.FramePointClouds;
import bravator.fb.FrameProfiles;
import bravator.fb.GroupInfo;
import bravator.fb.MeshIndex;
import bravator.fb.Uint16PCVertexType;
import com.google.flatbuffers.FlatBufferBuilder;

public class SensorStub implements Closeable {
  private static final int POINTS = 64;
  private static final int IMAGE_HEIGHT = 32;
  // The notice number of each command is its index here; a Stop command has the number of its Start.
  private static final List<String> NOTICES = Arrays.asList("StartScan", "FramePeriodStart",
      "ExcSoftTrigger", "SwitchJobByIndex", "SetCameraExposure", "SetLaserState", "TriggerIoLevelSignal",
      "SetPointCloudLength", "SetExtTrigger", "SetScanMode", "SetScanFps", "SetTriggerSource", "SetScanRoi");

  private final ServerSocket control;
  private final ServerSocketChannel data, notify;
  private final Thread acceptor = new Thread(this::acceptControl);
  private final List<Socket> connections = new ArrayList<>();
  private final Map<Socket, Integer> dataClients = new HashMap<>();  // each with its option bits
  private final List<Socket> notifyClients = new ArrayList<>();
  private volatile boolean closed;

  private int mode, trigger, exposure, laser;
  private double fps, length, startX, rangeX, startZ, rangeZ;
  private boolean scanning, period;
  private String groupGuid = UUID.randomUUID().toString();
  private long sequenceIndex, frameCount;

  public SensorStub(int controlPort, int dataPort, int notifyPort) throws IOException {
    reset();
    InetAddress host = InetAddress.getByName("127.0.0.1");
    control = new ServerSocket(controlPort, 50, host);
    data = listen(host, dataPort);
    notify = listen(host, notifyPort);
    acceptor.start();
    Thread timer = new Thread(this::sendOnTime);
    timer.setDaemon(true);
    timer.start();
  }

  public static void main(String[] args) throws IOException {
    int[] ports = {10061, 10062, 10063};
    for (int i = 0; i < args.length && i < 3; i++)
      ports[i] = Integer.parseInt(args[i]);
    new SensorStub(ports[0], ports[1], ports[2]);
    System.out.println("Sensor stand-in on 127.0.0.1, control, data and notify ports " + Arrays.toString(ports));
  }

  @Override
  public void close() throws IOException {
    closed = true;
    control.close();
    data.close();
    notify.close();
    try {
      acceptor.join();  // a thread still in accept holds its port until it returns
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
    synchronized (this) {
      closeConnections();
    }
  }

  private void reset() {
    mode = 1;
    trigger = 0;
    fps = 10;
    exposure = 200;
    laser = 0;
    length = 20;
    resetRoi();
    scanning = false;
    period = false;
  }

  private void resetRoi() {
    startX = 0;
    rangeX = 64;
    startZ = 0;
    rangeZ = 50;
  }

  private void closeConnections() {
    acceptPending();
    for (Socket s : connections) {
      try {
        s.close();
      } catch (IOException e) {
        // already closed
      }
    }
    connections.clear();
    dataClients.clear();
    notifyClients.clear();
  }

  private static ServerSocketChannel listen(InetAddress host, int port) throws IOException {
    ServerSocketChannel server = ServerSocketChannel.open();
    server.bind(new InetSocketAddress(host, port));
    server.configureBlocking(false);
    return server;
  }

  // Takes the data and notify connections made so far, so that what is sent next reaches them.
  private void acceptPending() {
    try {
      for (SocketChannel c; (c = data.accept()) != null; )
        dataClients.put(take(c), new DataInputStream(c.socket().getInputStream()).readInt());
      for (SocketChannel c; (c = notify.accept()) != null; )
        notifyClients.add(take(c));
    } catch (IOException e) {
      // closed, or a client that went away at once
    }
  }

  private Socket take(SocketChannel c) throws IOException {
    c.configureBlocking(true);
    connections.add(c.socket());
    return c.socket();
  }

  private void acceptControl() {
    try {
      for (;;) {
        Socket s = control.accept();
        synchronized (this) {
          connections.add(s);
        }
        new Thread(() -> serve(s)).start();
      }
    } catch (IOException e) {
      // the sensor was closed
    }
  }

  private void serve(Socket s) {
    try {
      BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "US-ASCII"));
      for (String line; (line = in.readLine()) != null; )
        handle(s, line.trim().split(" +"));
    } catch (IOException e) {
      // the client, a reboot or close ended the connection
    }
  }

  private synchronized void handle(Socket s, String[] command) {
    acceptPending();
    if (command[0].equals("RebootSensor")) {
      write(s, ByteBuffer.allocate(4).putInt(0).array());
      closeConnections();
      reset();
      return;
    }
    int notice = NOTICES.indexOf(command[0].replace("Stop", "Start"));
    boolean done;
    try {
      done = notice >= 0 && apply(command);
    } catch (RuntimeException e) {  // a missing or malformed argument
      done = false;
    }
    if (notice >= 0) {
      byte[] bytes = ByteBuffer.allocate(8).putInt(notice).putInt(done ? 1 : 0).array();
      notifyClients.removeIf(client -> !write(client, bytes));
    }
    write(s, ByteBuffer.allocate(4).putInt(done ? 0 : -1001).array());
  }

  private boolean apply(String[] command) {
    double value = command.length > 1 ? Double.parseDouble(command[1]) : 0;
    switch (command[0]) {
      case "StartScan":
        scanning = true;
        newGroup();
        return true;
      case "StopScan":
        scanning = false;
        return true;
      case "FramePeriodStart":
        period = true;
        newGroup();
        return true;
      case "FramePeriodStop":
        period = false;
        return true;
      case "ExcSoftTrigger":
        if (scanning && trigger == 3)
          sendFrame();
        return scanning;
      case "SwitchJobByIndex":
        return value >= 0 && value <= 15;
      case "TriggerIoLevelSignal":
        return value >= 0 && value <= 3;
      case "SetExtTrigger":
        return value == 0 || value == 1;
      case "SetScanMode":
        if (value < 0 || value > 2)
          return false;
        mode = (int) value;
        return true;
      case "SetTriggerSource":
        if (value < 0 || value > 3)
          return false;
        trigger = (int) value;
        return true;
      case "SetLaserState":
        if (value < 0 || value > 2)
          return false;
        laser = (int) value;
        return true;
      case "SetScanFps":
        if (value <= 0)
          return false;
        fps = value;
        return true;
      case "SetCameraExposure":
        if (value <= 0)
          return false;
        exposure = (int) value;
        return true;
      case "SetPointCloudLength":
        if (value <= 0)
          return false;
        length = value;
        return true;
      default:  // SetScanRoi type rangeX rangeZ startX startZ
        double newRangeX = Double.parseDouble(command[2]), newRangeZ = Double.parseDouble(command[3]);
        if (value == 4)
          resetRoi();
        else if (value != 3 || newRangeX <= 0 || newRangeZ <= 0)
          return false;
        else {
          rangeX = newRangeX;
          rangeZ = newRangeZ;
          startX = Double.parseDouble(command[4]);
          startZ = Double.parseDouble(command[5]);
        }
        return true;
    }
  }

  private static boolean write(Socket s, byte[] bytes) {
    try {
      s.getOutputStream().write(bytes);
      return true;
    } catch (IOException e) {
      return false;
    }
  }

  private void newGroup() {
    groupGuid = UUID.randomUUID().toString();
    sequenceIndex = 0;
  }

  private void sendOnTime() {
    while (!closed) {
      long wait;
      synchronized (this) {
        if (scanning && trigger == 0)
          sendFrame();
        wait = (long) (1000 / fps);
      }
      try {
        Thread.sleep(wait);
      } catch (InterruptedException e) {
        return;
      }
    }
  }

  private void sendFrame() {
    acceptPending();
    Map<Integer, byte[]> frames = new HashMap<>();  // one frame for each set of option bits
    dataClients.entrySet().removeIf(client -> {
      byte[] frame = frames.computeIfAbsent(client.getValue(), this::frame);
      return !write(client.getKey(), ByteBuffer.allocate(8 + frame.length).putInt(mode).putInt(frame.length).put(frame).array());
    });
    sequenceIndex++;
    frameCount++;
  }

  // One line at y mm: x evenly over the ROI, z on a surface that moves with each frame, NaN where
  // it leaves the ROI's z range or the laser is closed.
  private void line(int y, double[] x, double[] z) {
    for (int i = 0; i < POINTS; i++) {
      x[i] = startX + rangeX * i / (POINTS - 1);
      z[i] = 25 + 8 * Math.sin(x[i] / 10 + y / 5.0 + frameCount / 10.0);
      if (laser == 2 || z[i] < startZ || z[i] > startZ + rangeZ)
        z[i] = Double.NaN;
    }
  }

  private byte[] frame(int options) {
    FlatBufferBuilder b = new FlatBufferBuilder();
    int group = GroupInfo.createGroupInfo(b, b.createString(groupGuid), period ? 1 : 0, sequenceIndex);
    double[] x = new double[POINTS], z = new double[POINTS];
    line(0, x, z);
    if (mode == 0) {
      byte[] pixels = new byte[POINTS * IMAGE_HEIGHT];
      for (int i = 0; i < POINTS; i++)
        if (!Double.isNaN(z[i]))
          pixels[(int) ((z[i] - startZ) / rangeZ * (IMAGE_HEIGHT - 1)) * POINTS + i] = (byte) Math.min(255, exposure);
      b.finish(FrameImages.createFrameImages(b, group, POINTS, IMAGE_HEIGHT, FrameImages.createPixelsVector(b, pixels)));
    } else if (mode == 1) {
      b.finish(FrameProfiles.createFrameProfiles(b, group, FrameProfiles.createXVector(b, x), FrameProfiles.createZVector(b, z)));
    } else {
      b.finish(pointCloud(b, group, options));
    }
    return b.sizedByteArray();
  }

  // Raw vertices always. Option bit 1 adds float vertices, bits 2 and 3 mesh indices into them, and
  // bit 3 keeps only the valid vertices.
  private int pointCloud(FlatBufferBuilder b, int group, int options) {
    int lines = (int) length, n = lines * POINTS, count = 0;
    int[] raw = new int[n], floats = new int[n], index = new int[n];
    boolean[] valid = new boolean[n];
    double[] x = new double[POINTS], z = new double[POINTS];
    for (int y = 0; y < lines; y++) {
      line(y, x, z);
      for (int i = 0; i < POINTS; i++) {
        int k = y * POINTS + i;
        valid[k] = !Double.isNaN(z[i]);
        raw[k] = Uint16PCVertexType.createUint16PCVertexType(b, (int) Math.round(x[i] * 100), y * 100,
            valid[k] ? (int) Math.round(z[i] * 100) : 65535);
        if ((options & 2) != 0 && (valid[k] || (options & 8) == 0)) {
          index[k] = count;
          floats[count++] = FloatPCVertexType.createFloatPCVertexType(b, (float) x[i], y, (float) z[i]);
        }
      }
    }
    List<Integer> mesh = new ArrayList<>();
    for (int k = 0; (options & 12) != 0 && k < n - POINTS; k++) {
      if (k % POINTS < POINTS - 1 && valid[k] && valid[k + 1] && valid[k + POINTS] && valid[k + POINTS + 1]) {
        mesh.add(MeshIndex.createMeshIndex(b, index[k], index[k + 1], index[k + POINTS]));
        mesh.add(MeshIndex.createMeshIndex(b, index[k + 1], index[k + POINTS + 1], index[k + POINTS]));
      }
    }
    int rawVector = FramePointClouds.createUint16VerticesVector(b, raw);
    int floatVector = count > 0 ? FramePointClouds.createFloatVerticesVector(b, Arrays.copyOf(floats, count)) : 0;
    int meshVector = mesh.isEmpty() ? 0 : FramePointClouds.createMeshIndicesVector(b, mesh.stream().mapToInt(Integer::intValue).toArray());
    return FramePointClouds.createFramePointClouds(b, group, rawVector, floatVector, meshVector);
  }
}

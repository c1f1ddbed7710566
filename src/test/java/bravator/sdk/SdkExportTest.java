/*
 * JUnit tests that start a SensorStub on local ports before each test and add an SdkExport client
 * to it. They check SdkExport results against what the sensor sends: connection flags, error
 * codes, command notices, and the content of image, profile and point-cloud frames. The client
 * from setUp is shared by most tests. tearDown removes every client before closing the sensor, so
 * the ports are free for the next test.
 */
package bravator.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import bravator.fb.FrameImages;
import bravator.fb.FramePointClouds;
import bravator.fb.FrameProfiles;
import bravator.fb.GroupInfo;
import bravator.fb.MeshIndex;
import bravator.sdk.SdkExport.CmdExcType;
import bravator.sdk.SdkExport.EPointCloudConfigOpt;
import bravator.sdk.SdkExport.LaserState;
import bravator.sdk.SdkExport.RoiControlType;
import bravator.sdk.SdkExport.ScanMode;
import bravator.sdk.SdkExport.TriggerSource;
import bravator.sdk.model.CmdExcNotify;
import bravator.sdk.model.ConnectState;
import bravator.sdk.model.SdkResult;
import bravator.sensor.SensorStub;

// Drives SdkExport through the native stand-in against the sensor stand-in on this machine.
public class SdkExportTest {
  private static final String HOST = "127.0.0.1";
  /**
   * 2000000 µs is 2 s; every frame wait uses it, and only the last notice wait uses a shorter
   * timeout.
   */
  private static final int WAIT = 2000000;  // microseconds

  private SensorStub sensor;
  private int client;

  @Before
  public void setUp() throws IOException {
    // The sensor must be listening before AddClient so the client finds its ports; AddClient
    // without ports is expected to use 10061 to 10063.
    sensor = new SensorStub(10061, 10062, 10063);
    client = SdkExport.AddClient(HOST, EPointCloudConfigOpt.NONE);
  }

  @After
  public void tearDown() throws IOException {
    SdkExport.RemoveAllClients();
    sensor.close();
  }

  private static void ok(SdkResult result) {
    assertEquals(0, result.code);
    assertEquals("Success", result.message);
  }

  private static void assertConnected(ConnectState state) {
    ok(state);
    assertTrue(state.state && state.control_state && state.data_state && state.notify_state);
  }

  /**
   * Returns null if no profile comes within WAIT, and the caller's next call on it then fails with
   * a NullPointerException.
   */
  private FrameProfiles softProfile() {
    ok(SdkExport.ExcSoftTrigger(client));
    return SdkExport.TryGetProfile(client, WAIT);
  }

  @Test
  public void versionAndInvalidValues() {
    assertFalse(SdkExport.GetVersion().isEmpty());
    assertTrue(SdkExport.IsInvalidValueInProfile(Double.NaN));
    assertFalse(SdkExport.IsInvalidValueInProfile(12.5));
    assertTrue(SdkExport.IsInvalidUint16ValueInPointCloud(65535));
    assertFalse(SdkExport.IsInvalidUint16ValueInPointCloud(1250));
    assertTrue(SdkExport.IsInvalidFloatValueInPointCloud(Double.NaN));
    assertFalse(SdkExport.IsInvalidFloatValueInPointCloud(12.5));
  }

  @Test
  public void addClientOnDefaultPortsConnectsEveryChannel() {
    assertTrue(client > 0);
    assertConnected(SdkExport.GetConnectState(client));
  }

  @Test
  public void givenPortsAreUsedAndWaitingReportsEachChannel() throws IOException {
    // Only the data port differs. Nothing listens on 20062 yet, so after this wait the control and
    // notify channels are up while the data channel and the overall state are not. The call itself
    // still reports success.
    int partial = SdkExport.AddClient(HOST, EPointCloudConfigOpt.NONE, 10061, 20062, 10063);
    ConnectState state = SdkExport.WaitClientConnected(partial, 1);
    ok(state);
    assertFalse(state.state || state.data_state);
    assertTrue(state.control_state && state.notify_state);
    // A second sensor on 20061 to 20063 opens 20062, so the next wait connects the data channel
    // too. try-with-resources closes it before tearDown.
    try (SensorStub other = new SensorStub(20061, 20062, 20063)) {
      assertConnected(SdkExport.WaitClientConnected(partial, 2));
    }
  }

  @Test
  public void rebootLeavesClientDownUntilReconnect() {
    // The sensor drops every connection on RebootSensor, so the client reports itself down and
    // StartScan fails with -1002 until ReconnectToServer.
    ok(SdkExport.RebootSensor(client));
    assertFalse(SdkExport.GetConnectState(client).state);
    assertEquals(-1002, SdkExport.StartScan(client).code);
    ok(SdkExport.ReconnectToServer(client));
    assertConnected(SdkExport.GetConnectState(client));
  }

  @Test
  public void imageShowsExposure() {
    ok(SdkExport.SetScanMode(client, ScanMode.IMAGE));
    ok(SdkExport.SetCameraExposure(client, 90));
    ok(SdkExport.StartScan(client));
    FrameImages image = SdkExport.TryGetImage(client, WAIT);
    // The surface z = 25 ± 8 stays within the default z range of 0 to 50 while the laser is open.
    // So every one of the 64 columns gets exactly one lit pixel, and its value is the exposure 90,
    // below the 255 cap.
    assertEquals(64, image.width());
    assertEquals(32, image.height());
    int lit = 0;
    for (int j = 0; j < image.pixelsLength(); j++) {
      if (image.pixels(j) != 0) {
        assertEquals(90, image.pixels(j));
        lit++;
      }
    }
    assertEquals(64, lit);
  }

  @Test
  public void profileFollowsRoiAndLaser() {
    ok(SdkExport.SetTriggerSource(client, TriggerSource.SOFTWARE));
    ok(SdkExport.StartScan(client));
    // The arguments are rangeX 20, rangeZ 50, startX 10 and startZ 0, so the 64 points run from x
    // = 10 to 10 + 20 = 30.
    ok(SdkExport.SetScanRoi(client, RoiControlType.SAVE, 20, 50, 10, 0));
    FrameProfiles profile = softProfile();
    assertEquals(64, profile.xLength());
    assertEquals(10, profile.x(0), 1e-9);
    assertEquals(30, profile.x(63), 1e-9);
    assertFalse(SdkExport.IsInvalidValueInProfile(profile.z(0)));
    ok(SdkExport.SetScanRoi(client, RoiControlType.RESET, 0, 0, 0, 0));
    // RESET restores x to start at 0 and span 64, so the last point is 64.
    assertEquals(64, softProfile().x(63), 1e-9);
    ok(SdkExport.SetLaserState(client, LaserState.CLOSED));
    profile = softProfile();
    for (int i = 0; i < profile.zLength(); i++)
      assertTrue(SdkExport.IsInvalidValueInProfile(profile.z(i)));
  }

  @Test
  public void softTriggerAndFramePeriodsShowInGroupInfo() {
    ok(SdkExport.SetTriggerSource(client, TriggerSource.SOFTWARE));
    // Soft triggers are refused with -1001 while not scanning, both before StartScan and after
    // StopScan.
    assertEquals(-1001, SdkExport.ExcSoftTrigger(client).code);
    ok(SdkExport.StartScan(client));
    GroupInfo first = softProfile().groupInfo();
    // StartScan begins a new group, so the first frame is index 0 of sequence type 0, and each
    // later frame adds 1.
    assertEquals(0, first.sequenceType());
    assertEquals(0, first.sequenceIndex());
    assertEquals(1, softProfile().groupInfo().sequenceIndex());
    ok(SdkExport.FramePeriodStart(client));
    // FramePeriodStart begins another group: type 1, the index back at 0, and a new guid.
    GroupInfo period = softProfile().groupInfo();
    assertEquals(1, period.sequenceType());
    assertEquals(0, period.sequenceIndex());
    assertNotEquals(first.groupGuid(), period.groupGuid());
    ok(SdkExport.FramePeriodStop(client));
    assertEquals(0, softProfile().groupInfo().sequenceType());
    ok(SdkExport.StopScan(client));
    assertEquals(-1001, SdkExport.ExcSoftTrigger(client).code);
  }

  @Test
  public void timeTriggerFollowsFps() {
    ok(SdkExport.SetScanFps(client, 50));
    ok(SdkExport.StartScan(client));
    // The first profile is taken unmeasured, so timing starts at a frame edge. At 50 fps ten
    // profiles need about 10 × 20 ms = 200 ms; at the default 10 fps they would need about 1 s, so
    // the 700 ms bound shows the rate took effect.
    SdkExport.TryGetProfile(client, WAIT);
    long start = System.nanoTime();
    for (int i = 0; i < 10; i++)
      assertEquals(64, SdkExport.TryGetProfile(client, WAIT).xLength());
    assertTrue(System.nanoTime() - start < 700000000L);
  }

  @Test
  public void commandsAreNotifiedAndUnknownValuesRefused() {
    ok(SdkExport.SwitchJobByIndex(client, 3));
    ok(SdkExport.TriggerIoLevelSignal(client, 2));
    ok(SdkExport.SetExtTrigger(client, true));
    // UNKNOWN values are refused with -1001. The refused scan mode still sends a notice with
    // exc_result false, and fetching that notice itself succeeds.
    assertEquals(-1001, SdkExport.SetScanMode(client, ScanMode.UNKNOWN).code);
    assertEquals(-1001, SdkExport.SetTriggerSource(client, TriggerSource.UNKNOWN).code);
    CmdExcNotify refused = SdkExport.TryGetCmdExcNotifyState(client, CmdExcType.SCAN_MODE_SETTING, WAIT);
    ok(refused);
    assertFalse(refused.exc_result);
    assertTrue(SdkExport.TryGetCmdExcNotifyState(client, CmdExcType.SWITCH_JOB, WAIT).exc_result);
    assertTrue(SdkExport.TryGetCmdExcNotifyState(client, CmdExcType.IO_LEVEL_SIGNAL_TRIGGER, WAIT).exc_result);
    assertTrue(SdkExport.TryGetCmdExcNotifyState(client, CmdExcType.EXT_TRIGGER_SETTING, WAIT).exc_result);
    // The one SwitchJobByIndex notice was taken above, so a second wait of 0.1 s expects -1003.
    assertEquals(-1003, SdkExport.TryGetCmdExcNotifyState(client, CmdExcType.SWITCH_JOB, 100000).code);
  }

  @Test
  public void pointCloudOptionBitsShapeVerticesAndMesh() {
    // Three more clients, one per option bit, receive frames from the same scan. Settings made
    // through client hold for all of them, because the sensor keeps one set of settings.
    int real = SdkExport.AddClient(HOST, EPointCloudConfigOpt.UINT8_TO_REAL_DATA);
    int face = SdkExport.AddClient(HOST, EPointCloudConfigOpt.GEN_MESH_FACE_INFO);
    int set = SdkExport.AddClient(HOST, EPointCloudConfigOpt.GEN_MESH_VERTEX_SET_INFO);
    ok(SdkExport.SetScanMode(client, ScanMode.POINT_CLOUD));
    // 3 lines of 64 points give 3 * 64 = 192 vertices. The ROI set next keeps z only from 20 to 30
    // while the surface spans 17 to 33, so some vertices are invalid, but not all.
    ok(SdkExport.SetPointCloudLength(client, 3));
    ok(SdkExport.SetScanRoi(client, RoiControlType.SAVE, 64, 10, 0, 20));
    ok(SdkExport.StartScan(client));

    FramePointClouds none = SdkExport.TryGetPointCloud(client, WAIT);
    assertEquals(3 * 64, none.uint16VerticesLength());
    assertEquals(200, none.uint16Vertices(3 * 64 - 1).y());
    assertEquals(0, none.floatVerticesLength());
    assertEquals(0, none.meshIndicesLength());

    FramePointClouds cloud = SdkExport.TryGetPointCloud(real, WAIT);
    assertEquals(3 * 64, cloud.floatVerticesLength());
    assertEquals(0, cloud.meshIndicesLength());
    int invalid = 0;
    for (int k = 0; k < 3 * 64; k++) {
      // With UINT8_TO_REAL_DATA every vertex is kept, so each float vertex must be invalid exactly
      // where its raw vertex at the same index is.
      boolean raw = SdkExport.IsInvalidUint16ValueInPointCloud(cloud.uint16Vertices(k).z());
      assertEquals(raw, SdkExport.IsInvalidFloatValueInPointCloud(cloud.floatVertices(k).z()));
      invalid += raw ? 1 : 0;
    }
    assertTrue(invalid > 0 && invalid < 3 * 64);

    cloud = SdkExport.TryGetPointCloud(face, WAIT);
    assertEquals(3 * 64, cloud.floatVerticesLength());
    assertMeshOverValidVertices(cloud);

    cloud = SdkExport.TryGetPointCloud(set, WAIT);
    // GEN_MESH_VERTEX_SET_INFO keeps only valid vertices, so fewer than 192 remain, and the mesh
    // indices refer to that shorter list.
    assertTrue(cloud.floatVerticesLength() < 3 * 64);
    assertMeshOverValidVertices(cloud);
  }

  /**
   * Every triangle index must point into floatVertices at a vertex whose z is valid.
   */
  private static void assertMeshOverValidVertices(FramePointClouds cloud) {
    assertTrue(cloud.meshIndicesLength() > 0);
    for (int j = 0; j < cloud.meshIndicesLength(); j++) {
      MeshIndex mesh = cloud.meshIndices(j);
      for (long index : new long[] {mesh.index0(), mesh.index1(), mesh.index2()})
        assertFalse(SdkExport.IsInvalidFloatValueInPointCloud(cloud.floatVertices((int) index).z()));
    }
  }

  @Test
  public void removedClientsAreNotFound() {
    int other = SdkExport.AddClient(HOST, EPointCloudConfigOpt.NONE);
    ok(SdkExport.RemoveClient(client));
    // A second removal of the same id gives -1004 with this message, while the other client stays
    // connected.
    SdkResult gone = SdkExport.RemoveClient(client);
    assertEquals(-1004, gone.code);
    assertEquals("Client id not found", gone.message);
    assertConnected(SdkExport.GetConnectState(other));
    SdkExport.RemoveAllClients();
    // After RemoveAllClients, the remaining client is unknown too.
    assertEquals(-1004, SdkExport.GetConnectState(other).code);
  }
}

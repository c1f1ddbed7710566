/*
 * Wraps the native calls of SdkInternal in a Java API for a scanner client. Enums turn their
 * constants into the integers the native side takes, and AddClient turns a point-cloud option into
 * a bit mask. Command methods package the native return code in an SdkResult with a short message.
 * Frame getters wrap the returned bytes as FlatBuffers views, and connection queries unpack status
 * bits into a ConnectState. Most methods take a client id and hand it to the native side
 * unchanged.
 */
package bravator.sdk;

import java.nio.ByteBuffer;

import bravator.fb.FrameImages;
import bravator.fb.FramePointClouds;
import bravator.fb.FrameProfiles;
import bravator.sdk.model.CmdExcNotify;
import bravator.sdk.model.ConnectState;
import bravator.sdk.model.SdkResult;

@SuppressWarnings({"unused", "ConstantConditions"})
public class SdkExport {

  // Turns the native version bytes into a String using the platform default charset. It returns
  // null when the native side returns null.
  public static String GetVersion() {
    String retResult = null;
    byte[] version = SdkInternal.GetVersion();
    if (version != null)
      retResult = new String(version);
    return retResult;
  }

  public enum EPointCloudConfigOpt {
    NONE,
    UINT8_TO_REAL_DATA,
    GEN_MESH_FACE_INFO,
    GEN_MESH_VERTEX_SET_INFO
  }

  // Each constant carries the integer sent to the native side. TryGetCmdExcNotifyState passes
  // GetType() as the command number.
  public enum CmdExcType {
    UNKNOWN(-1), SCAN_STATE_CONTROL (0), CMD_FRAME_PERIOD_CONTROL(1), SOFT_CONTROL(2), SWITCH_JOB(3),CAMERA_EXPOSURE(4),
    LASER_STATE(5), IO_LEVEL_SIGNAL_TRIGGER(6), POINT_CLOUD_LENGTH_SETTING(7), EXT_TRIGGER_SETTING(8),SCAN_MODE_SETTING(9),
    SCAN_FPS_SETTING(10), TRIGGER_SOURCE_SETTING(11), SCAN_ROI_CONTROL(12);

    private final int type;
    CmdExcType(int type) {
      this.type = type;
    }

    public int GetType() {
      return type;
    }

    /**
     * Searches all constants in order. A value that no constant holds, such as 13, yields UNKNOWN.
     */
    public static CmdExcType FromValue(int type) {
      for (CmdExcType status : CmdExcType.values()) {
        if (status.type == type)
          return status;
      }
      return UNKNOWN;
    }
  }

  public enum ScanMode {
    UNKNOWN(-1), IMAGE(0), PROFILE(1), POINT_CLOUD(2);

    private final int mode;
    ScanMode(int mode) {
      this.mode = mode;
    }

    public int GetMode() {
      return mode;
    }

    public static ScanMode FromValue(int mode) {
      for (ScanMode status : ScanMode.values()) {
        if (status.mode == mode)
          return status;
      }
      return UNKNOWN;
    }
  }

  public enum TriggerSource {
    UNKNOWN(-1) , TIME(0), ENCODER(1), EXTERNAL(2), SOFTWARE(3);

    private final int source;
    TriggerSource(int source) {
      this.source = source;
    }

    public int GetSource() {
      return source;
    }

    public static TriggerSource FromValue(int source) {
      for (TriggerSource status : TriggerSource.values()) {
        if (status.source == source)
          return status;
      }
      return UNKNOWN;
    }
  }

  public enum LaserState {
    UNKNOWN(-1), COMMON(0), ALWAYS_LIGHTING(1), CLOSED(2);
    private final int state;
    LaserState(int state) {
      this.state = state;
    }

    public int GetState() {
      return state;
    }

    public static LaserState FromValue(int state) {
      for (LaserState value : LaserState.values()) {
        if (value.state == state)
          return value;
      }
      return UNKNOWN;
    }
  }

  // Only the values 3 and 4 are defined. If UNKNOWN is sent, the native side receives -1.
  public enum RoiControlType {
    UNKNOWN(-1), SAVE(3), RESET(4);

    private final int type;
    RoiControlType(int type) {
      this.type = type;
    }

    public int GetType() {
      return type;
    }

    public static RoiControlType FromValue(int type) {
      for (RoiControlType status : RoiControlType.values()) {
        if (status.type == type)
          return status;
      }
      return UNKNOWN;
    }
  }

  // The three checks only delegate to the native side. No Java logic here decides what counts as
  // invalid.
  public static boolean IsInvalidValueInProfile(double value) {
    return SdkInternal.IsInvalidValueInProfile(value);
  }

  public static boolean IsInvalidUint16ValueInPointCloud(int value) {
    return SdkInternal.IsInvalidUint16ValueInPointCloud(value);
  }

  public static boolean IsInvalidFloatValueInPointCloud(double value) {
    return SdkInternal.IsInvalidFloatValueInPointCloud(value);
  }

  // Sets the message only for codes 0 and -1004. For any other code, message keeps whatever the
  // new result object started with.
  private static void SetResultMessage(SdkResult result) {
    if (result.code == 0)
      result.message = "Success";
    else if (result.code == -1004)
      result.message = "Client id not found";
  }
  //==================== Client management ====================

  public static int AddClient(String ipAddress, EPointCloudConfigOpt pcConfig) {
    // The mask is 0b010 (2) for real data, and 0b110 (6) or 0b1010 (10) for the mesh options, so
    // both mesh options also set bit 1. A null pcConfig throws NullPointerException at the switch.
    int desValue = 0;
    switch (pcConfig) {
    case NONE:
      desValue = 0;
      break;

    case UINT8_TO_REAL_DATA:
      desValue = 0b010;
      break;

    case GEN_MESH_FACE_INFO:
      desValue = 0b110;
      break;

    case GEN_MESH_VERTEX_SET_INFO:
      desValue = 0b1010;
      break;

    default:
      break;
    }

    // The default ports are 10061 for control, 10062 for data and 10063 for notify, in the same
    // order as the parameters of the five-argument overload.
    return SdkInternal.AddClient(ipAddress, desValue, 10061, 10062, 10063);
  }
  // Uses the same mask mapping as the two-argument overload, with caller-chosen ports.
  public static int AddClient(String ipAddress, EPointCloudConfigOpt pcConfig, int controlPort, int dataPort, int notifyPort) {
    int desValue = 0;
    switch (pcConfig) {
      case NONE:
        desValue = 0;
        break;

      case UINT8_TO_REAL_DATA:
        desValue = 0b010;
        break;

      case GEN_MESH_FACE_INFO:
        desValue = 0b110;
        break;

      case GEN_MESH_VERTEX_SET_INFO:
        desValue = 0b1010;
        break;

      default:
        break;
    }

    return SdkInternal.AddClient(ipAddress, desValue, controlPort, dataPort, notifyPort);
  }

  // Each command method follows this pattern: call the native function, store its code, and let
  // SetResultMessage fill in the message.
  public static SdkResult ReconnectToServer(int clientId) {
    SdkResult result = new SdkResult();
    result.code = SdkInternal.ReconnectToServer(clientId);
    SetResultMessage(result);
    return result;
  }

  // state must have two slots. Index 0 holds the overall flag and index 1 holds the channel bits
  // read below.
  public static ConnectState GetConnectState(int clientId) {
    long[] state = new long[2];
    ConnectState result = new ConnectState();
    result.code = SdkInternal.GetConnectState(clientId, state);
    SetResultMessage(result);
    // The flags are unpacked only on code 0; otherwise they keep their defaults. For example,
    // state[1] = 5 (0b101) gives control and notify true, and data false.
    if (result.code == 0) {
      result.state = state[0] == 1;
      result.control_state = (state[1] & 0x01) == 1;
      result.data_state = ((state[1] >> 1) & 0x01) == 1;
      result.notify_state = ((state[1] >> 2) & 0x01) == 1;
    }

    return result;
  }

  public static ConnectState WaitClientConnected(int clientId, int seconds) {
    long[] state = new long[2];
    ConnectState result = new ConnectState();
    // Uses the same state layout as GetConnectState. seconds goes to the native side unchanged.
    result.code = SdkInternal.WaitClientConnected(clientId, seconds, state);
    SetResultMessage(result);
    if (result.code == 0) {
      result.state = state[0] == 1;
      result.control_state = (state[1] & 0x01) == 1;
      result.data_state = ((state[1] >> 1) & 0x01) == 1;
      result.notify_state = ((state[1] >> 2) & 0x01) == 1;
    }

    return result;
  }

  public static FrameImages TryGetImage(int clientId, int microsecond) {
    FrameImages retData = null;
    // The native call writes its status into code[0] and returns the frame bytes.
    int[] code = new int[1];
    byte[] buf = SdkInternal.TryGetImage(clientId, microsecond, code);
    // A view is built only for status 0 with a non-null buffer; any other case returns null, so
    // the caller cannot tell a non-zero status from a missing buffer. ByteBuffer.wrap does not
    // copy, so the view reads directly from buf.
    if (code[0] == 0 && buf != null) {
      retData = FrameImages.getRootAsFrameImages(ByteBuffer.wrap(buf, 0, buf.length));
    }
    return retData;
  }

  public static FrameProfiles TryGetProfile(int clientId, int microsecond) {
    FrameProfiles retData = null;
    int[] code = new int[1];
    // Follows the same status and null rules as TryGetImage.
    byte[] buf = SdkInternal.TryGetProfile(clientId, microsecond, code);
    if (code[0] == 0 && buf != null) {
      retData = FrameProfiles.getRootAsFrameProfiles(ByteBuffer.wrap(buf, 0, buf.length));
    }
    return retData;
  }

  public static FramePointClouds TryGetPointCloud(int clientId, int microsecond) {
    FramePointClouds retData = null;
    int[] code = new int[1];
    // Follows the same status and null rules as TryGetImage.
    byte[] buf = SdkInternal.TryGetPointCloud(clientId, microsecond, code);
    if (code[0] == 0 && buf != null) {
      retData = FramePointClouds.getRootAsFramePointClouds(ByteBuffer.wrap(buf, 0, buf.length));
    }
    return retData;
  }

  public static CmdExcNotify TryGetCmdExcNotifyState(int clientId, CmdExcType cmd, int microsecond){
    CmdExcNotify result = new CmdExcNotify();
    int[] cmdResult = new int[1];
    // cmd must not be null, since GetType() is called on it.
    result.code = SdkInternal.TryGetCmdExcNotifyState(clientId, cmd.GetType(), microsecond, cmdResult);
    SetResultMessage(result);
    // exc_result is true only when the native side reports exactly 1.
    if (result.code == 0) {
      result.exc_result = cmdResult[0] == 1;
    }
    return result;
  }
  public static SdkResult SwitchJobByIndex(int clientId, int jobIndex) {
    SdkResult result = new SdkResult();
    result.code = SdkInternal.SwitchJobByIndex(clientId, jobIndex);
    SetResultMessage(result);
    return result;
  }

  public static SdkResult ExcSoftTrigger(int clientId) {
    SdkResult result = new SdkResult();
    result.code = SdkInternal.ExcSoftTrigger(clientId);
    SetResultMessage(result);
    return result;
  }

  public static SdkResult SetExtTrigger(int clientId, boolean enable) {
    SdkResult result = new SdkResult();
    // The boolean is sent as 1 for true and 0 for false.
    result.code = SdkInternal.SetExtTrigger(clientId, enable ? 1 : 0);
    SetResultMessage(result);
    return result;
  }

  public static SdkResult SetPointCloudLength(int clientId, double length) {
    SdkResult result = new SdkResult();
    result.code = SdkInternal.SetPointCloudLength(clientId, length);
    SetResultMessage(result);
    return result;
  }

  public static SdkResult SetScanMode(int clientId, ScanMode mode){
    SdkResult result = new SdkResult();
    // mode must not be null. UNKNOWN sends -1.
    result.code = SdkInternal.SetScanMode(clientId, mode.GetMode());
    SetResultMessage(result);
    return result;
  }

  public static SdkResult SetScanFps(int clientId, float fps) {
    SdkResult result = new SdkResult();
    result.code = SdkInternal.SetScanFps(clientId, fps);
    SetResultMessage(result);
    return result;
  }

  public static SdkResult SetTriggerSource(int clientId, TriggerSource source) {
    SdkResult result = new SdkResult();
    // source must not be null. UNKNOWN sends -1.
    result.code = SdkInternal.SetTriggerSource(clientId, source.GetSource());
    SetResultMessage(result);
    return result;
  }

  public static SdkResult StartScan(int clientId) {
    SdkResult result = new SdkResult();
    result.code = SdkInternal.StartScan(clientId);
    SetResultMessage(result);
    return result;
  }

  public static SdkResult StopScan(int clientId) {
    SdkResult result = new SdkResult();
    result.code = SdkInternal.StopScan(clientId);
    SetResultMessage(result);
    return result;
  }

  public static SdkResult FramePeriodStart(int clientId) {
    SdkResult result = new SdkResult();
    result.code = SdkInternal.FramePeriodStart(clientId);
    SetResultMessage(result);
    return result;
  }

  public static SdkResult FramePeriodStop(int clientId) {
    SdkResult result = new SdkResult();
    result.code = SdkInternal.FramePeriodStop(clientId);
    SetResultMessage(result);
    return result;
  }

  public static SdkResult RebootSensor(int clientId) {
    SdkResult result = new SdkResult();
    result.code = SdkInternal.RebootSensor(clientId);
    SetResultMessage(result);
    return result;
  }

  public static SdkResult SetCameraExposure(int clientId, int exposure) {
    SdkResult result = new SdkResult();
    result.code = SdkInternal.SetCameraExposure(clientId, exposure);
    SetResultMessage(result);
    return result;
  }

  public static SdkResult SetLaserState(int clientId, LaserState state) {
    SdkResult result = new SdkResult();
    // state must not be null. UNKNOWN sends -1.
    result.code = SdkInternal.SetLaserState(clientId, state.GetState());
    SetResultMessage(result);
    return result;
  }

  public static SdkResult TriggerIoLevelSignal(int clientId, int channel) {
    SdkResult result = new SdkResult();
    result.code = SdkInternal.TriggerIoLevelSignal(clientId, channel);
    SetResultMessage(result);
    return result;
  }

  public static SdkResult SetScanRoi(int clientId, RoiControlType type, double rangeX, double rangeZ, double startX, double startZ) {
    SdkResult result = new SdkResult();
    // The ROI numbers pass through unchanged. A type of UNKNOWN sends -1.
    result.code = SdkInternal.SetScanRoi(clientId, type.GetType(), rangeX, rangeZ, startX, startZ);
    SetResultMessage(result);
    return result;
  }

  public static SdkResult RemoveClient(int clientId) {
    SdkResult result = new SdkResult();
    result.code = SdkInternal.RemoveClient(clientId);
    SetResultMessage(result);
    return result;
  }

  public static void RemoveAllClients()
  {
    // Unlike RemoveClient, this gives no status code back.
    SdkInternal.ClearAllClients();
  }
}

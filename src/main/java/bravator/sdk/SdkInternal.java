/*
 * Declares the native entry points of the scanner library and loads that library once, when the
 * class is first initialized. Most functions return an int status code. Out-parameters are arrays
 * that the caller allocates and the native side fills, as SdkExport shows.
 */
package bravator.sdk;

@SuppressWarnings({"unused", "ConstantConditions"})
public class SdkInternal
{
  static {
    // A missing library is only printed, so class loading still succeeds and each native method
    // then throws UnsatisfiedLinkError when called.
    try {
      // The name maps to the platform's file name, such as libbravator-profilometer_sdk.so on Linux.
      System.loadLibrary("bravator-profilometer_sdk");
    } catch (UnsatisfiedLinkError e) {
      e.printStackTrace();
    }
  }

  public static native byte[] GetVersion();

  public static native boolean IsInvalidValueInProfile(double value);
  public static native boolean IsInvalidUint16ValueInPointCloud(int value);
  public static native boolean IsInvalidFloatValueInPointCloud(double value);

  public static native int AddClient(String ipAddress, int desValue, int controlPort, int dataPort, int notifyPort);
  public static native int ReconnectToServer(int clientId);
  // SdkExport passes a two-slot array, reading slot 0 as the overall state and slot 1 as channel
  // bits.
  public static native int GetConnectState(int clientId, long[] state);
  public static native int WaitClientConnected(int clientId, int seconds, long[] state);
  // code needs at least one slot. SdkExport treats code[0] == 0 with a non-null result as success.
  public static native byte[] TryGetImage(int clientId, int microsecond, int[] code);
  public static native byte[] TryGetProfile(int clientId, int microsecond, int[] code);
  public static native byte[] TryGetPointCloud(int clientId, int microsecond, int[] code);

  public static native int SwitchJobByIndex(int clientId, int jobIndex);

  public static native int ExcSoftTrigger(int clientId);
  public static native int SetPointCloudLength(int clientId, double length);
  public static native int SetExtTrigger(int clientId, int enable);
  public static native int SetScanMode(int clientId, int mode);
  public static native int SetScanFps(int clientId, float fps);
  public static native int SetTriggerSource(int clientId, int source);
  // cmdResult[0] carries the command's outcome, which SdkExport treats as success only when it is
  // 1.
  public static native int TryGetCmdExcNotifyState(int clientId, int cmd, int microsecond, int[] cmdResult);
  public static native int StartScan(int clientId);
  public static native int StopScan(int clientId);
  public static native int FramePeriodStart(int clientId);
  public static native int FramePeriodStop(int clientId);
  public static native int RebootSensor(int clientId);
  public static native int SetCameraExposure(int clientId, int exposure);
  public static native int SetLaserState(int clientId, int state);
  public static native int TriggerIoLevelSignal(int clientId, int channel);
  public static native int SetScanRoi(int clientId, int type, double rangeX, double rangeZ, double startX, double startZ);

  public static native int RemoveClient(int clientId);
  public static native void ClearAllClients();
}

/*
 * Command-line sample that connects to the sensor at the address in args[0] and switches it to
 * profile mode. It starts scanning, then prints the sequence index, point count and invalid-z
 * count of five profiles before stopping and removing the client. Each SDK result goes through
 * failed(), which prints and returns true on a non-zero code, so a failing step ends the run.
 */
import bravator.fb.FrameProfiles;
import bravator.sdk.SdkExport;
import bravator.sdk.model.ConnectState;
import bravator.sdk.model.SdkResult;

// Connects to the sensor at the address given, prints a few profiles and disconnects.
public class Example {
  public static void main(String[] args) {
    // A negative return is an error code rather than a client id. args[0] must be given, or this
    // line throws.
    int client = SdkExport.AddClient(args[0], SdkExport.EPointCloudConfigOpt.NONE);
    if (client < 0) {
      System.out.println("AddClient failed: code " + client);
      return;
    }
    ConnectState state = SdkExport.WaitClientConnected(client, 3);
    if (failed("WaitClientConnected", state))
      return;
    System.out.println("Version: " + SdkExport.GetVersion());
    System.out.println("Connected: " + state.state + " (control " + state.control_state + ", data "
        + state.data_state + ", notify " + state.notify_state + ")");
    // WaitClientConnected can return code 0 while still reporting the client as not connected, so
    // the flag is checked apart from the code.
    if (!state.state) {
      System.out.println("The client could not connect to " + args[0]);
      return;
    }
    // The || stops at the first failure, so StartScan is not sent when the mode could not be set.
    if (failed("SetScanMode", SdkExport.SetScanMode(client, SdkExport.ScanMode.PROFILE))
        || failed("StartScan", SdkExport.StartScan(client)))
      return;
    for (int i = 0; i < 5; i++) {
      // The timeout is in microseconds, so 1000000 is 1 s. A null return means no profile arrived
      // in that time.
      FrameProfiles profile = SdkExport.TryGetProfile(client, 1000000);
      if (profile == null) {
        System.out.println("TryGetProfile: no profile within 1 s");
        return;
      }
      int invalid = 0;
      for (int j = 0; j < profile.zLength(); j++)
        if (SdkExport.IsInvalidValueInProfile(profile.z(j)))
          invalid++;
      System.out.println("Profile " + profile.groupInfo().sequenceIndex() + ": " + profile.xLength()
          + " points, " + invalid + " invalid");
    }
    if (!failed("StopScan", SdkExport.StopScan(client)))
      failed("RemoveClient", SdkExport.RemoveClient(client));
  }

  // Prints the call's code and message when it failed.
  private static boolean failed(String call, SdkResult result) {
    // Code 0 means success; any other code is printed with its message.
    if (result.code != 0)
      System.out.println(call + " failed: code " + result.code + ", " + result.message);
    return result.code != 0;
  }
}

/*
 * Holds connection status as one overall flag plus separate control, data and notify channel
 * flags.
 */
package bravator.sdk.model;

public class ConnectState extends SdkResult {
  //所有状态
  public boolean state;
  //控制通道状态
  public boolean control_state;
  //数据通道状态
  public boolean data_state;
  //上线通知通道状态
  public boolean notify_state;

  public ConnectState() {
  }

}

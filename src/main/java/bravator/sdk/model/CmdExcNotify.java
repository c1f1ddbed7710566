/*
 * Notification of a function's execution outcome, adding a boolean result flag to SdkResult.
 */
package bravator.sdk.model;

/**
 * @Description:  函数执行结果通知
 */
public class CmdExcNotify extends SdkResult {

  public boolean exc_result;

  public CmdExcNotify() {
  }

}

/*
 * Base result carrying a numeric code and text message, extended by the other result models.
 */
package bravator.sdk.model;

/**
 *   接口返回结果
 */
public class SdkResult {

  public int code;

  public String message;

  public SdkResult() {
  }

  public SdkResult(int code, String message) {
    this.code = code;
    this.message = message;
  }
}

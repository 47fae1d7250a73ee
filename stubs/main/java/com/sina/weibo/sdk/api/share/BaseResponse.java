// Stand-in for the Weibo SDK's share response (not served).
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
}

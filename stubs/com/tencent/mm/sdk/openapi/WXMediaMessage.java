/*
 * Stand-in for the WeChat SDK: the message a share carries (its content object and description).
 */
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {

	/** What a message can carry; WXTextObject is the one the app uses. */
	public interface IMediaObject {
	}

	public IMediaObject mediaObject;
	public String description;
}

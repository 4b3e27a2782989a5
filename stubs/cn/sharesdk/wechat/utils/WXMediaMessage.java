// Stand-in for ShareSDK's WXMediaMessage: a message from WeChat and the media object it carries.
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {

    public String title;
    public IMediaObject mediaObject;

    public interface IMediaObject {
    }
}

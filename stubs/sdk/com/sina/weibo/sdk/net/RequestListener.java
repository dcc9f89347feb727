// Stand-in for the Sina Weibo SDK's request listener (com.sina.weibo.sdk.net). Our only implementer,
// com.umeng.socialize.media.SinaExtraRequestListener, has no methods and nothing calls it, so the
// interface has none.
package com.sina.weibo.sdk.net;

public interface RequestListener {
}

/*
 * Package-private, final implementation of the Sina Weibo SDK's RequestListener, declaring no
 * members of its own.
 */
package com.umeng.socialize.media;

import com.sina.weibo.sdk.net.RequestListener;

final class SinaExtraRequestListener implements RequestListener {

}

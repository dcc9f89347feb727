// Stand-in for the Tencent map search SDK (com.tencent.lbssearch.httpresponse): the base of every
// search reply.
package com.tencent.lbssearch.httpresponse;

public class BaseObject {
}

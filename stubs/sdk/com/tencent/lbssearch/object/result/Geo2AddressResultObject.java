// Stand-in for the Tencent map search SDK (com.tencent.lbssearch.object.result): a reverse
// geocoding reply: the address of the point and its province, city and district.
package com.tencent.lbssearch.object.result;

import com.tencent.lbssearch.httpresponse.BaseObject;

public class Geo2AddressResultObject extends BaseObject {
    public ReverseAddressResult result;

    public static class ReverseAddressResult {
        public String address;
        public AdInfo ad_info;
    }

    public static class AdInfo {
        public String province;
        public String city;
        public String district;
    }
}

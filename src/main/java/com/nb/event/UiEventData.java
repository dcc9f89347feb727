/*
 * Payload classes for the UiEvent types, each a holder of public fields with no logic that senders
 * fill before posting.
 */
package com.nb.event;

import com.nb.bean.CommonKind;
import com.nb.bean.NJNHCity;
import com.nb.bean.Njtsecondkind;
import com.nb.bean.Njtsf;

import java.util.List;

public class UiEventData {
    public static class QMMessage {
        public String qm;
    }

    public static class TXMessage {
        public String image;
    }

    public static class MZMessage {
        public String name;
    }

    public static class ZnjCityMessage {
        public NJNHCity njnhCity;
    }

    public static class updateZnjMessage {
        public String message;
    }

    /**
     * Mirrors AddrMessage: both hold an address, a city, jd, wd and a province, but this one adds
     * search_district and uses different prefixes, so copying between them is done field by field.
     */
    public static class SearchAddrMessage {
        public String search_addr;
        public String search_wcity;//文字格式的市
        /**
         * Primitive doubles read 0.0 until set, which cannot be told apart from a real 0.0.
         */
        public double search_jd;
        public double search_wd;
        public String search_province;
        public String search_district;
    }

    public static class AddrMessage {
        public String new_addr;
        public String new_city;
        public double new_jd;
        public double new_wd;
        public String new_province;
    }

    public static class NjtsecondkindMessage {
        public List<Njtsecondkind> nlist;
    }

    public static class NjtsfMessage {
        public List<Njtsf> sflist;
    }

    public static class KindMessage {
        public CommonKind kind;
    }
}

/*
 * Defines event types for in-app UI changes rather than server replies, since none of them extends
 * ApiHttpEventBase. Each DataEventBase subclass carries a UiEventData payload in data, which stays
 * null until the sender sets it. CacheCleared, MPmMessage and WDPmMessage have no fields and
 * signal by their type alone.
 */
package com.nb.event;

public class UiEvent {

    public static class CacheCleared {
    }

    public static class QMMessage extends DataEventBase<UiEventData.QMMessage> {
    }

    /** The unread counts of PmMessage changed. */
    public static class MPmMessage {
    }

    /** The unread counts of the question notices (PmMessage.getwd*Unread) changed. */
    public static class WDPmMessage {
    }

    /** The user's avatar changed. */
    public static class TXMessage extends DataEventBase<UiEventData.TXMessage> {
    }

    /** The user's name changed. */
    public static class MZMessage extends DataEventBase<UiEventData.MZMessage> {
    }

    public static class ZnjCityMessage extends DataEventBase<UiEventData.ZnjCityMessage> {
    }

    public static class updateZnjMessage extends DataEventBase<UiEventData.updateZnjMessage> {
    }

    public static class SearchAddrMessage extends DataEventBase<UiEventData.SearchAddrMessage> {
    }

    public static class AddrMessage extends DataEventBase<UiEventData.AddrMessage> {
    }

    /**
     * NMessage and NjMessage carry the same NjtsecondkindMessage; only the event class tells them
     * apart.
     */
    public static class NMessage extends DataEventBase<UiEventData.NjtsecondkindMessage> {
    }

    public static class NjMessage extends DataEventBase<UiEventData.NjtsecondkindMessage> {
    }

    public static class NsfMessage extends DataEventBase<UiEventData.NjtsfMessage> {
    }

    public static class KindMessage extends DataEventBase<UiEventData.KindMessage> {
    }

    /**
     * Static and generic, so any payload type can be wrapped without a UiEvent instance.
     */
    public static class DataEventBase<T> {
        public T data;
    }

}

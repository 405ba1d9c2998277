package axis.anytime.service;

/**
 * A service the AnyTime client may be bound to. Callers pass null; requests then go straight to
 * the AnyTime server over the socket (AxisAnyTimeServiceMgr).
 */
public interface piAnyTimeService {
}

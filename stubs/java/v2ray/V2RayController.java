// Stand-in for the V2Ray tunnel core's controller: only the shared connection state.
package v2ray;

public final class V2RayController {

    public static volatile V2RayState state = V2RayState.V2RAY_DISCONNECTED;

    private V2RayController() {
    }

    public enum V2RayState {
        V2RAY_CONNECTED,
        V2RAY_CONNECTING,
        V2RAY_DISCONNECTED
    }
}

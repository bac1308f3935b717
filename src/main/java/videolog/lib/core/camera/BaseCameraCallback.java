package videolog.lib.core.camera;

/**
 * Base type of the callbacks the vlog camera's control panels report to.
 */
public interface BaseCameraCallback {
}

/*
 * Stand-in for the device's EGL 1.0 binding (see EGLContext beside it): on the test class path
 * it takes the place of the platform interface, with the one member the game's share code calls.
 */
package javax.microedition.khronos.egl;

public interface EGL10 extends EGL {
    EGLContext eglGetCurrentContext();
}

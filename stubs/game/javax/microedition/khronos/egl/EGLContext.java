/*
 * Stand-in for the device's EGL under the game's renderer, which is not here: the platform's EGL
 * binding needs the device's GL driver. On the test class path this takes the place of the
 * platform class, and answers with a current context whose frame is blank (opaque black), as no
 * frame was drawn.
 */
package javax.microedition.khronos.egl;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.Arrays;

import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GL10;

public abstract class EGLContext {
    private static final int BLANK = 0xFF000000;

    private static final EGLContext CURRENT = new EGLContext() {
        private final GL gl = (GL) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("glReadPixels"))
                        Arrays.fill(((IntBuffer) args[6]).array(), BLANK);
                    return null;
                });

        @Override
        public GL getGL() {
            return gl;
        }
    };

    private static final EGL10 EGL_INSTANCE = () -> CURRENT;

    public static EGL getEGL() {
        return EGL_INSTANCE;
    }

    public abstract GL getGL();
}

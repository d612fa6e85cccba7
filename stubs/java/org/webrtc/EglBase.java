// Stand-in for WebRTC's org.webrtc.EglBase (plain stand-in, no native code, no media): a shared EGL context handle (no EGL is made).
package org.webrtc;

public abstract class EglBase {
    public interface Context {
    }

    public static EglBase create() {
        return new EglBase() {
            private final Context context = new Context() {
            };

            @Override
            public Context getEglBaseContext() {
                return context;
            }
        };
    }

    public abstract Context getEglBaseContext();
}

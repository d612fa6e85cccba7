/*
 * init must run before getFactory or getRootEglBase return anything but null. Only the first init
 * builds the factory, while every init replaces the root EglBase. All three methods lock the
 * class, so readers see init's writes.
 */
package com.ixletro.webrtc.utils;

import android.content.Context;

import org.webrtc.EglBase;
import org.webrtc.PeerConnectionFactory;

/**
 * The process-wide PeerConnectionFactory and root EglBase, set up once at application start.
 */
public class PeerConnectionFactoryUtils {
    private static PeerConnectionFactory factory;
    private static EglBase rootEglBase;

    public static synchronized void init(Context context, EglBase eglBase) {
        rootEglBase = eglBase;
        if (factory == null) {
            PeerConnectionFactory.initialize(PeerConnectionFactory.InitializationOptions.builder(context)
                    .createInitializationOptions());
            factory = PeerConnectionFactory.builder().createPeerConnectionFactory();
        }
    }

    public static synchronized PeerConnectionFactory getFactory() {
        return factory;
    }

    public static synchronized EglBase getRootEglBase() {
        return rootEglBase;
    }
}

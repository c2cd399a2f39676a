/*
 * Adds nothing to the base network-quality listener; it only hands the given executor to the base
 * constructor.
 */
package com.baidu.algota.net;

import com.baidu.turbonet.net.NetworkQualityListener;

import java.util.concurrent.Executor;

public class NetworkQualityNotifier extends NetworkQualityListener {

    public NetworkQualityNotifier(Executor executor) {
        super(executor);
    }

}

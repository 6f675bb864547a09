package com.zenmelin.wolf.common.monitor;

import java.util.Observable;
import java.util.Observer;

/**
 * 网络状态观察者, registered with NetworkMonitor.addObserver.
 */
public abstract class NetworkListener implements Observer {

    @Override
    public void update(Observable observable, Object data) {
        onNetworkChanged((NetworkState) data);
    }

    public abstract void onNetworkChanged(NetworkState netWorkState);

    /**
     * One network change as NetworkMonitor reports it: available, whether it is wifi, and the
     * network's name.
     */
    public static class NetworkState {
        public final boolean available;
        public final boolean wifi;
        public final String name;

        public NetworkState(boolean available, boolean wifi, String name) {
            this.available = available;
            this.wifi = wifi;
            this.name = name;
        }
    }
}

/*
 * Singleton that owns the UDP price worker and orders login, pause, logout and teardown around the
 * shared UDPtools client. initData stores the flag, code and callback, makes sure a worker exists,
 * logs out, and then logs in on a helper thread 1.2 s later. runThreadFlags replaces the worker
 * with a running one, and pauseThreadFlags only clears its flag. destroy tears everything down and
 * drops the singleton, so the next getInstance builds a fresh manager. count is bumped on each
 * real logout and names the helper threads.
 */
package prmt.fx678.fina.gold.jiaoyu.m121.threads;

import android.text.TextUtils;

import prmt.fx678.fina.gold.jiaoyu.m000.callback.PushCallback;
import prmt.fx678.fina.gold.jiaoyu.m121.tools.UDPtools;

public class UDPThreadManage {

    private UDPThread udpThread;
    private String flag, code;

    private int count = 0;

    private PushCallback mCallback;

    public static UDPThreadManage instance;

    /**
     * Creates the manager lazily. destroyUDP sets instance back to null.
     */
    public static synchronized UDPThreadManage getInstance() {
        if (instance == null) {
            synchronized (UDPThreadManage.class) {
                if (instance == null)
                    instance = new UDPThreadManage();
            }
        }
        return instance;
    }

    /**
     * Repeats the last login with the stored flag, code and callback, but only while a worker
     * exists.
     */
    public void resetData() {
        if (udpThread != null) {
            initData(flag, code, mCallback);
        }
    }

    public void initData(final String flag, final String code, PushCallback callback) {
        // An empty code leaves the stored values and the connection unchanged.
        if (TextUtils.isEmpty(code))
            return;
        this.flag = flag;
        this.code = code;
        this.mCallback = callback;

        initThread();//初始化线程
        stopUDP();//退出登录
        new Thread("udp_login_" + count) {
            public void run() {
                try {
                    // The logout runs on its own thread, so the delay gives it time to finish
                    // before the new login starts.
                    sleep(1200);//延时保证退出登录先执行
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                UDPtools.getInstance().initUDP(flag, code);//登录
            }
        }.start();
    }

    /**
     * Set by a real logout and cleared by initThread and runThreadFlags. Together with a paused
     * worker, it makes repeated stopUDP calls no-ops.
     */
    private boolean isStopped = false;

    /**
     * 初始化线程
     */
    private void initThread() {
        isStopped = false;
        if (udpThread == null) {
            // The new worker's running flag is false, so its loop ends at once. A running loop
            // needs runThreadFlags.
            udpThread = new UDPThread(count);
            udpThread.setCallback(mCallback);
            udpThread.setName("udp-price-" + flag);
            udpThread.start();
        } else {
            udpThread.setCallback(mCallback);
        }
    }

    /**
     * 运行线程
     */
    public void runThreadFlags() {
        isStopped = false;
        if (udpThread != null) {
            // A thread starts only once, so each login runs the loop on a new worker thread, and
            // a loop still running from an earlier login ends.
            udpThread.setFlag(false);
            udpThread = new UDPThread(count);
            udpThread.setCallback(mCallback);
            udpThread.setName("udp-price-" + flag);
            udpThread.setFlag(true);
            udpThread.start();
        }
    }

    /**
     * 暂停线程
     */
    public void pauseThreadFlags() {
        if (udpThread != null)
            udpThread.setFlag(false);
    }


    /**
     * 退出UDP连接
     */
    public void stopUDP() {

        // Skips the stop when already paused and stopped. initThread and runThreadFlags clear
        // isStopped.
        if (udpThread != null && !udpThread.getFlag() && isStopped) {//已暂停退出过 防止连续多次
            // Example: a first stopUDP pauses the worker and sets isStopped, so a second call
            // before any restart returns here.
            return;
        }
        //暂停运行
        pauseThreadFlags();

        isStopped = true;
        // Each real logout gives its helper thread a new name suffix.
        count++;
        new Thread("priceUdpStop" + count) {
            public void run() {
                UDPtools.getInstance().stopUDP(); //退出
            }
        }.start();
    }

    /**
     * 销毁UDP连接
     */
    public void destroy() {

        // Resets the thread-name counter, so the next worker after a rebuild is numbered from 0
        // again.
        count = 0;

        pauseThreadFlags();

        new Thread("priceUdpDestroy" + count) {
            public void run() {
                try {
                    destroyUDP(); //销毁UDP
                } catch (Exception e) {
                }
            }
        }.start();
    }

    public void destroyUDP() {

        UDPtools.getInstance().destroyUDP(); //销毁UDP

        if (udpThread != null) {
            udpThread.setFlag(false);
            udpThread.setCallback(null);
            try {
                udpThread.interrupt();//中断线程
            } catch (Exception e) {
            } finally {
                // Clears the worker even if interrupt throws, so a later initThread builds a new
                // one.
                udpThread = null;
            }
        }
        // Drops the singleton, so the next getInstance starts from empty state.
        instance = null;
    }

}

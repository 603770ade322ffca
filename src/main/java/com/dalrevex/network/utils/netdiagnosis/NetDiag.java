/*
 * Runs one background probe of the release config host: a timed DNS lookup, then a timed TCP
 * connect to the resolved address, then a JSON report posted to the config's report URL.
 * initNetDiagnosis starts nothing until ConfigStorage holds a config with a report URL and a
 * release domain is set. The thread field both guards against a second run and is what
 * stopNetDiagnosis interrupts and clears.
 */
package com.dalrevex.network.utils.netdiagnosis;

import android.app.Activity;
import android.text.TextUtils;

import com.dalrevex.base.phone.Device;
import com.dalrevex.bean.Cfg;
import com.dalrevex.network.Domain;
import com.dalrevex.network.storage.ConfigStorage;
import com.dalrevex.sdk.Logger;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 网络诊断：测渠道服务域名的 DNS 解析和 TCP 连接耗时，报告到配置的 network_report_url。
 */
public class NetDiag {

    private static final String TAG = "NetDiag";
    private static NetDiag instance;

    /**
     * Stays set after the run ends, so another initNetDiagnosis does nothing until
     * stopNetDiagnosis clears it.
     */
    private Thread thread;

    public static synchronized NetDiag getInstance() {
        if (instance == null) {
            instance = new NetDiag();
        }
        return instance;
    }

    public synchronized void initNetDiagnosis(Activity activity) {
        Cfg cfg = ConfigStorage.getCfg();
        if (thread != null || cfg == null || TextUtils.isEmpty(cfg.getNetworkReportUrl()) || TextUtils.isEmpty(Domain.CONFIG.getRelease())) {
            return;
        }
        final String reportUrl = cfg.getNetworkReportUrl();
        final HttpUrl api = HttpUrl.get(Domain.CONFIG.getRelease());
        // Host, network type and device id are filled here on the caller's thread; the worker adds
        // the timings or the error.
        final JsonObject report = new JsonObject();
        report.addProperty("host", api.host());
        report.addProperty("net_type", Device.getNetworkType(activity));
        report.addProperty("device_id", Device.get(5));
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    long start = System.currentTimeMillis();
                    InetAddress address = InetAddress.getByName(api.host());
                    report.addProperty("ip", address.getHostAddress());
                    report.addProperty("dns_ms", System.currentTimeMillis() - start);
                    start = System.currentTimeMillis();
                    Socket socket = new Socket();
                    // The timeout is 5000 ms; api.port() is the URL's own port or the scheme
                    // default, for example 443 for https.
                    socket.connect(new InetSocketAddress(address, api.port()), 5000);
                    socket.close();
                    report.addProperty("connect_ms", System.currentTimeMillis() - start);
                } catch (IOException e) {
                    report.addProperty("error", e.toString());
                }
                // Reads the interrupt flag that stopNetDiagnosis sets, so a stop that arrives
                // during measuring skips the upload.
                if (Thread.currentThread().isInterrupted()) {
                    return;
                }
                try {
                    new OkHttpClient().newCall(new Request.Builder().url(reportUrl)
                            .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), report.toString()))
                            .build()).execute().close();
                } catch (IOException e) {
                    Logger.print(TAG, "report failure", e);
                }
                Logger.print(TAG, "report", report);
            }
        });
        thread.start();
    }

    public synchronized void stopNetDiagnosis() {
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }
}

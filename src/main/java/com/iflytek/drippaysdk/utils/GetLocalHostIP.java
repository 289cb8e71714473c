/*
 * Finds this device's IPv4 address by scanning every network interface on a pooled worker thread
 * while the caller blocks for the result. call keeps the last address it sees that is not the
 * loopback address. getIP then substitutes a fixed address when nothing usable was found.
 */
package com.iflytek.drippaysdk.utils;

import android.util.Log;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class GetLocalHostIP implements Callable<String>  {

    @Override
    public String call() throws Exception {
        String ip = null;
        Vector<InetAddress> localAddressVector = new Vector<InetAddress>();

        try {
            for (Enumeration<NetworkInterface> enumeration = NetworkInterface
                    .getNetworkInterfaces(); enumeration.hasMoreElements();) {

                NetworkInterface networkInterface = enumeration.nextElement();
                System.out.println(networkInterface.getName());
                for (Enumeration<InetAddress> enumerationAddress = networkInterface
                        .getInetAddresses(); enumerationAddress
                             .hasMoreElements();) {
                    InetAddress ia = enumerationAddress.nextElement();

                    // Only IPv4 addresses are considered, and IPv6 addresses are skipped.
                    if (ia != null && ia instanceof Inet4Address) {

                        localAddressVector.addElement(ia);
                        Log.d("MainActivity", "ip  "+ia.getHostAddress());
                        if (!(ia.getHostAddress().equals("127.0.0.1"))) {
                            ip = ia.getHostAddress();
                        }
                    }

                }
            }
        } catch (Exception ex) {
            // Any failure during the scan is swallowed, so call returns whatever address it had
            // found so far, or null.
            ex.printStackTrace();
        }

        return ip;
    }

    private GetLocalHostIP(){

    }

    public static String getIP(){
        ExecutorService executorService= Executors.newCachedThreadPool();
        Future<String> future=executorService.submit(new GetLocalHostIP());
        String ip=null;
        try {
            // get blocks the calling thread until the scan finishes, so getIP is synchronous even
            // though the work runs on another thread. An interrupt or an execution failure leaves
            // ip null.
            ip=future.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        // A null result, or any address in the 192.168 range, is replaced by the fixed address.
        // Any other scanned address is returned as is.
        if(ip==null||ip.startsWith("192.168"))
            return "10.142.92.242";
        else
            return ip;
    }
}

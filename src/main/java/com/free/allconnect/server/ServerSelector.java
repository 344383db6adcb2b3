/*
 * Picks one server by ping, delay or load, or narrows a list to one country. Each picker sorts the
 * list it is given in place and returns the first element, so callers see that list reordered
 * afterwards. A null or empty list yields null.
 */
package com.free.allconnect.server;

import android.text.TextUtils;

import com.free.allconnect.bean.CountryBean;
import com.free.allconnect.bean.ServerBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ServerSelector {
    /**
     * 最低ping值
     * @param countryBean 国家分组
     * @return 获取最低ping值
     */
    public static ServerBean getLowestPingServer(CountryBean countryBean) {
        List<ServerBean> itemList = countryBean.getSubItems();
        if (itemList == null || itemList.isEmpty()) {
            return null;
        }
        Collections.sort(itemList, (l, r) -> (int) l.getPingTime() - (int) r.getPingTime());
        return itemList.get(0);
    }

    /**
     * @param servers 可根据按国家分组
     * @return 获取服务器中负载最小的
     */
    public static ServerBean getLeastLoadedServerFrom(List<ServerBean> servers) {
        if (servers == null || servers.isEmpty()) {
            return null;
        }
        Collections.sort(servers, (left, right) -> {
            return left.getLoad() - right.getLoad();
        });
        // 返回负载最低的那个服务器
        return servers.get(0);
    }

    /**
     * 筛选出当前国家的
     * @param country 当前国家
     * @return 服务器列表
     */
    public static List<ServerBean> filterServersByCountry(String country, List<ServerBean> servers) {
        ArrayList<ServerBean> filteredServers = new ArrayList<>();
        for (ServerBean server : servers) {
            if (TextUtils.equals(country, server.getCountry())) {
                filteredServers.add(server);
            }
        }

        return filteredServers;
    }

    /**
     * Uses the same ascending load order as getLeastLoadedServerFrom, applied to the group's own
     * sub-item list.
     */
    public static ServerBean getLeastLoadedServer(CountryBean countryBean) {
        List<ServerBean> itemList = countryBean.getSubItems();
        if (itemList == null || itemList.isEmpty()) {
            return null;
        }

        Collections.sort(itemList, (l, r) -> (l.getLoad() - r.getLoad()));

        return itemList.get(0);
    }

    /**
     * Works like getLowestPingServer but orders by delay time, which is likewise cast to int
     * before subtracting.
     */
    public static ServerBean getLowestDelayServer(CountryBean countryBean) {
        List<ServerBean> itemList = countryBean.getSubItems();
        if (itemList == null || itemList.isEmpty()) {
            return null;
        }
        Collections.sort(itemList, (l, r) -> {
            return (int) l.getDelayTime() - (int) r.getDelayTime();
        });
        return itemList.get(0);
    }


}

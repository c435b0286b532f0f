package com.garritia.mono.cluster.services;

import com.garritia.mono.cluster.model.ClusterNodeInfo;
import com.garritia.mono.cluster.model.LeadershipStatus;

import java.lang.reflect.Method;
import java.util.List;

public interface ClusterService {

    /**
     * Cluster servisini başlatır.
     */
    void start();

    /**
     * Cluster servisini durdurur.
     */
    void stop();

    /**
     * Node'un lider olup olmadığını kontrol eder.
     *
     * @return Bu node leader ise true, değilse false
     */
    boolean isLeader();

    /**
     * Leader election için kullanılan epoch değerini alır.
     *
     * @return Mevcut epoch değeri
     */
    long getEpoch();

    /**
     * Bu node'un unique identifier'ını alır.
     *
     * @return Bu node'un unique ID'si
     */
    String getNodeId();

    /**
     * Cluster'daki tüm node'ların bilgilerini alır.
     *
     * @return Cluster'daki tüm node'ların listesi
     */
    List<ClusterNodeInfo> getNodes();

    /**
     * Bu node'un bilgilerini alır.
     *
     * @return Bu node'un detaylı bilgileri
     */
    ClusterNodeInfo getNodeInfo();

    /**
     * Line code için handler registry'e handler ekler.
     *
     * @param lineCode RPC line code
     * @param bean     Handler bean
     * @param method   Handler method
     */
    void registerHandler(short lineCode, Object bean, Method method);

    /**
     * Line code için handler registry'den handler çıkarır.
     *
     * @param lineCode RPC line code
     * @param bean     Handler bean
     * @param method   Handler method
     */
    void unregisterHandler(short lineCode, Object bean, Method method);

    /**
     * Cluster üzerindeki başka bir node'a RPC çağrısı yapar.
     *
     * @param lineCode        RPC method için line code
     * @param paramsToClasses Method parametreleri ve class tipleri
     * @return RPC call'dan dönen değer
     */
    <T> T callRemote(Short lineCode, Object... paramsToClasses);

    /**
     * Cluster event dinleyicisi ekler.
     */
    void addListener(ClusterNodeListener listener);

    /**
     * Cluster event dinleyicisini kaldırır.
     */
    void removeListener(ClusterNodeListener listener);

    static String decode(Object input) { return LeadershipStatus.unscramble(input); }
}

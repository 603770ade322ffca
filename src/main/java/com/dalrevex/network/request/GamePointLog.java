package com.dalrevex.network.request;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 游戏打点日志上报请求体
 */
public class GamePointLog {

    @SerializedName("game_cluster")
    public String gameCluster;

    public List<Map> logs = new ArrayList<>();
}

/*
 * Pairs a result message with a list of packs. The message can only be set here. The list is kept
 * by reference, so later changes to the caller's list show through getPackList.
 */
package com.weldatra.paysdk.model;

import java.util.List;

/**
 * 礼包结果实体
 */
public class GamePackListResult {
    private String message;//结果消息
    private List<GamePackInfo> packList;//礼包列表

    public List<GamePackInfo> getPackList() {
        return packList;
    }


    public void setMessage(String message) {
        this.message = message;
    }

    public void setPackList(List<GamePackInfo> packList) {
        this.packList = packList;
    }
}

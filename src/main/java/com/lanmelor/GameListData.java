package com.lanmelor;

import com.daltatix.yhyyb.bean.GameV2Bean;

import java.util.ArrayList;
import java.util.List;

/** A page of the game list, as {@link GameJsonParser#parseGameList} reads it: a plain bean. */
public class GameListData {
    public int page;
    public int pageSize;
    public int total;
    public long timestamp;
    public List<GameInfo2> games;
    public List<GameV2Bean> productItems = new ArrayList<>();
}

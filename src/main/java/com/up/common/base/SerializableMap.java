package com.up.common.base;

import java.io.Serializable;
import java.util.Map;

/**
 * 描述  可序列化的 Map, used to pass screen arguments in a Bundle (key "Map").
 */
public class SerializableMap implements Serializable {

    private Map<String, Object> map;

    public Map<String, Object> getMap() {
        return map;
    }

    public void setMap(Map<String, Object> map) {
        this.map = map;
    }
}

package com.zenvitec.buzzcore.utils.params;

public interface Collector {
    String collect();
}

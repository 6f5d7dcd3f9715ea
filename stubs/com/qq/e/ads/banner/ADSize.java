// Stand-in for the GDT ad SDK (see com.qq.e.comm.util.AdError).
package com.qq.e.ads.banner;

public enum ADSize {
    BANNER
}

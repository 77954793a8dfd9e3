// Stand-in for the GDT ad SDK (an ad service, not served by any registry; no ads are fetched).
// The stand-in's views take their size from the caller's layout, so the size is not kept.
package com.qq.e.ads.nativ;

public class ADSize {
    public ADSize(int width, int height) {
    }
}

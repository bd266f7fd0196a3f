/*
 * Immutable ad list entry; AdCache.toLoad builds one with source 0, a null id and listfull 1 to
 * signal a full cache.
 */
package basic.common.statics;

/**
 * 广告列表中的一条广告
 */
public class AdDetail {

    private int source; // 1 admob, 2 facebook
    private String ad; // 广告id
    private int listfull; // 1 缓存已满

    public AdDetail(int source, String ad, int listfull) {
        this.source = source;
        this.ad = ad;
        this.listfull = listfull;
    }

    public int getSource() {
        return source;
    }

    public String getAd() {
        return ad;
    }

    public int getListfull() {
        return listfull;
    }
}

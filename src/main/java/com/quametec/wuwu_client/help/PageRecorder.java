/*
 * Running paging offset: inc adds each page's size, reset zeroes it, and offsets under 20 count as
 * the first page.
 */
package com.quametec.wuwu_client.help;

/**
 * 分页助手
 */
public class PageRecorder {
    private int start = 0;

    public void inc(int size) {
        start += size;
    }

    public void reset() {
        this.start = 0;
    }

    public int nextFrom() {
        return start;
    }

    public int size() {
        return start;
    }

    public boolean isFirstPage() {
        return size() < 20;
    }
}
